// Stand-in for the host's vpmodel.vpuimodel.editorcomponentimagerenderable.EditorComponentImageRenderableRenderDiagramAsImageDelegate: renders an editor into an image.
package vpmodel.vpuimodel.editorcomponentimagerenderable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import vpmodel.vpuimodel.RenderDiagramUIModelOptions;

/**
 * Makes an image of the renderable's image bounds on a white background and lets the subclass
 * paint the diagram into it.
 */
public abstract class EditorComponentImageRenderableRenderDiagramAsImageDelegate {

    /** With limitSize, a longer side is scaled down to this many pixels. */
    private static final int MAX_IMAGE_SIDE = 8000;

    private final EditorComponentImageRenderable _renderable;

    public EditorComponentImageRenderableRenderDiagramAsImageDelegate(EditorComponentImageRenderable renderable) {
        _renderable = renderable;
    }

    /** Paints the diagram, shifted so that (translateX, translateY) lands at the image origin. */
    protected abstract void realPrintOut(Graphics2D g, int translateX, int translateY);

    public Image renderDiagramAsImage(RenderDiagramUIModelOptions options, boolean limitSize) {
        Rectangle bounds = _renderable.getImageBounds();
        int width = Math.max(1, bounds.width);
        int height = Math.max(1, bounds.height);
        double scale = 1.0;
        if (limitSize && Math.max(width, height) > MAX_IMAGE_SIDE) {
            scale = (double) MAX_IMAGE_SIDE / Math.max(width, height);
        }

        BufferedImage image = new BufferedImage((int) Math.ceil(width * scale),
                                                (int) Math.ceil(height * scale),
                                                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.scale(scale, scale);
            realPrintOut(g, bounds.x, bounds.y);
        } finally {
            g.dispose();
        }
        return image;
    }
}
