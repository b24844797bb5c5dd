// Stand-in for the host's swingui.SwingUI: hands the standard dialogs on to Swing.
package swingui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JOptionPane;

/**
 * The host's dialog helpers.
 */
public final class SwingUI {

    private SwingUI() {}

    /** Asks a question; returns a JOptionPane option such as YES_OPTION. */
    public static int showConfirmDialog(Component parent, String message, String title, int optionType) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType);
    }

    /** Lets the user choose a colour; returns null if cancelled. */
    public static Color showJColorChooserDialog(Component parent, String title, Color initial) {
        return JColorChooser.showDialog(parent, title, initial);
    }
}
