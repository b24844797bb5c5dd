// Stand-in for the host's vpmodel.vpuimodel.editorcomponentimagerenderable.EditorComponentImageRenderable: an editor that can be rendered as an image.
package vpmodel.vpuimodel.editorcomponentimagerenderable;

import java.awt.Rectangle;

/**
 * Tells the render delegate which part of the editor makes up the image.
 */
public interface EditorComponentImageRenderable {

    /**
     * The area to render, in editor coordinates: x and y are the translation passed to
     * realPrintOut, width and height the image size.
     */
    Rectangle getImageBounds();
}
