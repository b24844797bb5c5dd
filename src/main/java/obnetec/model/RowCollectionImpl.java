/*
 * An ordered, index-addressable list of rows kept in a Vector; addRow without an index appends,
 * and removing by index looks the row up first and then removes its first equal occurrence.
 */
package obnetec.model;

import java.util.Iterator;
import java.util.Vector;

public class RowCollectionImpl implements RowCollection {

  private Vector _collection;


  public RowCollectionImpl() {
    _collection = new Vector();
  }

  public void addRow(int index, Row row) {
    _collection.add(index, row);
  }

  public void addRow(Row row) {
    addRow(rowCount(), row);
  }

  public Row getRow(int index) {
    return (Row) _collection.get(index);
  }

  /**
   * Scans from the end for a row whose name is defaultName, an underscore and index, so ("x", 2)
   * matches a row named "x_2"; null when absent.
   */
  public Row getRow(String defaultName, int index) {
    for (int i = rowCount()-1; i >= 0; i--) {
      Row row = getRow(i);
      if (row.getName().equals(defaultName + "_" + index)) {
        return row;
      }
    }
    return null;
  }

  public void removeRow(Row row) {
    _collection.remove(row);
  }

  public void removeRow(int index) {
    removeRow(getRow(index));
  }

  public int rowCount() {
    return _collection.size();
  }

  public int indexOfRow(Row row) {
    return _collection.indexOf(row);
  }

  public Iterator rowIterator() {
    return _collection.iterator();
  }

  public Row[] toRowArray() {
    return (Row[]) _collection.toArray(new Row[rowCount()]);
  }

  public void removeAllRows() {
    _collection.clear();
  }

}
