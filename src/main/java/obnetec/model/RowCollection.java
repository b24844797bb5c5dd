/*
 * Declares an ordered list of rows with positional and name-with-occurrence lookup, insertion,
 * removal, position search, iteration, array copy and clearing.
 */
package obnetec.model;

import java.util.Iterator;

public interface RowCollection {

	public void addRow(int position, Row row);

	public void addRow(Row row);

	public Row getRow(int position);

	/**
	 * @param name Row name.
	 */
	public Row getRow(String name, int occurrence);
	
	public void removeRow(Row row);

	public void removeRow(int position);

	public int rowCount();
	
	public int indexOfRow(Row row);
	
	public Iterator rowIterator();
	
	public Row[] toRowArray();

	public void removeAllRows();
}
