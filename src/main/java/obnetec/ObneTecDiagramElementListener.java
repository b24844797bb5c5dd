/*
 * Forwards a diagram element's events to a single card so the card follows its model. A delete
 * calls the card's r_delete with false, and a name update renames the card to the metamodel
 * nickname. A metamodel change reloads the card from the UI model and then renames it from the new
 * state. All other events in the listener interface are received and ignored.
 */
package obnetec;

import vpmodel.metamodel.MetaModelElement;
import vpmodel.vpuimodel.ConnectorUIModel;
import vpmodel.vpuimodel.DiagramElement;
import vpmodel.vpuimodel.DiagramElementDeleteController;
import vpmodel.vpuimodel.DiagramElementListener;
import vpmodel.vpuimodel.SendToInfo;
import vpmodel.vpuimodel.ShapeUIModel;

public class ObneTecDiagramElementListener implements DiagramElementListener {
    private ObneTec _card;

    public ObneTecDiagramElementListener(ObneTec card) {
        _card = card;
    }

    public void diagramElementDeleted(DiagramElement element,
                                      DiagramElementDeleteController controller) {
        // The controller is not consulted; the card always receives false.
        _card.r_delete(false);
    }

    public void nameUpdated(DiagramElement element) {
        // Expects the element to have a metamodel element, whose nickname becomes the card's name.
        _card.r_setName(element.getMetaModelElement().getNickname());
    }

    public void metaModelElementChanged(MetaModelElement oldState,
                                        MetaModelElement newState) {
        // The reload happens even when newState is null; only the rename needs a new state, and it
        // runs after the reload.
        _card.readFromUIModel();
        if (newState != null) {
            _card.r_setName(newState.getNickname());
        }
    }

    public void diagramElementUndeleted(DiagramElement element,
                                        DiagramElementDeleteController controller) {
    }
    
    public void childAdded(DiagramElement parentElement, ShapeUIModel childShape) {
    }
    
    public void childRemoved(DiagramElement parentElement, ShapeUIModel childShape) {
    }
    
	public void fromConnectorAdded(DiagramElement fromElement,
			ConnectorUIModel connector) {
		
	}
	
	public void fromConnectorRemoved(DiagramElement fromElement,
			ConnectorUIModel connector) {
		
	}
	
	public void toConnectorAdded(DiagramElement toElement,
			ConnectorUIModel connector) {
		
	}
	
	public void toConnectorRemoved(DiagramElement toElement,
			ConnectorUIModel connector) {
		
	}	

    public void diagramElementPropertyChange(DiagramElement element, String propName) {
    }

    public void propertyUpdated(DiagramElement element) {
    }

    public void fireReflectRelationshipModelChange() {
        // do nothing
    }
    
	public void sendTo(SendToInfo info) {
	}
	
	public void performDiagramElementAction(DiagramElement el,
			String actionName, Object params) {
		// do nothing
	}
}
