/*
 * Turns a CRCModel of nested rows into the flat TableModel the table shows. toModel rebuilds the
 * cached state in three steps. readLength counts the displayable plain rows and the widest row,
 * getRowInternal supplies rows in model order to fill _rows, and a border pass derives each cell's
 * displayed borders from its own borders and those of its enclosing RowBlocks. Every add, remove,
 * move, show or hide edits the CRCModel first and then calls toModel, so _rows and the counts are
 * valid only after that rebuild. Non-editable values are looked up through LanguageController.
 * Listeners passed in are neither kept nor notified.
 */
package obnetec;

import obnetec.model.CRCModel;
import obnetec.model.Cell;
import obnetec.model.Row;
import obnetec.model.RowBlock;
import obnetec.model.RowCollection;
import obnetec.model.RowCollectionImpl;

import java.util.Iterator;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import userlanguage.LanguageController;

/**
 * CRCカードクラスのテーブルモデル。
 *
 */
public class CRCTableModel implements TableModel {

	/**
	 * コンストラクタ。
	 * 
	 * @param crcModel CRCモデル。
	 */
	public CRCTableModel(CRCModel crcModel) {
		// Builds the display rows at construction so the table can use the model at once.
		_crcModel = crcModel;
		toModel();
	}

	/**
	 * 指定された位置の行を返す。
	 * 
	 * @param rowIndex 行番号。
	 */
	protected Row getRow(int rowIndex) {
		// The index counts displayed rows only. An index out of range throws
		// ArrayIndexOutOfBoundsException.
		return _rows[rowIndex];
	}

	/**
	 * 指定されたIDの行を返す。
	 * 
	 * @param rowKey 行キー。
	 */
	protected Row getRow(String rowKey) {
		// Searches only the displayed rows, so a hidden row or an unknown key gives null.
		Row row;
		Row[] rows = _rows;
		int numSrcRows = (rows == null) ? 0 : rows.length;
		for (int i = 0; i < numSrcRows; i++) {
			row = rows[i];
			if (rowKey.equals(row.getID())) {
				return row;
			}
		}
		return null;
	}

