package obnetec;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Makes whichever card gains focus the pane's active card; the event source must be a ObneTec.
 */
class ObneTecOnFocusListener implements FocusListener {

	private ObneTecPane _cardPane;
	
	public ObneTecOnFocusListener(ObneTecPane pane) {
		_cardPane = pane;
	}
	
	//------------------------------------------------------------
	// FocusListener implementation
	//------------------------------------------------------------

	public void focusGained(FocusEvent e) {
		_cardPane.activeCard((ObneTec)e.getSource(), true);
	}

	public void focusLost(FocusEvent e) {
	}
}
