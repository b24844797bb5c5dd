/*
 * Keeps cells in a Vector in insertion order and answers positional and name lookups over it.
 */
package obnetec.model;

import java.util.Iterator;
import java.util.Vector;

public class CellCollectionImpl implements CellCollection {

	//--------------------------------------------------
	private Vector _collection = new Vector();
	
	//--------------------------------------------------
	
	public CellCollectionImpl() {
	}

	public void addCell(int position, Cell cell) {
		_collection.add(position, cell);
	}

	public void addCell(Cell cell) {
		// Appends by inserting at position cellCount(), one past the last cell.
		addCell(cellCount(), cell);
	}

	public Cell getCell(int position) {
		// Only the upper bound is checked. A position at or past the end gives null, while a
		// negative position still throws from Vector.get.
		if (position < cellCount()) {
			return(Cell)_collection.get(position);
		}
		return null;
	}

	public Cell getCell(String name) {
		Cell cell;
		// Searching from the last index means that when names repeat, the matching cell at the
		// highest position is returned.
		for (int index = cellCount()-1; index >= 0; index--) {
			cell = getCell(index);
			if (cell.getName().equals(name)) {
				return cell;
			}
		}
		return null;
	}

	public void removeCell(Cell cell) {
		_collection.remove(cell);
	}

	public void removeCell(int position) {
		// An out-of-range position gives null from getCell, so nothing is removed unless a null
		// element was stored.
		removeCell(getCell(position));
	}

	public int cellCount() {
		return _collection.size();
	}

	public Iterator cellIterator() {
		return _collection.iterator();
	}

	public Cell[] toCellArray() {
		return(Cell[])_collection.toArray(new Cell[cellCount()]);
	}
}
