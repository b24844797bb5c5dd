/*
 * Declares an ordered list of cells reached by position or by name, with positional insertion,
 * removal, counting, iteration and array copying.
 */
package obnetec.model;

import java.util.Iterator;

public interface CellCollection {

	public void addCell(int position, Cell cell);

	public void addCell(Cell cell);

	public Cell getCell(int position);

	public Cell getCell(String name);

	public void removeCell(Cell cell);

	public void removeCell(int position);

	public int cellCount();

	public Iterator cellIterator();

	public Cell[] toCellArray();

}
