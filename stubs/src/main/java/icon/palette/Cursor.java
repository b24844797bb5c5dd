// Stand-in for the host's icon.palette.Cursor: the selector tool icon (blank, the art is missing).
package icon.palette;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Tool-bar icon of the selector tool. The host's art is not available, so it is a transparent 16x16 image.
 */
public class Cursor extends ImageIcon {

    public Cursor() {
        super(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
