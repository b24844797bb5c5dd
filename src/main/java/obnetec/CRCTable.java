/*
 * A header-less, single-selection JTable in which each model row lays out its own cells.
 * getCellRect places a cell after the widths of the cells before it in the same row and writes the
 * resulting width back into the Cell, and columnAtPoint finds a cell by walking those stored
 * widths. Row heights start from the cells' preferred heights, and makeSureRowHeight grows them to
 * fit rendered, wrapped text when the width changes or an edit stops, never below the row's floor
 * in _minimumRowHeights. Adding, removing, hiding or showing rows goes through CRCTableModel, with
 * heights and floors captured by row name beforehand and reapplied afterwards.
 */
package obnetec;

import obnetec.model.Cell;
import obnetec.model.Row;
import obnetec.model.RowBlock;

import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public class CRCTable extends JTable implements ICRCPrintableComponent {
	
	/**
	 * One floor height per model row, in view order; makeSureRowHeight never sets a row below it,
	 * and every method that changes the row count rebuilds it to match getRowCount().
	 */
	private int[] _minimumRowHeights;
	/**
	 * Flag only stored and read here; nothing in this class acts on it.
	 */
	private boolean _isOnGridMargin;
	/**
	 * Kept so print mode and the editor's text area can still be reached after both are registered
	 * as String defaults.
	 */
	private CRCTableCellRenderer _renderer;
	private CRCTableCellEditor _editor;
	
	public CRCTable(CRCTableModel model, CellEditorListener editorListener, final ObneTecPane obneTecPane) {
		super(model);
		setTableHeader(null);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		int rowCount = getRowCount();
		_minimumRowHeights = new int[rowCount];
		
		for(int i = 0 ; i < rowCount; i++) {
			Row row = model.getRow(i);
			int rowHeight = getRowHeight(i);
			
			Cell[] cells = row.toCellArray();
			int cellCount = cells == null ? 0 : cells.length;
			// Cells are read from last to first and each non-default cell overwrites rowHeight, so
			// the first such cell in the row wins: preferred heights DEFAULT, 30, 20 give 30.
			for(int j = cellCount - 1; j >= 0; j--) {
				Cell cell = cells[j];
				if (cell.getPreferredHeight() == Cell.HEIGHT_DEFAULT) continue;
				// the row takes the remaining height
				if (cell.getPreferredHeight() == Cell.HEIGHT_REMAINDER) {
					// Remaining height is the table height minus the heights of the rows before
					// row i. The table has no size yet while it is built, so the row then keeps
					// its default height.
					int h = getHeight();
					for(int k = i - 1; k >= 0; k--) {
						h -= getRowHeight(k);
					}
					rowHeight = h > 0 ? h : getRowHeight(i);
				} else {
					rowHeight = cell.getPreferredHeight();
				}
			}
			// The starting height also becomes the row's floor.
			_minimumRowHeights[i] = rowHeight;
			setRowHeight(i, rowHeight);
		}
		
		setUI(new CRCTableUI(this));
		setShowGrid(false);
		getColumnModel().setColumnMargin(0);
		setRowMargin(0);
		
		CRCTableCellRenderer renderer = new CRCTableCellRenderer();
		CRCTableCellEditor editor = new CRCTableCellEditor(this, obneTecPane);
		editor.addCellEditorListener(editorListener);
		// Registered for String.class, so they apply to columns whose model class is String.
		setDefaultRenderer(String.class, renderer);
		setDefaultEditor(String.class, editor);
		_renderer = renderer;
		_editor = editor;
	}
	
	public void setForPrint(boolean forPrint) {
		_renderer.setForPrint(forPrint);
	}

	public boolean isForPrint() {
		return _renderer.isForPrint();
	}
	
	JTextComponent getEditorTextComponent() {
		return _editor.getTextArea();
	}
	
	public void reshape(int x, int y, int w, int h) {
		int oldW = getWidth();
		
		super.reshape(x, y, w, h);
		
		// Only a width change matters, since wrapped multi-line text needs a new height at a new
		// width; before the table is showing there is no real width to measure with.
		if (w != oldW && isShowing()) {
			makeSureRowHeights();
		}
	}
	
	/**
	 * JTable's constructor calls this before the subclass constructor body runs, when there is no
	 * model yet and _minimumRowHeights is still null, hence both null guards.
	 */
	public void setModel(TableModel model) {
		int oldRowCount = 0;
		if (getModel() != null) oldRowCount = getModel().getRowCount();
		
		super.setModel(model);
		
		// The floor array is resized only when the row count changes: growing from 3 to 5 rows
		// copies three floors and pads rows 3 and 4 with the default row height; shrinking keeps
		// the leading floors.
		if (oldRowCount != getRowCount()) {
			int[] newMinimumRowHeights = new int[getRowCount()];
			if (_minimumRowHeights == null) _minimumRowHeights = new int[0];
			if (newMinimumRowHeights.length > _minimumRowHeights.length) {
			for(int i = _minimumRowHeights.length - 1; i >= 0; i--) {
				newMinimumRowHeights[i] = _minimumRowHeights[i];
			}
			for(int i = newMinimumRowHeights.length - 1; i >= _minimumRowHeights.length; i--) {
				newMinimumRowHeights[i] = getRowHeight();
			}
			} else {
			for(int i = newMinimumRowHeights.length - 1; i >= 0; i--) {
				newMinimumRowHeights[i] = _minimumRowHeights[i];
			}
			}
			_minimumRowHeights = newMinimumRowHeights;
		}
	}
	
	public void editingStopped(ChangeEvent e) {
		super.editingStopped(e);
		// The committed value may wrap to more or fewer lines, so every row is re-measured after
		// the edit.
		makeSureRowHeights();
	}
	
	public void deactive() {
		clearSelection();
	}
	
	/**
	 * Returns -1 when the model has no row of that name.
	 */
	public int indexOfRow(String rowName) {
		CRCTableModel model = (CRCTableModel)getModel();
		Row r = model.getRow(rowName);
		if (r != null) return model.indexOfRow(r);
		return -1;
	}
	
	/**
	 * Copies toAdd's structure and each cell's formatting into a new row whose cell values are
	 * empty, adds it to the model and returns it.
	 */
	public Row addRow(Row toAdd, RowBlock toBlock) {
		int index = -1;
		// For a repeatable row inside a block, index becomes the lowest index free in that block:
		// with 0 and 1 taken the loop stops at 2; otherwise it stays -1.
		if (toBlock != null && toAdd.isMultiple()) {
			String rowName = toAdd.getName();
			do {
			index++;
			} while (toBlock.getRow(rowName, index) != null);
		}
		
		Row newRow = new Row(toAdd.getName(), index, toAdd.isOptionalInMine(), toAdd.isHeightResizable(), toBlock, toAdd.getDisplayName());
		newRow.setMultiple(toAdd.isMultiple());
		newRow.setDisplayable(toAdd.isDisplayable());
		
		Cell[] cells = toAdd.toCellArray();
		for (int i = 0; i < cells.length; i++) {
			Cell cell = cells[i];
			Cell newCell = new Cell("", newRow, cell.getName(), cell.getDisplayName());
			newCell.setEditable(cell.isEditable());
			newCell.setMultiLineAvailable(cell.isMultiLineAvailable());
			newCell.setPreferredWidth(cell.getPreferredWidth());
			newCell.setPreferredHeight(cell.getPreferredHeight());
			newCell.setAlignment(cell.getAlignment());
			newCell.setNorthBorder(cell.getNorthBorder());
			newCell.setEastBorder(cell.getEastBorder());
			newCell.setSouthBorder(cell.getSouthBorder());
			newCell.setWestBorder(cell.getWestBorder());
			newCell.setNorthBorderColor(cell.getNorthBorderColor());
			newCell.setEastBorderColor(cell.getEastBorderColor());
			newCell.setSouthBorderColor(cell.getSouthBorderColor());
			newCell.setWestBorderColor(cell.getWestBorderColor());
			newCell.setBold(cell.isBold());
			newCell.setBackground(cell.getBackground());
			newCell.setValidationType(cell.getValidationType());
			newRow.addCell(newCell);
		}
		
		CRCTableModel model = (CRCTableModel)getModel();
		int rowCount = getRowCount();
		
		// Heights and floors are captured by row name before the model changes, so they can be
		// matched to the new row order afterwards.
		String[] orgNames = new String[rowCount];
		int[] orgHeights = new int[rowCount];
		int[] orgMinimumHeights = new int[rowCount];
		for(int i = 0 ; i < rowCount; i++) {
			orgNames[i] = model.getRow(i).getName();
			orgHeights[i] = getRowHeight(i);
			orgMinimumHeights[i] = _minimumRowHeights[i];
		}
		
		newRow.setForceDisplay(true);
		model.addRow(newRow);
		
		// Columns the model now reports but the column model lacks are appended with a 75 pixel
		// preferred width.
		if (model.getColumnCount() > getColumnCount()) {
			for(int i = getColumnCount(); i < model.getColumnCount(); i++) {
				TableColumn column = new TableColumn(i);
				getColumnModel().addColumn(column);
				column.setPreferredWidth(75);
			}
		}
		
		// Resets every row to the default height before the captured heights are reapplied.
		setRowHeight(getRowHeight());
		_minimumRowHeights = new int[getRowCount()];
		for(int i = getRowCount() - 1; i >= 0; i--) {
			boolean isNewRow = true;
			// When several earlier rows share a name, the backward scan takes the last of them.
			for(int j = rowCount - 1; j >= 0; j--) {
				String rowName = model.getRow(i).getName();
				if (orgNames[j].equals(rowName)) {
					setRowHeight(i, orgHeights[j]);
					_minimumRowHeights[i] = orgMinimumHeights[j];
					isNewRow = false;
					break;
				}
				
			}
			// A row whose name was not seen before starts at the default height and floor, then
			// grows to fit each of its cells.
			if (isNewRow) {
				setRowHeight(i, getRowHeight());
				_minimumRowHeights[i] = getRowHeight();
				for(int k = getColumnCount() - 1; k >= 0; k--) {
					makeSureRowHeight(i, k);
				}
			}
		}
		
		return newRow;
	}
	
	public void removeRow(Row row) {
		CRCTableModel model = (CRCTableModel)getModel();
		int index = model.indexOfRow(row);
		// A row not in the model is ignored.
		if (index > -1) removeRow(index);
	}
	
	public void removeRow(int index) {
		CRCTableModel model = (CRCTableModel)getModel();
		
		// Keyed by name, so rows sharing a name keep one entry; the loop runs backwards, so the
		// values of the lowest such index win.
		Map rowHeights = new HashMap();
		Map minimumHeights = new HashMap();
		for(int i = getRowCount() - 1; i >= 0; i--) {
			String rowName = model.getRow(i).getName();
			rowHeights.put(rowName, new Integer(getRowHeight(i)));
			minimumHeights.put(rowName, new Integer(_minimumRowHeights[i]));
		}
		
		model.removeRow(model.getRow(index));
		
		if (model.getColumnCount() > getColumnCount()) {
			for(int i = getColumnCount(); i < model.getColumnCount(); i++) {
				TableColumn column = new TableColumn(i);
				getColumnModel().addColumn(column);
				column.setPreferredWidth(75);
			}
		}
		
		_minimumRowHeights = new int[getRowCount()];
		for(int i = getRowCount() - 1; i >= 0; i--) {
			String rowName = model.getRow(i).getName();
			// Heights are looked up by name because the removal shifts the indexes of the rows
			// below it.
			setRowHeight(i, ((Integer)rowHeights.get(rowName)).intValue());
			_minimumRowHeights[i] = ((Integer)minimumHeights.get(rowName)).intValue();
		}
		
		rowHeights = null;
		minimumHeights = null;
		
		resizeAndRepaint();
	}
	
	/**
	 * Moves the given rows one after another into a run starting at the smallest index they
	 * currently have.
	 */
	public void reorderRow(Row[] rows) {
		CRCTableModel model = (CRCTableModel)getModel();
		int targetCount = rows == null ? 0 : rows.length;
		
		int min = Integer.MAX_VALUE;
		for(int i = 0; i < targetCount; i++) {
			Row target = rows[i];
			int index = model.indexOfRow(target);
			min = Math.min(min, index);
		}
		
		// Each target is moved up one step at a time until it sits at min + i; when every swap is
		// allowed, targets at 2, 5 and 7 end at 2, 3 and 4.
		for(int i = 0; i < targetCount; i++) {
			Row target = rows[i];
			int index = model.indexOfRow(target);
			
			while(index > min + i) {
				moveRowUp(index);
				index--;
			}
		}
	}
	
	
	/**
	 * Swaps the row at index with the one above only when both share the same default name; index
	 * 0 does nothing.
	 */
	public void moveRowUp(int index) {
		CRCTableModel model = (CRCTableModel)getModel();
		
		if (index <= 0) return;
		
		Row current = model.getRow(index);
		Row upper = model.getRow(index - 1);
		
		if (upper == null || !current.getDefaultName().equals(upper.getDefaultName())) return;
		
		int selRow = getSelectedRow();
		model.moveRowUp(current);
		// Selection follows the swap: moving row 3 up turns a selection on 3 into 2, and a
		// selection on 2 into 3.
		if (selRow > -1) {
			if (selRow == index) {
				if (selRow > 0) setRowSelectionInterval(selRow - 1, selRow - 1);
			} else if (selRow == index - 1) {
				if (selRow < model.getRowCount() - 1) setRowSelectionInterval(selRow + 1, selRow + 1);
			}
		}
		resizeAndRepaint();
	}
	
	/**
	 * Mirror of moveRowUp, swapping with the row below; the last row does not move.
	 */
	public void moveRowDown(int index) {
		CRCTableModel model = (CRCTableModel)getModel();
		
		if (index >= model.getRowCount() - 1) return;
		
		Row current = model.getRow(index);
		Row lower = model.getRow(index + 1);
		
		if (lower == null || !current.getDefaultName().equals(lower.getDefaultName())) return;
		
		int selRow = getSelectedRow();
		model.moveRowDown(current);
		if (selRow > -1) {
			if (selRow == index) {
				if (selRow < model.getRowCount() - 1) setRowSelectionInterval(selRow + 1, selRow + 1);
			} else if (selRow == index + 1) {
				if (selRow > 0) setRowSelectionInterval(selRow - 1, selRow - 1);
			}
		}
		resizeAndRepaint();
	}
	
	/**
	 * Reports whether moveRowUp(index) would swap, using the same tests.
	 */
	public boolean canMoveUp(int index) {
		CRCTableModel model = (CRCTableModel)getModel();
		
		if (index <= 0) return false;
		
		Row current = model.getRow(index);
		Row upper = model.getRow(index - 1);
		
		return !(upper == null || !current.getDefaultName().equals(upper.getDefaultName()));
	}
	
	/**
	 * Reports whether moveRowDown(index) would swap, using the same tests.
	 */
	public boolean canMoveDown(int index) {
		CRCTableModel model = (CRCTableModel)getModel();
		
		if (index >= model.getRowCount() - 1) return false;
		
		Row current = model.getRow(index);
		Row lower = model.getRow(index + 1);
		
		return !(lower == null || !current.getDefaultName().equals(lower.getDefaultName()));
	}
	
	/**
	 * Same capture and restore by name as removeRow, around the model's hideRowBlock call.
	 */
	public void hideRowBlock(Row row) {
		CRCTableModel model = (CRCTableModel)getModel();
		
		Map rowHeights = new HashMap();
		Map minimumHeights = new HashMap();
		for(int i = getRowCount() - 1; i >= 0; i--) {
			String rowName = model.getRow(i).getName();
			rowHeights.put(rowName, new Integer(getRowHeight(i)));
			minimumHeights.put(rowName, new Integer(_minimumRowHeights[i]));
		}
		
		model.hideRowBlock(row);
		
		if (model.getColumnCount() > getColumnCount()) {
			for(int i = getColumnCount(); i < model.getColumnCount(); i++) {
				TableColumn column = new TableColumn(i);
				getColumnModel().addColumn(column);
				column.setPreferredWidth(75);
			}
		}
		
		_minimumRowHeights = new int[getRowCount()];
		for(int i = getRowCount() - 1; i >= 0; i--) {
			String rowName = model.getRow(i).getName();
			setRowHeight(i, ((Integer)rowHeights.get(rowName)).intValue());
			_minimumRowHeights[i] = ((Integer)minimumHeights.get(rowName)).intValue();
		}
		
		rowHeights = null;
		minimumHeights = null;
		
		resizeAndRepaint();
	}
	
	/**
	 * Handles heights as addRow does: rows present before keep their height and floor by name,
	 * rows that appear are measured; unlike hideRowBlock it ends without resizeAndRepaint.
	 */
	public void showRowBlock(Row row) {
		CRCTableModel model = (CRCTableModel)getModel();
		
		int orgRowCount = getRowCount();
		String[] orgRowNames = new String[orgRowCount];
		int[] orgRowHeights = new int[orgRowCount];
		int[] orgMinimumHeights = new int[orgRowCount];
		for(int i = orgRowCount - 1; i >= 0; i--) {
			orgRowNames[i] = model.getRow(i).getName();
			orgRowHeights[i] = getRowHeight(i);
			orgMinimumHeights[i] = _minimumRowHeights[i];
		}
		
		model.showRowBlock(row);
		
		if (model.getColumnCount() > getColumnCount()) {
			for(int i = getColumnCount(); i < model.getColumnCount(); i++) {
				TableColumn column = new TableColumn(i);
				getColumnModel().addColumn(column);
				column.setPreferredWidth(75);
			}
		}
		
		setRowHeight(getRowHeight());
		_minimumRowHeights = new int[getRowCount()];
		for(int i = getRowCount() - 1; i >= 0; i--) {
			boolean isNewRow = true;
			for(int j = orgRowCount - 1; j >= 0; j--) {
				String rowName = model.getRow(i).getName();
				if (orgRowNames[j].equals(rowName)) {
					setRowHeight(i, orgRowHeights[j]);
					_minimumRowHeights[i] = orgMinimumHeights[j];
					isNewRow = false;
					break;
				}
				
			}
			if (isNewRow) {
				setRowHeight(i, getRowHeight());
				_minimumRowHeights[i] = getRowHeight();
				for(int k = getColumnCount() - 1; k >= 0; k--) {
					makeSureRowHeight(i, k);
				}
			}
		}
	}
	
	/**
	 * Re-measures every cell; because makeSureRowHeight starts from the current row height, rows
	 * can only grow here.
	 */
	void makeSureRowHeights() {
		int columnCount = getColumnCount();
		for(int i = getRowCount() - 1; i >= 0; i--) {
			for(int j = columnCount - 1; j >= 0; j--) {
				makeSureRowHeight(i, j);
			}
		}
	}
	
	/**
	 * Grows the row to fit the rendered cell at (row, column) and stores the fitted height,
	 * borders included, as the cell's preferred height.
	 */
	private void makeSureRowHeight(int row, int column) {
		if (row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount()) return;
		
		TableCellRenderer renderer = getCellRenderer(row, column);
		JComponent comp = (JComponent)renderer.getTableCellRendererComponent(this, getValueAt(row, column), false, false, row, column);
		int h = comp.getPreferredSize().height;
		
		// Any failure in this block, such as a renderer component without a MultiLineLabelUI,
		// leaves h at the component's plain preferred height.
		try {
			// Editable cells shown as labels may wrap, so their height is asked of
			// MultiLineLabelUI at the width the text will actually get.
			if (comp instanceof JLabel && ((CRCTableModel)getModel()).getRow(row).getCell(column).isEditable()) {
				Row rowObj = ((CRCTableModel)getModel()).getRow(row);
				// true when no cell of the row has a preferred width
				boolean noFixeds = true;
				for(int i = 0; i < rowObj.cellCount(); i++) {
					noFixeds &= rowObj.getCell(i).getPreferredWidth() == Cell.WIDTH_DEFAULT;
				}
				
				int w = -1;
				// With no fixed width in the row its cells share the table width equally: 600
				// pixels over 3 cells gives 200, less the horizontal insets.
				if (noFixeds) {
					w = getWidth() / rowObj.cellCount();
				} else {
					w = getCellRect(row, column, true).width;
				}
				
				Insets i = comp.getInsets();
				if (i != null) w -= (i.left + i.right);
				MultiLineLabelUI ui = (MultiLineLabelUI)((JLabel)comp).getUI();
				h = ui.getPreferredHeight((JLabel)comp, w);
				if (i != null) h += (i.top + i.bottom);
			}
		} catch(Exception e) {
		}
		
		// r1Height is at least the default row height and feeds the cell's preferred height;
		// r2Height is at least the current row height, so the result never shrinks the row.
		int r1Height = Math.max(h, getRowHeight());
		int r2Height = Math.max(h, getRowHeight(row));
		
		Row r = ((CRCTableModel)getModel()).getRow(row);
		Cell cell = r.getCell(column);
		if (cell != null) {
			cell.setPreferredHeight(r1Height + cell.getDisplayNorthBorder() + cell.getDisplaySouthBorder());
		}
		
		Cell[] cells = r.toCellArray();
		// Any cell with an explicit preferred height, including the one just stored, can raise
		// both heights.
		for(int i = cells.length - 1; i >= 0; i--) {
			cell = cells[i];
			
			if (cell.getPreferredHeight() == Cell.HEIGHT_DEFAULT) continue;
			
			r1Height = Math.max(cell.getPreferredHeight(), r1Height);
			r2Height = Math.max(cell.getPreferredHeight(), r2Height);
		}
		
		int midHeight = Math.max(_minimumRowHeights[row], r1Height);
		midHeight = Math.max(_minimumRowHeights[row], r2Height);
		
		// The row ends at the larger of its floor and r2Height.
		setRowHeight(row, midHeight);
	}
	
	/**
	 * Unlike makeSureRowHeights this can shrink rows: each becomes the larger of the default row
	 * height and its cells' preferred heights, and the Row records that height too.
	 */
	void fitMinHeights() {
		int rowCount = getRowCount();
		for(int i = 0; i < rowCount; i++) {
			fitMinHeight(i);
		}
	}
	
	private void fitMinHeight(int row) {
		if (row < 0 || row >= getRowCount()) return;
		
		Row r = ((CRCTableModel)getModel()).getRow(row);
		
		int midHeight = getRowHeight();
		Cell[] cells = r.toCellArray();
		int cellCount = cells == null ? 0 : cells.length;
		for(int i = 0; i < cellCount; i++) {
			midHeight = Math.max(midHeight, cells[i].getPreferredHeight());
		}
		setRowHeight(row, midHeight);
		
		r.setHeight(midHeight);
	}
	
	public int rowAtPoint(Point point) {
		// A point above the table always maps to no row.
		if (point.y < 0) return -1;
		return super.rowAtPoint(point);
	}
	
	/**
	 * Columns differ per row, so the cell is found by adding the widths getCellRect last stored
	 * for the row under the point: widths 100, 50 and 200 put x = 120 in cell 1, and x past the
	 * row's end gives -1.
	 */
	public int columnAtPoint(Point point) {
		int rowIndex = rowAtPoint(point);
		if (rowIndex < 0 || rowIndex >= getRowCount()) return -1;
		
		Row row = ((CRCTableModel)getModel()).getRow(rowIndex);
		
		
		int result = -1;
		
		int x = 0;
		int cellCount = row.cellCount();
		for(int i = 0; i < cellCount; i++) {
			Cell cell = row.getCell(i);
			x += cell.getWidth();
			
			if (point.x < x) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Positions a cell from its own row's cells rather than from the column model, and stores the
	 * computed width in the cell.
	 */
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		Rectangle rect = super.getCellRect(row, column, includeSpacing);
		
		if (row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount()) return rect;
		
		Row r = ((CRCTableModel)getModel()).getRow(row);
		Cell cell = r.getCell(column);
		// A row with fewer cells than the table has columns gets zero width for the missing ones.
		if (cell == null) {
			rect.width = 0;
		} else {
			int w = 0;
			int h = 0;
			// x sums the widths stored in the preceding cells, so those cells must have passed
			// through this method first; y sums the preceding row heights.
			for(int i = column - 1; i >= 0; i--) {
				w += r.getCell(i).getWidth();
			}
			for(int i = row - 1; i >= 0; i--) {
				h += getRowHeight(i);
			}
			
			rect.x = w;
			rect.y = h;
			
			int preferredWidth = cell.getPreferredWidth();
			// The row's last cell, or a REMAINDER cell, fills to the table's right edge: table
			// width 500 after cells of 120 and 80 gives x 200 and width 300. A DEFAULT cell keeps
			// the column model's width.
			if (r.cellCount() - 1 == column || preferredWidth == Cell.WIDTH_REMAINDER) {
				w = getWidth();
				for(int i = column - 1; i >= 0; i--) {
					w -= r.getCell(i).getWidth();
				}
				
				rect.width = w;
			} else if (preferredWidth == Cell.WIDTH_FIT) {
				FontMetrics fm = getFontMetrics(CRCTableCellRenderer.getFont(cell));
				rect.width = fm.stringWidth(cell.getValue());
			} else if (preferredWidth != Cell.WIDTH_DEFAULT) {
				rect.width = preferredWidth;
			}
			
			rect.height = Math.max(rect.height, cell.getPreferredHeight());
			
			cell.setWidth(rect.width);
		}
		
		return rect;
	}
	
	/**
	 * The array is indexed directly, so row must be below getRowCount().
	 */
	public void setMinimumRowHeight(int row, int h) {
		_minimumRowHeights[row] = h;
	}
	
	public void setOnGridMargin(boolean is) {
		_isOnGridMargin = is;
	}
	
	public boolean isOnGridMargin() {
		return _isOnGridMargin;
	}
	
	/**
	 * Returns the widest row's total preferred width; every renderer component here must be a
	 * JLabel with a MultiLineLabelUI, or the casts fail.
	 */
	public int getPreferredColumnsWidth() {
		int result = 0;
		int columnCount = getColumnCount();
		for(int i = getRowCount() - 1; i >= 0; i--) {
			Row row = ((CRCTableModel)getModel()).getRow(i);
			
			int rowWidth = 0;
			
			int orgWidth = 0;
			for(int j = 0; j < columnCount; j++) {
				TableCellRenderer renderer = getCellRenderer(i, j);
				JLabel comp = (JLabel)renderer.getTableCellRendererComponent(this, getValueAt(i, j), false, false, i, j);
				
				MultiLineLabelUI ui = (MultiLineLabelUI)(comp.getUI());
				int currentW = ui.getPreferredWidth(comp);
				orgWidth = Math.max(orgWidth, currentW);
				int w = currentW;
				
				Cell cell = row.getCell(j);
				if (cell != null) {
					int configWidth = cell.getPreferredWidth();
					// A configured width is a lower bound on the measured one. A DEFAULT cell
					// instead makes every column so far count at the widest width measured in the
					// row: measured widths 40 then 60 give 40, then 60 * 1 + 60 = 120.
					if (configWidth != Cell.WIDTH_DEFAULT) {
						w = Math.max(w, configWidth);
					} else {
						w = orgWidth;
						rowWidth = orgWidth * j;
					}
				}
				
				rowWidth += w;
			}
			
			result = Math.max(result, rowWidth);
			
		}
		
		return result;
	}
	
}
