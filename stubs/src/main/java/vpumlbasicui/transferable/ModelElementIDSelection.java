// Stand-in for the host's vpumlbasicui.transferable.ModelElementIDSelection: transfers model element ids (String[]) within the JVM.
package vpumlbasicui.transferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A Transferable carrying an array of model element ids, for drag and drop inside the application.
 */
public class ModelElementIDSelection implements Transferable {

    /** JVM-local flavour whose transfer data is a String[] of model element ids. */
    public static final DataFlavor META_MODEL_ELEMENT_ID_DATAFLAVOR = createFlavor();

    private final String[] _ids;

    public ModelElementIDSelection(String[] ids) {
        _ids = ids;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {META_MODEL_ELEMENT_ID_DATAFLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return META_MODEL_ELEMENT_ID_DATAFLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return _ids;
    }

    private static DataFlavor createFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + String[].class.getName() + "\"",
                    "Model element IDs", ModelElementIDSelection.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
