package obnetec;

import java.awt.event.MouseEvent;

/**
 * Makes the card active when its table is clicked. The table's own UI gives the focus to the
 * table (and starts cell editing), so the card is activated without taking the focus away.
 */
class RequestCardFocusMouseListenerForTable extends RequestCardFocusMouseListener {

	private final CRCTable _table;

	public RequestCardFocusMouseListenerForTable(ObneTec card, CRCTable table) {
		super(card);
		_table = table;
	}

	public void mousePressed(MouseEvent e) {
		// Activated directly, not through requestCardFocus, which would pull the focus away from
		// the table to the card.
		activateCard();
		// A table that does not take the focus on a click leaves it with the card.
		if (!_table.isRequestFocusEnabled() && !_card.isFocusOwner()) {
			_card.requestFocusInWindow();
		}
	}
}
