package obnetec;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Keys of the class name text area: Enter commits the edit and Escape cancels it. Any other key
 * checks the name again, so the invalid-name mark follows the typing.
 */
class ClassNameFieldKeyListener implements KeyListener {

	private final ObneTecClassNameField _nameField;

	public ClassNameFieldKeyListener(ObneTecClassNameField nameField) {
		_nameField = nameField;
	}

	//------------------------------------------------------------
	// KeyListener implementation
	//------------------------------------------------------------

	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			// Consumed so that the text area does not insert a line break; a class name has
			// one line.
			e.consume();
			// The key is consumed even when no edit is open, so Enter never puts a second line
			// into the name.
			if (_nameField.isEditing()) {
				_nameField.finishEditing();
			}
			break;
		case KeyEvent.VK_ESCAPE:
			// Consumed so that key bindings of the text area and its ancestors do not act on
			// Escape as well.
			e.consume();
			if (_nameField.isEditing()) {
				_nameField.cancelEditing();
			}
			break;
		default:
			break;
		}
	}

	public void keyReleased(KeyEvent e) {
		// The text has changed by the time the key is released, not yet when it is pressed or
		// typed.
		if (_nameField.isEditing()) {
			_nameField.validationCheck();
		}
	}

	public void keyTyped(KeyEvent e) {
	}
}
