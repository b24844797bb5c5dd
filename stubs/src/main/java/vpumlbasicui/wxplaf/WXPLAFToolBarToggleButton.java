// Stand-in for the host's vpumlbasicui.wxplaf.WXPLAFToolBarToggleButton: the tool-bar toggle button of one look and feel.
package vpumlbasicui.wxplaf;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * The tool-bar toggle button used under the host's alternative look and feel (never chosen here).
 */
public class WXPLAFToolBarToggleButton extends JToggleButton {

    public WXPLAFToolBarToggleButton(Icon icon) {
        super(icon);
        setRolloverEnabled(true);
    }
}
