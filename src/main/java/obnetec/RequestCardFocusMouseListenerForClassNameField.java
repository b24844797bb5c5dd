package obnetec;

import java.awt.event.MouseEvent;

/**
 * Makes the card active when its class name field is clicked. While the class name is being
 * edited the text area keeps the focus, so the card is only activated; otherwise the card takes
 * the focus as for the other parts of the card.
 */
class RequestCardFocusMouseListenerForClassNameField extends RequestCardFocusMouseListener {

	private final ObneTecClassNameField _nameField;

	public RequestCardFocusMouseListenerForClassNameField(ObneTec card, ObneTecClassNameField nameField) {
		super(card);
		_nameField = nameField;
	}

	public void mousePressed(MouseEvent e) {
		if (_nameField.isEditing()) {
			// Taking the focus for the card would make the text area lose it, and its focus
			// listener would then finish the edit.
			activateCard();
		} else {
			requestCardFocus();
		}
	}
}
