/*
 * Static helpers that search and copy trees of rows, where a RowCollection holds rows and a
 * RowBlock is a row that holds further rows. Lookups by name, by default name or by cell name walk
 * the tree depth first and return the first match or null. The create methods deep-copy a template
 * row, block or cell, give each multiple copy the lowest free index under its new parent and then
 * add it there; copyFrom uses them to rebuild one collection from another. getValueAsStringArray
 * splits a cell's text on commas.
 */
package obnetec.model;

import java.util.Iterator;
import java.util.Vector;

public class RowCollectionManager implements CRCModelConstants {

  private RowCollectionManager() {

  }

  /**
   * Walks each top-level row and its descendants in order, so a row found earlier in the tree wins
   * over a later one with the same name; null when none matches. The loop counts with rowCount()
   * rather than hasNext(), so the collection must not change during the search.
   */
  public static Row getRow(RowCollection rowCollection, String name) {
    int rowCount = rowCollection.rowCount();

    Iterator rowIterator = rowCollection.rowIterator();

    for (int i = 0; i < rowCount; i++) {
      Row row = getRow(name, (Row) rowIterator.next());
      if (row != null) return row;
    }

    return null;
  }

  /**
   * Pre-order search: the row itself is tested before its children, and only a RowBlock is
   * descended into.
   */
  private static Row getRow(final String name, Row parentRow) {
    if (parentRow.getName().equals(name)) {
      return parentRow;
    }

    if (parentRow instanceof RowBlock) {
      Iterator rowIterator = ((RowBlock) parentRow).rowIterator();

      while (rowIterator.hasNext()) {
        Row row = getRow(name, (Row) rowIterator.next());
        if (row != null) {
          return row;
        }
      }
    }
    return null;
  }

  /**
   * Same walk as getRow, but compares getDefaultName() instead of getName().
   */
  public static Row getRowByDefaultName(RowCollection rowCollection, String name) {
    int rowCount = rowCollection.rowCount();

    Iterator rowIterator = rowCollection.rowIterator();

    for (int i = 0; i < rowCount; i++) {
      Row row = getRowByDefaultName(name, (Row) rowIterator.next());
      if (row != null) return row;
    }

    return null;
  }

  private static Row getRowByDefaultName(final String name, Row parentRow) {
    if (parentRow.getDefaultName().equals(name)) {
      return parentRow;
    }

    if (parentRow instanceof RowBlock) {
      Iterator rowIterator = ((RowBlock) parentRow).rowIterator();

      while (rowIterator.hasNext()) {
        Row row = getRowByDefaultName(name, (Row) rowIterator.next());
        if (row != null) {
          return row;
        }
      }
    }
    return null;
  }

  /**
   * Searches cells by name across the whole tree; at each row its own cells are checked before any
   * child rows, so a cell on a block beats a same-named cell inside it.
   */
  public static Cell getCell(RowCollection rowCollection, String name) {
    Iterator rowIterator = rowCollection.rowIterator();

    while (rowIterator.hasNext()) {
      Cell cell = getCell(name, (Row) rowIterator.next());

      if (cell != null) return cell;
    }

    return null;
  }

  private static Cell getCell(final String name, Row row) {
    Iterator cellIterator = row.cellIterator();

    while (cellIterator.hasNext()) {
      Cell cell = (Cell) cellIterator.next();
      if (cell.getName().equals(name)) {
        return cell;
      }
    }

    if (row instanceof RowBlock) {
      Iterator rowIterator = ((RowBlock) row).rowIterator();

      while (rowIterator.hasNext()) {
        Cell cell = getCell(name, (Row) rowIterator.next());
        if (cell != null) return cell;
      }
    }

    return null;
  }

  /**
   * The named cell must exist: getCell returns null otherwise and the getValue call throws
   * NullPointerException.
   */
  public String getValueAsString(RowCollection rowCollection,
                                 String name) {
    return getCell(rowCollection, name).getValue();
  }

  /**
   * Splits on commas, with the characters of STRING_DELIMITER_SPACE allowed as padding; for
   * example "ab,c" gives ["ab", "c"], while a malformed value gives null.
   */
  public String[] getValueAsStringArray(RowCollection rowCollection,
                                        String name) {
    return toStringArray(getValueAsString(rowCollection, name),
                         new char[]{','},
                         STRING_DELIMITER_SPACE);
  }


