// Stand-in for the host's spellchecker.BackgroundChecker: no dictionary, so no word is ever misspelled.
package spellchecker;

import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * Checks a text component's spelling in the background. Without a dictionary nothing is marked.
 */
public class BackgroundChecker {

    BackgroundChecker() {}

    public boolean isInMisspelledWord(Point point) {
        return false;
    }

    /** The suggestion menu for the word at (x, y), with at most maxSuggestions entries; empty here. */
    public JPopupMenu createPopupMenu(int x, int y, int maxSuggestions) {
        return new JPopupMenu();
    }

    /** Forgets earlier results; there are none to forget. */
    public void reset() {}
}
