// Stand-in for the host's vpmodel.vpuimodel.RenderDiagramUIModelOptions: options for rendering a diagram.
package vpmodel.vpuimodel;

/**
 * Options for rendering a diagram as an image; the stand-in has none.
 */
public class RenderDiagramUIModelOptions {
}
