package obnetec;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Finishes editing the class name when its text area loses the focus. The spell check menu
 * takes the focus while it is open, so nothing is finished then; a temporary loss (another
 * window activated) keeps the edit open as well.
 */
class ClassNameFieldOnFoucsListenerForField implements FocusListener {

	private final ObneTec _card;
	private final ObneTecClassNameField _nameField;

	public ClassNameFieldOnFoucsListenerForField(ObneTec card, ObneTecClassNameField nameField) {
		_card = card;
		_nameField = nameField;
	}

	//------------------------------------------------------------
	// FocusListener implementation
	//------------------------------------------------------------

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		// After a temporary loss the focus comes back with the window, and the edit goes on where
		// it stopped.
		if (e.isTemporary() || _nameField.isPopupVisible()) {
			return;
		}
		// Does nothing when the name is not being edited, e.g. after Enter or Escape.
		_card.toClassNameEditingFinish();
	}
}
