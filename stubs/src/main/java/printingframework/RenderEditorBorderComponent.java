// Stand-in for the host's printingframework.RenderEditorBorderComponent: what the border painter asks of a diagram.
package printingframework;

/**
 * Gives the border painter the information it shows around a printed or copied diagram.
 */
public interface RenderEditorBorderComponent {

    String getDiagramName();
}
