package obnetec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Moves the card by dragging its title bar. While dragging, the card is in its moving state
 * (ObneTec.setMoving), which paints only the outline and the class name; on release the new
 * position is written to the model and the pane is told it was modified.
 */
class MoveCardMouseListener implements MouseListener, MouseMotionListener {

	protected final ObneTec _card;

	/** Whether a press has started a possible move. */
	private boolean _isPressed;
	/** Whether the card is being moved. */
	private boolean _isMoving;
	/** Pointer position at the press, in the coordinates of the card's parent. */
	private Point _pressedPoint;
	/** Card position at the press. */
	private Point _pressedLocation;

	public MoveCardMouseListener(ObneTec card) {
		_card = card;
	}

	/**
	 * Whether the press may start a move: a plain left button press on a card that lies on a
	 * modifiable pane.
	 */
	protected boolean canStartMoving(MouseEvent e) {
		// A popup trigger is left to the menu listener and never starts a move.
		if (e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e)) {
			return false;
		}
		ObneTecPane cardPane = _card.getCardPane();
		return cardPane != null && cardPane.isModifiable() && _card.getParent() != null;
	}

	/**
	 * Returns the pointer position in the coordinates of the card's parent, which do not change
	 * while the card moves.
	 */
	private Point toParentPoint(MouseEvent e) {
		Container parent = _card.getParent();
		Component source = e.getComponent();
		return SwingUtilities.convertPoint(source, e.getPoint(), parent);
	}

	//------------------------------------------------------------
	// MouseListener implementation
	//------------------------------------------------------------

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// Every press starts without a move, so only a drag after this press can set the moving
		// state.
		_isMoving = false;
		_isPressed = canStartMoving(e);
		if (_isPressed) {
			_pressedPoint = toParentPoint(e);
			_pressedLocation = _card.getLocation();
		}
	}

	public void mouseReleased(MouseEvent e) {
		_isPressed = false;
		if (!_isMoving) {
			return;
		}
		_isMoving = false;
		_card.setMoving(false);
		// Reached only after a real move; a click or a drag within the threshold writes nothing to
		// the model.
		cardChanged(_card);
	}

	/**
	 * Writes a moved or resized card to the UI model, tells the pane that the diagram was
	 * modified and grows the pane to hold the card.
	 */
	static void cardChanged(ObneTec card) {
		ObneTecPane cardPane = card.getCardPane();
		card.modified();
		if (cardPane != null) {
			cardPane.fireModified();
			// toFitSize grows the pane to hold the card, and revalidate lays out the content pane
			// again at the new size.
			cardPane.toFitSize();
			cardPane.getContentPane().revalidate();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	//------------------------------------------------------------
	// MouseMotionListener implementation
	//------------------------------------------------------------

	public void mouseDragged(MouseEvent e) {
		if (!_isPressed || _card.getParent() == null) {
			return;
		}
		Point point = toParentPoint(e);
		// Offsets from the press, not from the last event, so missed drag events leave no drift.
		// Example: pressed at (100, 40) with the card at (30, 10), pointer now at (90, 55): dx
		// -10, dy 15, card to (20, 25).
		int dx = point.x - _pressedPoint.x;
		int dy = point.y - _pressedPoint.y;

		if (!_isMoving) {
			// Small movements of a click or a double click do not move the card.
			int threshold = DragSource.getDragThreshold();
			if (Math.abs(dx) <= threshold && Math.abs(dy) <= threshold) {
				return;
			}
			// The modifiable check runs once, when the move starts. If the editor refuses, the
			// rest of this drag is ignored.
			if (!_card.getEditorModifiableSupport().checkModifiable()) {
				_isPressed = false;
				return;
			}
			_isMoving = true;
			_card.setMoving(true);
		}

		// The card is kept inside the pane; negative positions are cut to 0.
		int x = Math.max(0, _pressedLocation.x + dx);
		int y = Math.max(0, _pressedLocation.y + dy);
		// There is no upper bound: the pane grows to hold the card when cardChanged runs on
		// release. Example: a card at x 5 dragged by dx -20 goes to 0, not -15.
		_card.setLocation(x, y, false);
	}

	public void mouseMoved(MouseEvent e) {
	}
}
