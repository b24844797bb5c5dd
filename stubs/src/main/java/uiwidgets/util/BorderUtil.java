// Stand-in for the host's uiwidgets.util.BorderUtil: hands on to BorderFactory (scale 1).
package uiwidgets.util;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Creates borders. The host scales their widths for the screen; at scale 1 they are Swing's own.
 */
public final class BorderUtil {

    private BorderUtil() {}

    public static Border createEmptyBorder(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    public static Border createLineBorder(Color color) {
        return BorderFactory.createLineBorder(color);
    }

    public static Border createLineBorder(Color color, int thickness) {
        return BorderFactory.createLineBorder(color, thickness);
    }
}
