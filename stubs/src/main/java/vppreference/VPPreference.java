// Stand-in for the host's vppreference.VPPreference: the user's preferences, at their defaults.
package vppreference;

/**
 * The host's preferences. Only the diagram options are read here.
 */
public final class VPPreference {

    private static final VPPreference INSTANCE = new VPPreference();

    private final DiagramOptions _diagramOptions = new DiagramOptions();

    private VPPreference() {}

    public static VPPreference instance() {
        return INSTANCE;
    }

    public DiagramOptions getDiagramOptions() {
        return _diagramOptions;
    }

    /** Diagram editing options (the host's type for them is not named by the project). */
    public static final class DiagramOptions {

        /** The key that makes a new line in a text cell: 0 = Ctrl+Enter (the default), 1 = Enter, 2 = Alt+Enter. */
        public int getCreateNewLineKey() {
            return 0;
        }
    }
}
