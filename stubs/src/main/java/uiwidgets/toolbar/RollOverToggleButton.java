// Stand-in for the host's uiwidgets.toolbar.RollOverToggleButton: a toolbar toggle button with rollover.
package uiwidgets.toolbar;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle button for tool bars that highlights while the mouse is over it.
 */
public class RollOverToggleButton extends JToggleButton {

    public RollOverToggleButton(Icon icon) {
        super(icon);
        setRolloverEnabled(true);
    }

    /** Sets or clears the current rollover highlight, e.g. when the tool goes back to its default. */
    public void setRollOver(boolean rollOver) {
        getModel().setRollover(rollOver);
    }
}
