/*
 * Stores arbitrary objects tagged with a row ID and returns them by ID.
 */
package obnetec.model;

public interface ExtraDataCollection {
	
	public void addExtraData(String rowID, Object data);

	public int extraDataCount();
	
	public Object[] getExtraDatas(String rowID);

}
