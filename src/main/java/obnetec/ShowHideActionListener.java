/*
 * Shows or hides a menu item's row block in the card's table, but only when the card's modifiable
 * check passes; otherwise the check box is put back to the row's current display state.
 */
package obnetec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowHideActionListener implements ActionListener {
    
    private ObneTec _card;
    private ContainRowCheckBoxMenuItem _menuItem;
    
    public ShowHideActionListener(ObneTec card, ContainRowCheckBoxMenuItem menuItem) {
        _card = card;
        _menuItem = menuItem;
    }
    
    private boolean _ignore = false;
    
    public void actionPerformed(ActionEvent e) {
        ContainRowCheckBoxMenuItem menuItem = _menuItem;
        if (! _card.getEditorModifiableSupport().checkModifiable()) {
            boolean originalIgnore = _ignore;
            try {
                // Reverts the toggle; _ignore is held true only for this call and restored in
                // finally, even if setSelected throws.
                _ignore = true;
                menuItem.setSelected(menuItem.getRow().shouldDisplay());                
            } finally {
                _ignore = originalIgnore;
            }
            return;
        }
        if (menuItem.isSelected()) {
            _card.getTable().showRowBlock(menuItem.getRow());
        } else {
            _card.getTable().hideRowBlock(menuItem.getRow());
        }
        _card.modified();
        _card.getCardPane().fireModified();
    }
    
}
