package obnetec;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Starts editing the class name on a double click on the class name field, as the status bar
 * hint "Double click: edit Class Name" tells.
 */
class EditClassNameFieldMouseListener implements MouseListener {

	private final ObneTec _card;

	public EditClassNameFieldMouseListener(ObneTec card) {
		_card = card;
	}

	//------------------------------------------------------------
	// MouseListener implementation
	//------------------------------------------------------------

	public void mouseClicked(MouseEvent e) {
		// Exactly two: a third click of the same burst does not open the editor again, and other
		// buttons never open it.
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			ObneTecPane cardPane = _card.getCardPane();
			// No editor opens on a card that is no longer on a pane or lies on a pane that is not
			// modifiable.
			if (cardPane != null && cardPane.isModifiable()) {
				// Typing into the name is checked by the editor modifiable support registered on
				// the text area, so no check is needed to open the editor.
				_card.toClassNameEditingStart();
			}
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
