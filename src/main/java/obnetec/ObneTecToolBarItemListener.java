/*
 * Connects one toolbar toggle button to a pane state: action events and mouse presses send the
 * pane to _state with the current lock flag, and clicks update that flag.
 */
package obnetec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JToggleButton;

/**
 * ObneTecToolBarItemListener
 */
public class ObneTecToolBarItemListener implements ActionListener, MouseListener {
    private final JToggleButton _item;
    private final ObneTecPane _cardPane;
    private final int _state;
    
    /**
     * Lock flag passed on with every toState call; it starts false.
     */
    private boolean _isLock;
    
    public ObneTecToolBarItemListener( 
        JToggleButton item, 
        ObneTecPane cardPane, 
        int state ){

        _item     = item;
        _cardPane = cardPane;
        _state    = state;
    }

    public void actionPerformed( ActionEvent evt ){
    	_cardPane.toState( _item, _state, _isLock );
    }
    
    public void mouseClicked( MouseEvent evt ){
		// a multi-click locks the tool state, a single click unlocks it
		boolean isLock = ( evt.getClickCount() == 1 ) ? false : true;
		// toState is called only when the flag changes; a double click delivers count 1 (unlock)
		// and then count 2 (lock).
		if( _isLock != isLock ){
			_isLock = isLock;
			_cardPane.toState( _item, _state, _isLock );
		}
    }
    public void mouseEntered( MouseEvent evt ){}
    public void mouseExited( MouseEvent evt ){}
    public void mousePressed( MouseEvent evt ){
    	_cardPane.toState( _item, _state, _isLock );
    }
    public void mouseReleased( MouseEvent evt ){}
}
