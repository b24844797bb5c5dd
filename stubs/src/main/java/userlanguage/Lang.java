// Stand-in for the host's userlanguage.Lang: no translations, every text is returned as is.
package userlanguage;

/**
 * Static translation shortcut.
 */
public final class Lang {

    private Lang() {}

    /** Returns the text unchanged; null stays null. */
    public static String translate(String text) {
        return LanguageController.instance().getString(text);
    }
}
