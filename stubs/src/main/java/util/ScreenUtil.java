// Stand-in for the host's util.ScreenUtil: HiDPI helper with a fixed scale of 1.
package util;

import java.awt.BasicStroke;
import java.awt.Dimension;

/**
 * Scales sizes for the screen. The stand-in always runs at scale 1, so values come back unchanged.
 */
public final class ScreenUtil {

    private static final ScreenUtil INSTANCE = new ScreenUtil();

    private ScreenUtil() {}

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public int getScaledInt(int value) {
        return value;
    }

    public Dimension getScaledDimension(int width, int height) {
        return new Dimension(getScaledInt(width), getScaledInt(height));
    }

    public BasicStroke getScaledBasicStroke(BasicStroke stroke) {
        return stroke;
    }
}