	/**
	 * 行の位置を返す。
	 * 
	 * @param row 対象の行。
	 */
	protected int indexOfRow(Row row) {
		// Rows are matched by identity. A row that is not displayed gives -1.
		Row[] rows = _rows;
		int numSrcRows = (rows == null) ? 0 : rows.length;
		for (int i = 0; i < numSrcRows; i++) {
			if (rows[i] == row) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * モデルからデータ形式への変換処理。
	 */
	private void toModel() {
		// Both counts are reset because readLength only increments them.
		_columnCount = 0;
		_rowCount = 0;
		readLength(_crcModel);
		int size = getRowCount();

		_rows = new Row[size];
		// i counts filled slots and j counts every plain row, hidden or not. With rows A (shown),
		// B (hidden) and C (shown), size is 2: j=0 puts A in slot 0, j=1 skips B, and j=2 puts C
		// in slot 1.
		for (int i=0, j=0; i<size;) {
			Row row = getRowInternal(j++);
			if (row.shouldDisplay()) {
				_rows[i++] = row;
			}
		}
		Row previousRow = null;
		// Runs top to bottom, so previousRow is always the displayed row just above.
		for (int j = 0; j < size; j++) {
			Row row = _rows[j];
			Cell[] cells = row.toCellArray();
			if ((cells == null) || (cells.length == 0)) {
				// ここでの処理は必要ない
				continue;
			}
			final int jLast = cells.length-1;
			// North and south display borders are reset to the cell's own values, so each rebuild
			// starts from the cell's own borders.
			for(int idx = jLast; idx >= 0; idx--) {
				Cell cell = cells[idx];
				cell.setDisplayNorthBorder(cell.getNorthBorder());
				cell.setDisplaySouthBorder(cell.getSouthBorder());
				cell.setDisplayNorthBorderColor(cell.getNorthBorderColor());
				cell.setDisplaySouthBorderColor(cell.getSouthBorderColor());
				// 東の境界線は後から設定する
			}
			RowBlock previousParentRowBlock = null;
			if (previousRow != null) {
				previousParentRowBlock = previousRow.getParentRow();
			}

			// 境界線を設定する
			// 横の境界線を設定する
			RowBlock parentRowBlock = row.getParentRow();
			// 西
			RowBlock rowBlock = parentRowBlock;
			// Walks from the direct parent outward. The first cell takes a block's west border
			// when that border is at least as large as the current one. On a tie, the outer
			// block's color wins because it is applied later.
			while (rowBlock != null) {
				Cell cell = cells[0];
				if (cell.getDisplayWestBorder() <= rowBlock.getWestBorder()) {
					cell.setDisplayWestBorder(rowBlock.getWestBorder());
					cell.setDisplayWestBorderColor(rowBlock.getWestBorderColor());
				}
				rowBlock = rowBlock.getParentRow();
			}
			// 東
			rowBlock = parentRowBlock;
			// Same rule as west, applied to the last cell and the east border.
			while (rowBlock != null) {
				Cell cell = cells[jLast];
				if (cell.getDisplayEastBorder() <= rowBlock.getEastBorder()) {
					cell.setDisplayEastBorder(rowBlock.getEastBorder());
					cell.setDisplayEastBorderColor(rowBlock.getEastBorderColor());
				}
				rowBlock = rowBlock.getParentRow();
			}
			// 縦の境界線を設定する
			// 北
			rowBlock = parentRowBlock;
			// Applies enclosing blocks' north borders to every cell, walking outward. The walk
			// stops on reaching the previous row's direct parent, whose top edge lies above an
			// earlier row.
			while (rowBlock != null) {
				if (rowBlock == previousParentRowBlock) {
					// 親が等しい場合、すでに設定されている境界線と重複するため省略
					break;
				}
				for(int idx = jLast; idx >= 0; idx--) {
					Cell cell = cells[idx];
					if (cell.getDisplayNorthBorder() <= rowBlock.getNorthBorder()) {
						cell.setDisplayNorthBorder(rowBlock.getNorthBorder());
						cell.setDisplayNorthBorderColor(rowBlock.getNorthBorderColor());
					}
				}
				rowBlock = rowBlock.getParentRow();
			}
			// 南
			rowBlock = previousParentRowBlock;
			Cell[] previousCells = null;
			if (previousRow != null) {
				previousCells = previousRow.toCellArray();
			}
			while (rowBlock != null) {
				if (rowBlock == parentRowBlock) {
					// 親が等しい場合、すでに設定されている境界線と重複するため省略
					break;
				}
				final int previousLast = previousCells.length-1;
				for(int idx = previousLast; idx >= 0; idx--) {
					Cell cell = previousCells[idx];
					if (cell.getDisplaySouthBorder() <= rowBlock.getSouthBorder()) {
						cell.setDisplaySouthBorder(rowBlock.getSouthBorder());
						cell.setDisplaySouthBorderColor(rowBlock.getSouthBorderColor());
					}
				}
				rowBlock = rowBlock.getParentRow();
			}
			// 最後の行の南の境界線を設定する
			if (j == size-1) {
				rowBlock = parentRowBlock;
				while (rowBlock != null) {
					for(int idx = jLast; idx >= 0; idx--) {
						Cell cell = cells[idx];
						if (cell.getDisplaySouthBorder() <= rowBlock.getSouthBorder()) {
							cell.setDisplaySouthBorder(rowBlock.getSouthBorder());
							cell.setDisplaySouthBorderColor(rowBlock.getSouthBorderColor());
						}
					}
					rowBlock = rowBlock.getParentRow();
				}
			}
			previousRow = row;
		}
	}

	/**
	 * 行数と列数を読み込む。
	 * 
	 * @param rowCollection 対象の行コレクション。
	 */
	private void readLength(RowCollection rowCollection) {
		// Recurses into blocks and counts only plain rows that should display. The column count is
		// the largest cell count among them.
		Row[] rows = rowCollection.toRowArray();
		for (int i = rows.length - 1; i >= 0; i--) {
			Row row = rows[i];
			if (row instanceof RowBlock) {
				readLength((RowBlock) row);
			} else if (row.shouldDisplay()) {
				_rowCount++;
				int cellCount = row.cellCount();
				_columnCount = Math.max(_columnCount, cellCount);
			}
		}
	}

	/**
	 * すべての行を返す。
	 * 
	 * @return すべての行。
	 */
	protected Row[] getAllRows() {
		// Collects every plain row in model order, whether or not it is displayed.
		RowCollection result = new RowCollectionImpl();
		Iterator rowItr = _crcModel.rowIterator();
		while (rowItr.hasNext()) {
			Row row = (Row) rowItr.next();
			getAllRows(row, result);
		}
		return result.toRowArray();
	}
	private void getAllRows(Row row, RowCollection result) {
		if (row instanceof RowBlock) {
			Iterator itr = ((RowBlock) row).rowIterator();
			while (itr.hasNext()) {
				Row childRow = (Row) itr.next();
				getAllRows(childRow, result);
			}
		} else {
			result.addRow(row);
		}
	}
	
	/**
	 * 複数行をRow.MultipleRowの配列で返す。
	 * 
	 * @return 複数行。
	 */
	protected Row.MultipleRow[] getMultipleRows() {
		// Taken straight from the CRCModel, not from the displayed rows.
		return _crcModel.toMultipleRows();
	}
	
	/**
	 * 行を追加してモデルを再構築する。
	 * 
	 * @param row 追加対象の行。
	 */
	protected void addRow(Row row) {
		// The row must already reference its parent block, which receives it.
		row.getParentRow().addRow(row);
		toModel();
	}

	/**
	 * 行を指定位置に追加してモデルを再構築する。
	 * 
	 * @param row 追加対象の行。
	 * @param index 追加位置。
	 */
	protected void addRow(Row row, int index) {
		row.getParentRow().addRow(index, row);
		toModel();
	}

	/**
	 * 行を削除してモデルを再構築する。
	 * 
	 * @param row 削除対象の行。
	 */

	protected void removeRow(Row row) {
		// A row with no parent block is removed from the CRCModel itself.
		if (row.getParentRow() != null) {
			row.getParentRow().removeRow(row);
		} else {
			_crcModel.removeRow(row);
		}
		toModel();
	}
	
	/**
	 * 行を１行上げる。
	 * 
	 * @param row この行を一行上げる。
	 */	
	protected void moveRowUp(Row row) {
		// Only rows inside a block move. After removal the row goes back in at index-1. For
		// example, index 2 in [A,B,C] gives [A,C,B]... moving C up yields [A,C,B].
		if(row.getParentRow() != null) {
			int index = row.getParentRow().indexOfRow(row);
			row.getParentRow().removeRow(row);
			row.getParentRow().addRow(index-1, row);
			toModel();
		}
	}

	/**
	 * 行を１行下げる。
	 * 
	 * @param row この行を一行下げる。
	 */	
	protected void moveRowDown(Row row) {
		if(row.getParentRow() != null) {
			// Removing first shifts later rows. For example, moving B down in [A,B,C] removes it
			// to give [A,C], then inserts at 2 to give [A,C,B].
			int index = row.getParentRow().indexOfRow(row);
			row.getParentRow().removeRow(row);
			row.getParentRow().addRow(index+1, row);
			toModel();
		}
	}

	/**
	 * 行の集合を表示する。
	 * 
	 * @param row 表示する行集合に属する任意の行。
	 */
	protected void showRowBlock(Row row) {
		// Makes the row displayable and forces display if it still would not show. The same is
		// then done to every plain row under its outermost block.
		row.setDisplayable(true);
		if (!row.shouldDisplay()) {
			row.setForceDisplay(true);
		}
		RowBlock rowBlock = row.getParentRow();
		if (rowBlock != null) {
			// 最上位の親を検索する
			while (rowBlock.getParentRow() != null) {
				// Climbs to the outermost block so that the whole nested group is shown together.
				rowBlock = rowBlock.getParentRow();
			}
			showRowBlockForRowBlock( rowBlock);
		}
		toModel();
	}
	private void showRowBlockForRowBlock(RowBlock rowBlock) {
		Row[] rows = rowBlock.toRowArray();
		for (int i = rows.length - 1; i >= 0; i--) {
			Row row = rows[i];
			if (row instanceof RowBlock) {
				// Nested blocks are handled recursively, and only plain rows get the flags.
				showRowBlockForRowBlock( (RowBlock) row );
			} else {
				row.setDisplayable(true);
				if (!row.shouldDisplay()) {
					row.setForceDisplay(true);
				}
			}
		}
	}

	/**
	 * 行の集合を非表示にする。
	 * 
	 * @param row 非表示にする行集合に属する任意の行。
	 */
	protected void hideRowBlock(Row row) {
		// Clears both the displayable and forced flags for this row and then for every plain row
		// under its outermost block.
		row.setDisplayable(false);
		row.setForceDisplay(false);
		RowBlock rowBlock = row.getParentRow();
		if (rowBlock != null) {
			// 最上位の親を検索する
			while (rowBlock.getParentRow() != null) {
				rowBlock = rowBlock.getParentRow();
			}
			hideRowBlockForRowBlock( rowBlock);
		}
		toModel();
	}
	private void hideRowBlockForRowBlock(RowBlock rowBlock) {
		Row[] rows = rowBlock.toRowArray();
		for (int i = rows.length - 1; i >= 0; i--) {
			Row row = rows[i];
			if (row instanceof RowBlock) {
				hideRowBlockForRowBlock( (RowBlock) row );
			} else {
				row.setDisplayable(false);
				row.setForceDisplay(false);
			}
		}
	}

	/**
	 * 指定された位置のセルを返す。
	 * 
	 * @param rowIndex 行番号。
	 * @param columnIndex 列番号。
	 */
	private Cell getCell(int rowIndex, int columnIndex) {
		// getRow throws for an out-of-range index, so the null check only covers an empty slot.
		Row row = getRow(rowIndex);
		if (row==null) {
			return null;
		}
		return row.getCell(columnIndex);
	}

	/**
	 * 内部的に行を取得する。
	 * 
	 * @param rowIndex 取得対象の行位置。
	 */
	private Row getRowInternal(int rowIndex) {
		// Cleared before each lookup. The nested overload sets it on a hit, which lets this loop
		// tell a hit apart from an index that was only counted down.
		_selectedRow = null;
		Row[] rows = _crcModel.toRowArray();
		for (int i = 0; i < rows.length; i++) {
			Row row = rows[i];
			if (row instanceof RowBlock) {
				rowIndex = getRowInternal((RowBlock) row, rowIndex);
				if (_selectedRow != null) {
					return _selectedRow;
				}
			} else {
				// The index is decreased once per plain row, hidden or not. For example, index 1
				// reaches 0 at the first row and -1 at the second, which is returned.
				rowIndex--;
				if (rowIndex < 0) {
					return row;
				}
			}
		}
		// Returned when the index lies past the last plain row.
		return null;
	}

	/**
	 * 行コレクションから内部的に行を取得する。
	 * 
	 * @param rowCollection 取得対象の行コレクション。
	 * @param rowIndex 取得対象の行位置。
	 */
	private int getRowInternal(RowCollection rowCollection, int rowIndex) {
		// Returns the index left after counting this collection's plain rows, so the caller can
		// carry on with the next sibling.
		Row[] rows = rowCollection.toRowArray();
		for (int i = 0; i < rows.length; i++) {
			Row row = rows[i];
			if (row instanceof RowBlock) {
				rowIndex = getRowInternal((RowBlock) row, rowIndex);
				if (_selectedRow != null) {
					return rowIndex;
				}
			} else {
				rowIndex--;
				if (rowIndex < 0) {
					_selectedRow = row;
					return rowIndex;
				}
			}
		}
		return rowIndex;
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// A position with no cell is never editable.
		Cell cell = getCell(rowIndex, columnIndex);
		if (cell!=null) {
			return cell.isEditable();
		}
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		Cell cell = getCell(rowIndex, columnIndex);
		if (cell!=null) {
			// The value is cast to String. The table's editor supplies the text area's text.
			cell.setValue((String) aValue);
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Cell cell = getCell(rowIndex, columnIndex);
		if (cell!=null) {
			// Editable cells hold user text, which is returned as-is. Other cells hold a key that
			// is looked up through LanguageController.
			if (cell.isEditable()) {
				return cell.getValue();
			}
			return LanguageController.instance().getString(cell.getValue());
		}
		return null;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return _rowCount;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return _columnCount;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int columnIndex) {
		// Gives no column names.
		return null;
	}

	/**
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	@Override
	public void addTableModelListener(TableModelListener l) {
	}

	/**
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	@Override
	public void removeTableModelListener(TableModelListener l) {
	}

	/**
	 * The source model. Every structural change edits it in place before rebuilding.
	 */
	private CRCModel _crcModel;

	/**
	 * Displayed rows in display order, rebuilt by toModel.
	 */
	private Row[] _rows;

	/**
	 * 列数を保持する。
	 */
	private int _columnCount;

	/**
	 * 行数を保持する。
	 */
	private int _rowCount;

	/**
	 * 内部的な行検索で見つかった行。
	 */
	private Row _selectedRow;
}
