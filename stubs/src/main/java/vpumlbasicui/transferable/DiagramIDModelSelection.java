// Stand-in for the host's vpumlbasicui.transferable.DiagramIDModelSelection: transfers DiagramIDModel[] within the JVM.
package vpumlbasicui.transferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A Transferable carrying an array of diagram ids, for drag and drop inside the application.
 */
public class DiagramIDModelSelection implements Transferable {

    /** JVM-local flavour whose transfer data is a DiagramIDModel[]. */
    public static final DataFlavor DIAGRAM_ID_MODEL_DATAFLAVOR = createFlavor();

    private final DiagramIDModel[] _models;

    public DiagramIDModelSelection(DiagramIDModel[] models) {
        _models = models;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DIAGRAM_ID_MODEL_DATAFLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DIAGRAM_ID_MODEL_DATAFLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return _models;
    }

    private static DataFlavor createFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + DiagramIDModel[].class.getName() + "\"",
                    "Diagram IDs", DiagramIDModel.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
