package obnetec;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Opens the card menu on a popup trigger over the class name field, the table or the table's
 * scroll pane. Both press and release are checked, as the trigger event differs by platform.
 */
public class ObneTecPopupMenuMouseListener implements MouseListener {

	private final ObneTecPopupMenu _popupMenu;

	public ObneTecPopupMenuMouseListener(ObneTecPopupMenu popupMenu) {
		_popupMenu = popupMenu;
	}

	/**
	 * Shows the menu at the pointer. The menu needs the point in table coordinates to find the
	 * row under the pointer; over the class name field the converted point lies above the table,
	 * where CRCTable.rowAtPoint gives -1, so only the card entries are offered there.
	 */
	private void mayShowPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		Component component = e.getComponent();
		// The card is found from the event's component, so one listener can serve every card. A
		// component outside a card opens nothing.
		ObneTec card = (ObneTec)SwingUtilities.getAncestorOfClass(ObneTec.class, component);
		if (card == null) {
			return;
		}
		Point tablePoint = SwingUtilities.convertPoint(component, e.getPoint(), card.getTable());
		// The menu is placed in the source component's coordinates; the table point only serves to
		// find the row.
		_popupMenu.show(component, e.getX(), e.getY(), tablePoint);
	}

	//------------------------------------------------------------
	// MouseListener implementation
	//------------------------------------------------------------

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		mayShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		mayShowPopup(e);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
