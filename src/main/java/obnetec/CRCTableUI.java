package obnetec;

import obnetec.model.Cell;
import obnetec.model.Row;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Table UI of a card. Each row of a card has its own cells and cell widths, so the cells are not
 * painted in the shared columns but at the rectangles CRCTable.getCellRect gives for that row.
 * Grid lines are not painted (the cells draw their own borders).
 */
public class CRCTableUI extends BasicTableUI {

	private final CRCTable _table;

	public CRCTableUI(CRCTable table) {
		super();
		_table = table;
	}

	/**
	 * Paints the cells of the rows within the clip, each row's cells from left to right.
	 * @see javax.swing.plaf.basic.BasicTableUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	public void paint(Graphics g, JComponent c) {
		CRCTable crcTable = _table;
		// Other models have no per-row cells, so BasicTableUI paints them with its shared columns
		// instead.
		if (!(crcTable.getModel() instanceof CRCTableModel)) {
			super.paint(g, c);
			return;
		}
		CRCTableModel model = (CRCTableModel)crcTable.getModel();
		int rowCount = crcTable.getRowCount();
		int columnCount = crcTable.getColumnCount();
		if (rowCount <= 0 || columnCount <= 0) {
			return;
		}

		Rectangle bounds = new Rectangle(0, 0, crcTable.getWidth(), crcTable.getHeight());
		Rectangle clip = g.getClipBounds();
		if (clip == null) {
			clip = bounds;
		}
		if (!bounds.intersects(clip)) {
			return;
		}

		// The rows within the clip. rowAtPoint gives -1 above the first and below the last row.
		int firstRow = crcTable.rowAtPoint(new Point(0, clip.y));
		int lastRow = crcTable.rowAtPoint(new Point(0, clip.y + clip.height - 1));
		// A clip wholly below the rows gives -1 at both ends, so every row is walked but the
		// intersects test below paints none of its cells.
		if (firstRow == -1) {
			firstRow = 0;
		}
		if (lastRow == -1) {
			lastRow = rowCount - 1;
		}

		for (int row = firstRow; row <= lastRow; row++) {
			Row rowModel = model.getRow(row);
			// getCellRect places a cell after the widths its left neighbours got from their own
			// getCellRect, so every cell of the row is measured in order, painted or not.
			for (int column = 0; column < columnCount; column++) {
				Cell cell = rowModel.getCell(column);
				if (cell == null) {
					// Rows with fewer cells than the table has columns end here.
					break;
				}
				Rectangle cellRect = crcTable.getCellRect(row, column, true);
				// Zero-sized cells and cells outside the clip are skipped only after getCellRect
				// has measured them.
				if (cellRect.width <= 0 || cellRect.height <= 0 || !cellRect.intersects(clip)) {
					continue;
				}
				paintCell(g, cellRect, row, column);
			}
		}

		// The renderer is not kept as a child of the renderer pane after painting.
		rendererPane.removeAll();
	}

	/**
	 * Paints one cell with the table's renderer. The cell being edited is not painted: its
	 * editor is a child of the table and paints itself; it is only kept at the cell's rectangle.
	 */
	private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
		CRCTable crcTable = _table;
		if (crcTable.isEditing() && crcTable.getEditingRow() == row && crcTable.getEditingColumn() == column) {
			Component editor = crcTable.getEditorComponent();
			if (editor != null) {
				// The editor is moved on every paint, because its cell's rectangle depends on its
				// row and not on the shared column.
				editor.setBounds(cellRect);
				editor.validate();
			}
		} else {
			TableCellRenderer renderer = crcTable.getCellRenderer(row, column);
			Component component = crcTable.prepareRenderer(renderer, row, column);
			// The last argument lets the renderer pane validate the component at the cell's size
			// before it paints.
			rendererPane.paintComponent(g, component, crcTable,
				cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
		}
	}
}
