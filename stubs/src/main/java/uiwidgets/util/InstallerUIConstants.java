// Stand-in for the host's uiwidgets.util.InstallerUIConstants: Graphics state guards.
package uiwidgets.util;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import util.ScreenUtil;

/**
 * Holds scope guards that change one piece of Graphics2D state and put it back in rollback().
 * A Graphics that is not a Graphics2D is left alone.
 */
public final class InstallerUIConstants {

    private InstallerUIConstants() {}

    /** Turns antialiasing on until rollback(). */
    public static class EnsureAntialiasing {
        private final Graphics2D _g;
        private final Object _oldHint;

        public EnsureAntialiasing(Graphics g) {
            _g = g instanceof Graphics2D ? (Graphics2D) g : null;
            _oldHint = _g == null ? null : _g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            if (_g != null) {
                _g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
        }

        public void rollback() {
            if (_g != null && _oldHint != null) {
                _g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, _oldHint);
            }
        }
    }

    /** Sets a 1 px stroke scaled for the screen until rollback(). */
    public static class EnsureScaledStroke {
        private final Graphics2D _g;
        private final Stroke _oldStroke;

        public EnsureScaledStroke(Graphics g) {
            _g = g instanceof Graphics2D ? (Graphics2D) g : null;
            _oldStroke = _g == null ? null : _g.getStroke();
            if (_g != null) {
                _g.setStroke(ScreenUtil.getInstance().getScaledBasicStroke(new BasicStroke(1f)));
            }
        }

        public void rollback() {
            if (_g != null) {
                _g.setStroke(_oldStroke);
            }
        }
    }
}
