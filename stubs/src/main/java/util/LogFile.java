// Stand-in for the host's util.LogFile: prints to standard error.
package util;

/**
 * The host's log. Messages go to standard error with their level; throwables with their stack trace.
 */
public final class LogFile {

    private LogFile() {}

    public static void debug(String message) {
        log("DEBUG", message);
    }

    public static void debug(Throwable t) {
        log("DEBUG", t);
    }

    public static void warning(String message) {
        log("WARNING", message);
    }

    public static void warning(Throwable t) {
        log("WARNING", t);
    }

    public static void error(String message) {
        log("ERROR", message);
    }

    private static void log(String level, String message) {
        System.err.println("[" + level + "] " + message);
    }

    private static void log(String level, Throwable t) {
        System.err.print("[" + level + "] ");
        t.printStackTrace(System.err);
    }
}
