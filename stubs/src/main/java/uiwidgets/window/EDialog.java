// Stand-in for the host's uiwidgets.window.EDialog: a dialog holder that records being shown instead of opening a window.
package uiwidgets.window;

import java.awt.Component;

import util.LogFile;

/**
 * The host's dialog frame around a dialog pane. The stand-in opens no window: showDialog()
 * records the dialog in lastShown and logs it, so nothing blocks.
 */
public class EDialog {

    /** The dialog most recently shown, for tests to check a hand-off. */
    public static EDialog lastShown;

    private Component _pane;

    private EDialog() {}

    /** Creates a dialog over the owner; the host uses modal and option to build its window. */
    public static EDialog createEDialog(Component owner, boolean modal, int option) {
        return new EDialog();
    }

    public void setEDialogPane(Component pane) {
        _pane = pane;
    }

    public Component getEDialogPane() {
        return _pane;
    }

    public void showDialog() {
        lastShown = this;
        LogFile.debug("Dialog shown: " + (_pane == null ? "no pane" : _pane.getClass().getName()));
    }
}
