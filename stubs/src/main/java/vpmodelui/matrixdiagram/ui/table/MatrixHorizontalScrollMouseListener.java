// Stand-in for the host's vpmodelui.matrixdiagram.ui.table.MatrixHorizontalScrollMouseListener: shift+wheel scrolls sideways.
package vpmodelui.matrixdiagram.ui.table;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Scrolls the pane horizontally on shift+wheel. Other wheel events are passed on to the scroll
 * pane, which no longer gets them itself once a component inside it listens to the wheel.
 */
public class MatrixHorizontalScrollMouseListener implements MouseWheelListener {

    private final JScrollPane _scrollPane;

    public MatrixHorizontalScrollMouseListener(JScrollPane scrollPane) {
        _scrollPane = scrollPane;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        if (e.isShiftDown()) {
            JScrollBar bar = _scrollPane.getHorizontalScrollBar();
            bar.setValue(bar.getValue() + e.getUnitsToScroll() * bar.getUnitIncrement(e.getWheelRotation()));
            e.consume();
        } else {
            _scrollPane.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, _scrollPane));
        }
    }
}
