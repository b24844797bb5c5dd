package obnetec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import util.ScreenUtil;

/**
 * Resizes the card by dragging the grip at the right end of its status bar. While dragging, only
 * the card's resize outline (created by ObneTec, one layer above the card) follows the pointer;
 * on release the card takes the outline's size, the size is written to the model and the pane is
 * told it was modified.
 */
class ResizeCardMouseListener implements MouseListener, MouseMotionListener {

	/** Smallest width and height of a card, before scaling for the screen. */
	private static final int MIN_CARD_SIZE = 50;

	private final ObneTec _card;
	private final JComponent _resizeShadowPane;

	/** Whether a press has started a possible resize. */
	private boolean _isPressed;
	/** Whether the card is being resized. */
	private boolean _isResizing;
	/** Pointer position at the press, in the coordinates of the card's parent. */
	private Point _pressedPoint;
	/** Card size at the press. */
	private Dimension _pressedSize;
	/** Size the card gets on release. */
	private Dimension _newSize;

	public ResizeCardMouseListener(ObneTec card, JComponent resizeShadowPane) {
		_card = card;
		_resizeShadowPane = resizeShadowPane;
	}

	/**
	 * Returns the pointer position in the coordinates of the card's parent.
	 */
	private Point toParentPoint(MouseEvent e) {
		Container parent = _card.getParent();
		Component source = e.getComponent();
		return SwingUtilities.convertPoint(source, e.getPoint(), parent);
	}

	/**
	 * Returns the smallest size the card may get: the title bar and the status bar stay whole.
	 */
	private Dimension getMinimumCardSize(MouseEvent e) {
		int min = ScreenUtil.getInstance().getScaledInt(MIN_CARD_SIZE);
		int minHeight = _card.getTitleBar().getHeight();
		// The grip lies in the status bar, so its parent is the status bar.
		Component statusBar = e.getComponent().getParent();
		if (statusBar != null) {
			minHeight += statusBar.getHeight();
		}
		// Example: at scale 1, a title bar of 20 and a status bar of 18 give 38, which is raised
		// to 50. The width is always the scaled minimum.
		return new Dimension(min, Math.max(min, minHeight));
	}

	/**
	 * Puts the outline over the card with the given size.
	 */
	private void showResizeShadow(Dimension size) {
		// The outline takes the card's position on every drag; only its size follows the pointer.
		_resizeShadowPane.setLocation(_card.getLocation());
		_resizeShadowPane.setSize(size);
		if (!_resizeShadowPane.isVisible()) {
			_resizeShadowPane.setVisible(true);
		}
		_resizeShadowPane.repaint();
	}

	//------------------------------------------------------------
	// MouseListener implementation
	//------------------------------------------------------------

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		_isResizing = false;
		ObneTecPane cardPane = _card.getCardPane();
		_isPressed = !e.isPopupTrigger() && SwingUtilities.isLeftMouseButton(e)
			&& cardPane != null && cardPane.isModifiable() && _card.getParent() != null;
		if (_isPressed) {
			_pressedPoint = toParentPoint(e);
			_pressedSize = _card.getSize();
			// Until the first drag, the new size equals the old one.
			_newSize = _pressedSize;
		}
	}

	public void mouseReleased(MouseEvent e) {
		_isPressed = false;
		if (!_isResizing) {
			return;
		}
		_isResizing = false;
		_resizeShadowPane.setVisible(false);

		// A drag that ends at the starting size, or is held at a minimum the card already had,
		// writes nothing.
		if (!_newSize.equals(_pressedSize)) {
			// Sized as fitToSize sizes the card; the children are laid out at once so that the
			// table fits its rows to the new width.
			_card.setSize(_newSize);
			_card.setPreferredSize(_newSize);
			_card.validate();
			_card.repaint();
			MoveCardMouseListener.cardChanged(_card);
		}
	}

	public void mouseEntered(MouseEvent e) {
		// The cursor belongs to the grip only, so it never needs to be reset.
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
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
		if (!_isResizing) {
			// The modifiable check runs once, when the resize starts. If the editor refuses, the
			// rest of this drag is ignored.
			if (!_card.getEditorModifiableSupport().checkModifiable()) {
				_isPressed = false;
				return;
			}
			_isResizing = true;
		}

		Point point = toParentPoint(e);
		// Read on every drag, since it comes from the current heights of the title and status
		// bars.
		Dimension min = getMinimumCardSize(e);
		// Example: pressed size 200 x 150 at (300, 200), pointer at (250, 260): 150 x 210. With
		// the pointer at (100, 200), the width of 0 is raised to the minimum.
		_newSize = new Dimension(
			Math.max(min.width, _pressedSize.width + point.x - _pressedPoint.x),
			Math.max(min.height, _pressedSize.height + point.y - _pressedPoint.y));
		// Only the outline changes while dragging; the card keeps its size until release.
		showResizeShadow(_newSize);
	}

	public void mouseMoved(MouseEvent e) {
	}
}
