// Stand-in for the host's vpumlbasicui.transferable.DiagramIDModel: the id of a dragged diagram or diagram element.
package vpumlbasicui.transferable;

/**
 * Identifies a dragged diagram item: its id and a type letter ('a' = diagram element).
 */
public class DiagramIDModel {

    private final String _id;
    private final char _type;

    public DiagramIDModel(String id, char type) {
        _id = id;
        _type = type;
    }

    public String getID() {
        return _id;
    }

    public char getType() {
        return _type;
    }
}