  // Splits the string from the end backwards; returns null when the separators between tokens are malformed.
  private String[] toStringArray(String stringVar, char[] delimitors, char[] spaces) {
    Vector strings = new Vector();
    // An empty value holds no tokens.
    if (stringVar.length() == 0) return new String[0];

    boolean firstCharReached = false;
    int i = stringVar.length()-1;
    String string = "";

    // Position 0 is left for the end, so the separator scan can always read charAt(i-1). Trace
    // "a,,b": 'b' becomes a token, then at the first ',' the scan meets another ',',
    // delimiterCount reaches 2 and the method returns null.
    while (i >= 1) {
      char c = stringVar.charAt(i);

      if (isString(c, delimitors, spaces)) {
        firstCharReached = true;
        string = c + string;
        i--;

      } else {
        if (string.length() > 0) {
          strings.add(0, string);
          string = "";
        }

        if (firstCharReached) {
          char comparator = stringVar.charAt(i-1);
          // The separator character at i is counted too when it is a delimiter.
          int delimiterCount = String.valueOf(delimitors).indexOf(c) < 0 ? 0 : 1;

          // Consumes the rest of the separator run to the left; for "ab,c" the run is the single
          // ',' at 2, comparator 'b' ends it at once, delimiterCount stays 1 and i steps to 1.
          while (!isString(comparator, delimitors, spaces)) {
            i--;

            boolean isDelimitor = false;
            for (int delimitorsIndex = delimitors.length-1; delimitorsIndex >= 0; delimitorsIndex--) {
              if (comparator == delimitors[delimitorsIndex]) {
                delimiterCount ++;
                isDelimitor = true;
              }
            }

            if (!isDelimitor) {
              boolean isSpace = false;
              for (int spacesIndex = spaces.length-1; spacesIndex >= 0; spacesIndex--) {
                if (comparator == spaces[spacesIndex]) {
                  isSpace = true;
                  break;
                }
              }

              if (!isSpace) {
                return null;
              }
            }

            // The run reached the first character, so no token comes before it.
            if (i == 0) {
              break;
            } else {
              comparator = stringVar.charAt(i-1);
            }
          }

          // Exactly one delimiter must separate two tokens; a run of only spaces, or of two
          // commas, is rejected.
          if (delimiterCount != 1) {
            return null;
          }
          i--;

        } else {
          // A separator met before any token character means the value ends with a separator, as
          // in "a,".
          return null;
        }
      }
    }

    char c = stringVar.charAt(0);
    // A value that starts with a delimiter or a space is malformed.
    if (!isString(c, delimitors, spaces)) return null;
    // The first character joins the token being built, so "a" alone yields ["a"].
    strings.add(0, c + string);

    return (String[]) strings.toArray(new String[strings.size()]);
  }

  /**
   * True for any character that is neither a delimiter nor a space, that is, one that belongs to a
   * token.
   */
  private boolean isString(char c, char[] delimitors, char[] spaces) {
    for (int delimitorsIndex = delimitors.length-1; delimitorsIndex >= 0; delimitorsIndex--) {
      if (c == delimitors[delimitorsIndex]) {
        return false;
      }
    }

    for (int spacesIndex = spaces.length-1; spacesIndex >= 0; spacesIndex--) {
      if (c == spaces[spacesIndex]) {
        return false;
      }
    }

    return true;
  }

  /**
   * The index loop tries 0, 1, 2 and so on until parent.getRow(name, index) finds nothing, so with
   * 0 and 1 taken the copy gets 2, and a gap left by a removed row is reused first; a non-multiple
   * source or a null parent gives -1. The copy joins the parent only after its index is chosen and
   * its cells are copied.
   */
  public static Row createRow(Row sourceRow, RowBlock parent) {
    int index = -1;

    if (parent != null && sourceRow.isMultiple()) {
      do {
        index++;
      } while (parent.getRow(sourceRow.getName(), index) != null);
    }

    Row newRow = new Row(sourceRow.getName(),
                         index,
                         sourceRow.isOptionalInMine(),
                         sourceRow.isHeightResizable(),
                         parent,
                         sourceRow.getDisplayName());
    newRow.setMultiple(sourceRow.isMultiple());
    newRow.setDisplayable(sourceRow.isDisplayable());

    Cell[] cells = sourceRow.toCellArray();
    for (int i = 0; i < cells.length; i++) {
      createCell(cells[i], newRow);
    }

    if (parent != null) {
      parent.addRow(newRow);
    }

    return newRow;
  }

