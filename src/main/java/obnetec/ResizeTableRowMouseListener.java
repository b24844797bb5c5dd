package obnetec;

import obnetec.model.Cell;
import obnetec.model.Row;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import util.LogFile;

/**
 * Drag-resizes table rows. mouseMoved finds the row under a grid margin and caches its preferred
 * height and top y, mousePressed starts the resize, mouseDragged applies it. The row index stays
 * -1 until a margin has been hovered, so dragging does nothing before then.
 */
class ResizeTableRowMouseListener implements MouseListener, MouseMotionListener
{
    /**
     * minimum row height.
     * This is used where a row has no text, so calculated height is 0.
     * If actual height is 0 the it the mouse coords never fall in the resizing area of the row,
     * and so can't be resized by dragging.
     */
    private static final int MIN_ROW_HEIGHT = 2;

    private final ObneTec _card;
    private final CRCTable _table;

    private boolean _isResizing;

    protected int _onRowIndex;
    protected int _onRowY;
    protected int _onRowHeight;

    protected Row _selectedRow;
    protected Cell[] _selectedCells;
    protected int _selectedRowIndex;
    protected int _selectedRowY;
    protected int _selectedRowPreferredHeight;

    public ResizeTableRowMouseListener(ObneTec card)
    {
        _card = card;
        _table = _card.getTable();
        _onRowIndex = -1;
        _selectedRowIndex = -1;
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e)
    {
        if (_table.isOnGridMargin()) {
            _isResizing = true;

            Cell cell;
            // The preferred height is recomputed at press time from the cached cells, because
            // their content may have changed since the hover. It never goes below MIN_ROW_HEIGHT.
            _selectedRowPreferredHeight = MIN_ROW_HEIGHT;
            Cell[] cells = _selectedCells;
            int len = cells == null ? 0 : cells.length;
            for (int i = 0; i < len; ++i)
            {
                cell =  cells[i];
                _selectedRowPreferredHeight = Math.max(
                        _selectedRowPreferredHeight, cell.getPreferredHeight());
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e)
    {
        _isResizing = false;
        _onRowIndex = -1;

        // On a meta-button release, the selection moves to the row under the pointer.
        if (e.isMetaDown()) {
            // update/set back the selection.
            int i = _table.rowAtPoint(e.getPoint());
            if (i != -1) {
                _table.setRowSelectionInterval(i, i);
            }
        }

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e)
    {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e)
    {
        if (_isResizing && _selectedRowIndex > -1) {
            // If the editor refuses modification, the resize is abandoned for the rest of this
            // drag. The cached row is also forgotten, so the next move recomputes it.
            if (!_card.getEditorModifiableSupport().checkModifiable()) {
                _isResizing = false;
                _onRowIndex = -1;
                return;
            }

            // Only drags below the preferred bottom edge grow the row. For example, with the row
            // top at y=40, a preferred height of 18 and the pointer at y=70, the new height is 30.
            if (e.getY() >= _selectedRowY + _selectedRowPreferredHeight) {
                // increase row height.
                // never smaller than the preferred height.
                int newHeight = Math.max(e.getY() - _selectedRowY, _selectedRowPreferredHeight);
                _table.setRowHeight(_selectedRowIndex, newHeight);
                // The minimum row height is set along with the height, and the model row keeps the
                // same value so it survives outside the table.
                _table.setMinimumRowHeight(_selectedRowIndex, newHeight);
                Row row = _card.getCRCModel().getVisibleRow(_selectedRowIndex);
                if (row != null) {
                    row.setHeight(newHeight);
                }
                _card.modified();
            } else {
                // else do nothing if height is less than preferred.
                if (_table.getRowHeight(_selectedRowIndex) > _selectedRowPreferredHeight) {
                    // shrink back to preferred.
                    _table.setRowHeight(_selectedRowIndex, _selectedRowPreferredHeight);
                    _table.setMinimumRowHeight(_selectedRowIndex, _selectedRowPreferredHeight);
                    Row row = _card.getCRCModel().getVisibleRow(_selectedRowIndex);
                    if (row != null) {
                        row.setHeight(_selectedRowPreferredHeight);
                    }
                    _card.modified();
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e)
    {
        if (_isResizing) {
            // ignore moves while a resize is in progress.
            return;
        }
        
        int rowIndex = _table.rowAtPoint(e.getPoint());
        // rowAtPoint returns -1 below the last row, so this return also covers the empty area of
        // the table.
        if (rowIndex < 0 || rowIndex >= _table.getRowCount()) {
            // pointer is outside of the table rows.
            LogFile.debug("ERROR - out of rows" + rowIndex + ", " + e.getPoint());
            return;
        }

        // The cell rectangle is recomputed only when the row changes. Moves inside the same row
        // reuse the cached y and height.
        if (rowIndex != _onRowIndex) {
            // this code executes only when we first enter a table row
            // or when the rowIndex changes.(rows will have different height).

            int columnIndex = _table.columnAtPoint(e.getPoint());
            if (columnIndex < 0 || columnIndex >= _table.getColumnCount()) {
                // pointer is outside of the table columns.
                LogFile.warning("ERROR - out of columns " + columnIndex + ", " + e.getPoint());
                _onRowIndex = -1;
                return;
            }

            Rectangle r = _table.getCellRect(rowIndex, _table.columnAtPoint(e.getPoint()), true);
            _onRowY = r.y;
            _onRowHeight = r.height;
            _onRowIndex = rowIndex;
        }

        // if over the row grid margin (above or below)
        // then resize the row that the cursor is touching.
        // if row is non-resizable then ignore this request.
        int resizableIndex;
        // The bottom 3 pixels of a row resize that row. The top 2 pixels resize the row above,
        // except in row 0, which has no row above it.
        if (e.getY() >= _onRowY + _onRowHeight - 3 && e.getY() < _onRowY + _onRowHeight) {
            // resize the current row.
            resizableIndex = _onRowIndex;
        } else if (_onRowIndex != 0 && e.getY() >= _onRowY && e.getY() < _onRowY + 2) {
            resizableIndex = _onRowIndex - 1;
        } else {
            // not over a grid margin.
            resizableIndex = -1;
        }
        
        if (resizableIndex != -1) {
            // check if this row is resizable before doing anything.
            if (!((CRCTableModel) _table.getModel()).getRow(resizableIndex).isHeightResizable()) {
                resizableIndex = -1;
            }
        }
        
        if (resizableIndex != -1) {
            if (_selectedRowIndex != resizableIndex) {
                _selectedRowIndex = resizableIndex;
                _selectedRow = ((CRCTableModel) _table.getModel()).getRow(_selectedRowIndex);
                _selectedCells = _selectedRow.toCellArray();
                Cell cell;
                _selectedRowPreferredHeight = MIN_ROW_HEIGHT;
                Cell[] cells = _selectedCells;
                int len = cells == null ? 0 : cells.length;
                for (int i = 0; i < len; ++i)
                {
                    cell =  cells[i];
                    _selectedRowPreferredHeight = Math.max(
                            _selectedRowPreferredHeight, cell.getPreferredHeight());
                }
                // The y position is summed from the heights of the rows above. It must match the y
                // coordinates of the drag events for the height arithmetic in mouseDragged to
                // hold.
                _selectedRowY = 0;
                for (int i = 0; i < _selectedRowIndex; ++i) {
                    _selectedRowY += _table.getRowHeight(i);
                }
            }
            _table.setOnGridMargin(true);
            _table.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        } else if (resizableIndex == -1) {
            // not resizable, then reset grid margin flag and set cursor back to default.
            _table.setOnGridMargin(false);
            _table.setCursor(Cursor.getDefaultCursor());
        }

    }
    
}
