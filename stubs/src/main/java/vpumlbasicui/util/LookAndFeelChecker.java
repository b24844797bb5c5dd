// Stand-in for the host's vpumlbasicui.util.LookAndFeelChecker: the alternative look and feel is never in use.
package vpumlbasicui.util;

/**
 * Tells which look and feel the host uses.
 */
public final class LookAndFeelChecker {

    private LookAndFeelChecker() {}

    /** The stand-in runs with Swing's own look and feel, so this is always false. */
    public static boolean isUseWinXPLAF() {
        return false;
    }
}
