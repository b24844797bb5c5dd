// Stand-in for the host's printingframework.RenderEditorBorderController: reserves and paints the frame around a printed diagram.
package printingframework;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The border around a printed or copied diagram. Option 0 means no border. Any other option
 * reserves margins at the sides and top and a name strip at the bottom, and paints a frame with
 * the diagram's name in that strip. (The pane prints its cards only its own margin away from
 * the top-left corner, so the name goes below them.)
 */
public class RenderEditorBorderController {

    private static final int SIDE = 10;
    private static final int TITLE = 24;

    private int _option;
    private RenderEditorBorderComponent _component;

    public RenderEditorBorderController() {}

    public void init(int option, RenderEditorBorderComponent component) {
        _option = option;
        _component = component;
    }

    public int getXBorder() {
        return _option == 0 ? 0 : SIDE;
    }

    public int getTopBorder() {
        return _option == 0 ? 0 : SIDE;
    }

    public int getBottomBorder() {
        return _option == 0 ? 0 : TITLE;
    }

    /**
     * Paints the frame over the area of the given size whose top-left corner is (x, y); the
     * project passes the size before the corner.
     */
    public void paintBorder(Graphics g, int width, int height, int x, int y) {
        if (_option == 0) {
            return;
        }
        Color oldColor = g.getColor();
        g.setColor(Color.BLACK);
        g.drawRect(x, y, width - 1, height - 1);
        g.drawLine(x, y + height - TITLE, x + width - 1, y + height - TITLE);
        String name = _component == null ? null : _component.getDiagramName();
        if (name != null) {
            FontMetrics fm = g.getFontMetrics();
            g.drawString(name, x + SIDE, y + height - (TITLE - fm.getAscent() + fm.getDescent()) / 2);
        }
        g.setColor(oldColor);
    }
}
