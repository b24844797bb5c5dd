// Stand-in for the host's userlanguage.LanguageController: no translations, every key is its own text.
package userlanguage;

/**
 * Looks up user-interface text. Without translation tables the key itself is the text.
 */
public final class LanguageController {

    private static final LanguageController INSTANCE = new LanguageController();

    private LanguageController() {}

    public static LanguageController instance() {
        return INSTANCE;
    }

    /** Returns the key unchanged; null stays null. */
    public String getString(String key) {
        return key;
    }
}
