// Stand-in for the host's vpmodel.vpuimodel.DiagramUIModel: a diagram.
package vpmodel.vpuimodel;

/**
 * A diagram of a project: an id, a displayed name and its elements.
 */
public interface DiagramUIModel {

    String getId();

    String getNickname();

    UIModelRepository getUIModelRepository();

    DiagramElement[] toDiagramElementArray();
}
