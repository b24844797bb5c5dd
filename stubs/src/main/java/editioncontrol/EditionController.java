// Stand-in for the host's editioncontrol.EditionController: paints the unlicensed-edition watermark.
package editioncontrol;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Knows the host's edition. The stand-in behaves as an unlicensed edition.
 */
public final class EditionController {

    private static final EditionController INSTANCE = new EditionController();

    private static final String WATERMARK = "Unlicensed edition";

    private EditionController() {}

    public static EditionController instance() {
        return INSTANCE;
    }

    /** Paints the watermark text in grey, centred and turned along the diagonal, over an area of the given size. */
    public void paintWaterMarkToGraphics(Graphics2D graphics, int width, int height) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setColor(new Color(128, 128, 128, 160));
            g.setFont(g.getFont().deriveFont(Font.BOLD, Math.max(12f, Math.min(width, height) / 8f)));
            FontMetrics fm = g.getFontMetrics();
            g.translate(width / 2.0, height / 2.0);
            g.rotate(-Math.atan2(height, width));
            g.drawString(WATERMARK, -fm.stringWidth(WATERMARK) / 2, (fm.getAscent() - fm.getDescent()) / 2);
        } finally {
            g.dispose();
        }
    }
}
