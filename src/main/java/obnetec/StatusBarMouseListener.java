/*
 * Updates the card's status bar with hints about the mouse actions available under the pointer,
 * and only while the card is active. mouseMoved builds the text: a fixed hint over the class name
 * field, or for a table cell a double-click edit hint, a right-click list of addable row kinds and
 * a remove hint for a multiple row. _selectedCell caches the last described cell so the text is
 * rebuilt only when the pointer reaches a different cell; mouseExited and empty areas clear both.
 */
package obnetec;

import obnetec.model.Cell;
import obnetec.model.Row;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import userlanguage.LanguageController;

class StatusBarMouseListener implements MouseListener, MouseMotionListener {
    
    /**
     * Both prefixes are looked up through the language controller once, when the listener is
     * created.
     */
    private final String DOUBLE_CLICK_STRING = LanguageController.instance().getString("Double click: ");
    private final String RIGHT_CLICK_STRING = LanguageController.instance().getString("Right click: "); 

    private ObneTec _card;
    private Cell _selectedCell;
    
    public StatusBarMouseListener(ObneTec card) {
        _card = card;
    }

    private CRCTable getTable() {
        return _card.getTable();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        if (!_card.isActive()) return;
        _card.setStatusText(null);
        // Clearing the cache makes re-entering the same cell rebuild its text.
        _selectedCell = null;
    }

    public void mouseMoved(MouseEvent e) {
        if (!_card.isActive()) return;
        Component component = e.getComponent();
        if (component instanceof ObneTecClassNameField) {
            // status for class name double click to edit.
            _selectedCell = null;
            _card.setStatusText(DOUBLE_CLICK_STRING + LanguageController.instance().getString("edit Class Name") + "; ");
            return;
        }
        if (!(component instanceof JTable || component instanceof JScrollPane)) {
            return;
        }
        
        int row = getTable().rowAtPoint(e.getPoint());
        int column = getTable().columnAtPoint(e.getPoint());
        
        if (row == -1 || column == -1) {
            // not over a cell, so clear status.
            _selectedCell = null;
            _card.setStatusText(null);
            return;
        } else {
            // get cell and add status.
            Row tableRow = ((CRCTableModel) getTable().getModel()).getRow(row);
            Cell cell = tableRow.getCell(column);
            // Identity comparison: the same cell object means the status already describes it, so
            // nothing is rebuilt.
            if (_selectedCell == cell) {
                return;
            }
            
            _selectedCell = cell;
            // whether the right click prefix has already been written.
            boolean rightClickWritten = false;
            
            // set status bar to indicate that the cell is editable
            StringBuffer buffer = new StringBuffer();
            if (cell.isEditable()) {
                buffer.append(
                        DOUBLE_CLICK_STRING + LanguageController.instance().getString("edit") 
                        + " " 
                        + LanguageController.instance().getString(cell.getDisplayName()) 
                        + "; ");
            }
            String[] addableRowDisplays = _card.getCRCModel().getAddableRowDisplayNames(tableRow);
            if (addableRowDisplays != null && addableRowDisplays.length > 0) {
                // also display the kinds of row that can be added if this row
                // was a multiple instance row.
                int length = addableRowDisplays.length;
                buffer.append(
                        RIGHT_CLICK_STRING 
                        + LanguageController.instance().getString("add") 
                        + " ");
                // The flag lets the remove hint below reuse this right-click prefix instead of
                // writing it twice; e.g. with untranslated names, addable rows A and B on multiple
                // row X give "Right click: add A, B; remove X".
                rightClickWritten = true;
                for (int i = 0; i < length; ++i) {
                    buffer.append(LanguageController.instance().getString(addableRowDisplays[i]));
                    if (i < length - 1) {
                        buffer.append(", ");
                    }
                }
                buffer.append("; ");
            }
            // The remove hint has no trailing separator and is appended last, so when present it
            // always ends the text.
            if (tableRow.isMultiple()) {
                if (!rightClickWritten) {
                    buffer.append(RIGHT_CLICK_STRING);
                }
                buffer.append(
                        LanguageController.instance().getString("remove") 
                        + " " 
                        + LanguageController.instance().getString(tableRow.getDisplayName())
                        );
            }
            // When the cell is not editable and no row actions apply, the buffer is empty and an
            // empty string is set rather than null.
            _card.setStatusText(buffer.toString());
        }
    }

    public void mouseDragged(MouseEvent e) {
    }

}
