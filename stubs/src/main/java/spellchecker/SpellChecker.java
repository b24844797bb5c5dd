// Stand-in for the host's spellchecker.SpellChecker: hands the checking on to LanguageTool.
package spellchecker;

import javax.swing.text.JTextComponent;

/**
 * Creates background spell checkers for text components.
 */
public final class SpellChecker {

    private static final SpellChecker INSTANCE = new SpellChecker();

    private SpellChecker() {}

    public static SpellChecker getInstance() {
        return INSTANCE;
    }

    public BackgroundChecker createBackgroundChecker(JTextComponent component) {
        return new BackgroundChecker(component);
    }
}
