package obnetec;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Makes the card active when it is clicked on its title bar, table scroll pane, status bar or
 * resize grip. The card takes the focus, and the pane's ObneTecOnFocusListener then makes it the
 * pane's active card.
 */
class RequestCardFocusMouseListener implements MouseListener {

	protected final ObneTec _card;

	public RequestCardFocusMouseListener(ObneTec card) {
		_card = card;
	}

	/**
	 * Gives the focus to the card. When the card already owns the focus, or cannot take it, no
	 * focus event comes, so the card is activated directly, as the focus listener would do.
	 */
	protected void requestCardFocus() {
		// When requestFocusInWindow returns true, the focus event comes later and the pane's focus
		// listener activates the card then. Only the other cases activate it here.
		if (_card.isFocusOwner() || !_card.requestFocusInWindow()) {
			activateCard();
		}
	}

	/**
	 * Makes the card the pane's active card without moving the focus. Nothing happens for a card
	 * that is already active or no longer on a pane.
	 */
	protected void activateCard() {
		ObneTecPane cardPane = _card.getCardPane();
		// An active card is not activated again on each press.
		if (cardPane != null && !_card.isActive()) {
			cardPane.activeCard(_card, true);
		}
	}

	//------------------------------------------------------------
	// MouseListener implementation
	//------------------------------------------------------------

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		requestCardFocus();
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
