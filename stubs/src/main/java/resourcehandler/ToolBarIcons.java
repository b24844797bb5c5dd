// Stand-in for the host's resourcehandler.ToolBarIcons: holds the empty menu icon.
package resourcehandler;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Shared tool-bar and menu icons.
 */
public final class ToolBarIcons {

    /** A transparent 16x16 icon that keeps menu texts aligned. */
    public static final Icon EMPTY_IMAGE = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    private ToolBarIcons() {}
}
