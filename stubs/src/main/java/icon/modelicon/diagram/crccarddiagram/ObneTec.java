// Stand-in for the host's icon.modelicon.diagram.crccarddiagram.ObneTec: the CRC card tool icon (blank, the art is missing).
package icon.modelicon.diagram.crccarddiagram;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Tool-bar icon of the new-card tool. The host's art is not available, so it is a transparent 16x16 image.
 */
public class ObneTec extends ImageIcon {

    public ObneTec() {
        super(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
