/*
 * Keeps data objects in two parallel Vectors, one of row IDs and one of data, where the same index
 * in both forms one entry.
 */
package obnetec.model;

import java.util.Vector;

public class ExtraDataCollectionImpl implements ExtraDataCollection {

	//--------------------------------------------------
	private Vector _rowIDCollection = new Vector();
	private Vector _dataCollection = new Vector();
	
	//--------------------------------------------------

	public ExtraDataCollectionImpl() {
		super();
	}

	/**
	 * Both adds happen together so the two Vectors stay the same length. Duplicate and null IDs
	 * are kept as separate entries.
	 */
	public void addExtraData(String rowID, Object data) {
		_rowIDCollection.add(rowID);
		_dataCollection.add(data);
	}

	public int extraDataCount() {
		return _dataCollection.size();
	}
	
	/**
	 * Returns all data registered under the given row ID (null matches null).
	 */
	public Object[] getExtraDatas(String rowID) {
		Vector results = new Vector();
		String currentRowID;
		// Scans every entry in insertion order, so adding ("r1", A), ("r2", B), ("r1", C) and then
		// asking for "r1" gives [A, C]. No match gives an empty array, not null.
		for (int index = 0, count = extraDataCount(); index < count; index++) {
			currentRowID = getRowID(index);
			if ((currentRowID == null && rowID == null) || (currentRowID != null && currentRowID.equals(rowID))) {
				results.add(getExtraData(index));
			}
		}
		
		return results.toArray(new Object[results.size()]);
	}

	private String getRowID(int index) {
		return (String)_rowIDCollection.get(index);
	}

	private Object getExtraData(int index) {
		return _dataCollection.get(index);
	}
}
