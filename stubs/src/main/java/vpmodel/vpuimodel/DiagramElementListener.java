// Stand-in for the host's vpmodel.vpuimodel.DiagramElementListener: hears changes of a diagram element.
package vpmodel.vpuimodel;

import vpmodel.metamodel.MetaModelElement;

/**
 * Told synchronously about changes of one diagram element.
 */
public interface DiagramElementListener {

    void diagramElementDeleted(DiagramElement element, DiagramElementDeleteController controller);

    void diagramElementUndeleted(DiagramElement element, DiagramElementDeleteController controller);

    void nameUpdated(DiagramElement element);

    void metaModelElementChanged(MetaModelElement oldState, MetaModelElement newState);

    void childAdded(DiagramElement parentElement, ShapeUIModel childShape);

    void childRemoved(DiagramElement parentElement, ShapeUIModel childShape);

    void fromConnectorAdded(DiagramElement fromElement, ConnectorUIModel connector);

    void fromConnectorRemoved(DiagramElement fromElement, ConnectorUIModel connector);

    void toConnectorAdded(DiagramElement toElement, ConnectorUIModel connector);

    void toConnectorRemoved(DiagramElement toElement, ConnectorUIModel connector);

    void diagramElementPropertyChange(DiagramElement element, String propertyName);

    void propertyUpdated(DiagramElement element);

    void fireReflectRelationshipModelChange();

    void sendTo(SendToInfo info);

    void performDiagramElementAction(DiagramElement element, String actionName, Object params);
}
