/*
 * Handles mouse presses and releases on the card pane. A popup trigger opens the pane's menu at
 * the click point, focus returns to the pane on every press and release, and releases are also
 * passed to actionForMouseEvent.
 */
package obnetec;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class ObneTecPaneMouseListener implements MouseListener {

	private ObneTecPane _cardPane;
	
	public ObneTecPaneMouseListener(ObneTecPane pane) {
		_cardPane = pane;
	}

	public void mouseClicked(MouseEvent e) {

	}

	/**
	 * Checked on both press and release because platforms differ in which event is the popup
	 * trigger.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			_cardPane.showPopupMenu(e.getComponent(), e.getX(), e.getY());
		}
		_cardPane.requestFocus();
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			_cardPane.showPopupMenu(e.getComponent(), e.getX(), e.getY());
		}
		_cardPane.requestFocus();
		
		_cardPane.actionForMouseEvent(e);
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}
}
