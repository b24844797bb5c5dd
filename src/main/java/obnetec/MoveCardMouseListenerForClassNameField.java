package obnetec;

import java.awt.event.MouseEvent;

/**
 * Lets the card also be moved by dragging its class name field. While the name is being edited
 * the field does not move the card.
 */
class MoveCardMouseListenerForClassNameField extends MoveCardMouseListener {

	public MoveCardMouseListenerForClassNameField(ObneTec card) {
		super(card);
	}

	protected boolean canStartMoving(MouseEvent e) {
		// A double click that does not drag never gets past the drag threshold, so it does not
		// move the card and is left to EditClassNameFieldMouseListener.
		if (e.getComponent() instanceof ObneTecClassNameField
		&& ((ObneTecClassNameField)e.getComponent()).isEditing()) {
			// While the name is edited, a press on the field is left to the text area and never
			// starts a move.
			return false;
		}
		return super.canStartMoving(e);
	}
}