  /**
   * Numbered like createRow; the children are then copied recursively into the new block, so each
   * is added there and numbered among its new siblings before the finished block is added to the
   * parent.
   */
  private static RowBlock createRowBlock(RowBlock sourceRowBlock, RowBlock parent) {
    int index = -1;

    if (parent != null && sourceRowBlock.isMultiple()) {
      do {
        index++;
      } while (parent.getRow(sourceRowBlock.getName(), index) != null);
    }

    RowBlock newRowBlock = new RowBlock(sourceRowBlock.getName(),
                                        index,
                                        sourceRowBlock.isOptionalInMine(),
                                        parent,
                                        sourceRowBlock.getDisplayName());
    newRowBlock.setMultiple(sourceRowBlock.isMultiple());
    newRowBlock.setDisplayable(sourceRowBlock.isDisplayable());
    newRowBlock.setNorthBorder(sourceRowBlock.getNorthBorder());
    newRowBlock.setEastBorder(sourceRowBlock.getEastBorder());
    newRowBlock.setSouthBorder(sourceRowBlock.getSouthBorder());
    newRowBlock.setWestBorder(sourceRowBlock.getWestBorder());
    newRowBlock.setNorthBorderColor(sourceRowBlock.getNorthBorderColor());
    newRowBlock.setEastBorderColor(sourceRowBlock.getEastBorderColor());
    newRowBlock.setSouthBorderColor(sourceRowBlock.getSouthBorderColor());
    newRowBlock.setWestBorderColor(sourceRowBlock.getWestBorderColor());

    Row[] rows = sourceRowBlock.toRowArray();
    for (int i = 0; i < rows.length; i++) {
      Row row = rows[i];
      if (row instanceof RowBlock) {
        createRowBlock((RowBlock) row, newRowBlock);
      } else {
        createRow(row, newRowBlock);
      }
    }


    if (parent != null) {
      parent.addRow(newRowBlock);
    }

    return newRowBlock;
  }

  /**
   * Copies the value and display settings onto a new cell and adds it to the given row.
   */
  private static Cell createCell(Cell sourceCell, Row row) {
    Cell newCell = new Cell(sourceCell.getValue(),
                            row,
                            sourceCell.getName(),
                            sourceCell.getDisplayName());
    newCell.setEditable(sourceCell.isEditable());
    newCell.setMultiLineAvailable(sourceCell.isMultiLineAvailable());
    newCell.setPreferredWidth(sourceCell.getPreferredWidth());
    newCell.setPreferredHeight(sourceCell.getPreferredHeight());
    newCell.setAlignment(sourceCell.getAlignment());
    newCell.setNorthBorder(sourceCell.getNorthBorder());
    newCell.setEastBorder(sourceCell.getEastBorder());
    newCell.setSouthBorder(sourceCell.getSouthBorder());
    newCell.setWestBorder(sourceCell.getWestBorder());
    newCell.setNorthBorderColor(sourceCell.getNorthBorderColor());
    newCell.setEastBorderColor(sourceCell.getEastBorderColor());
    newCell.setSouthBorderColor(sourceCell.getSouthBorderColor());
    newCell.setWestBorderColor(sourceCell.getWestBorderColor());
    newCell.setBold(sourceCell.isBold());
    newCell.setBackground(sourceCell.getBackground());
    newCell.setValidationType(sourceCell.getValidationType());

    row.addCell(newCell);

    return newCell;
  }


  /**
   * Clears the target, then adds deep copies of the source's top-level rows; with a null parent
   * those copies keep index -1.
   */
  public static void copyFrom(RowCollection targetRowCollection, RowCollection sourceRowCollection) {
    targetRowCollection.removeAllRows();

    Row[] rows = sourceRowCollection.toRowArray();

    for (int i = 0; i < rows.length; i++) {
      Row row = rows[i];

      if (row instanceof RowBlock) {
        targetRowCollection.addRow(createRowBlock((RowBlock) row, null));
      } else {
        targetRowCollection.addRow(createRow(row, null));
      }
    }
  }
}
