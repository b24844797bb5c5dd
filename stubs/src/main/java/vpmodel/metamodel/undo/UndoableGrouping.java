// Stand-in for the host's vpmodel.metamodel.undo.UndoableGrouping: groups edits into one undo step.
package vpmodel.metamodel.undo;

/**
 * Records the grouping calls; the stand-in model has no undo history.
 */
public class UndoableGrouping {

    private boolean _grouping;
    private int _groupingType;
    private boolean _cancelled;

    public void startGrouping(int groupingType) {
        _grouping = true;
        _groupingType = groupingType;
        _cancelled = false;
    }

    public void cancelGrouping(boolean cancelled) {
        _cancelled = cancelled;
    }

    public void endGrouping() {
        _grouping = false;
    }
}
