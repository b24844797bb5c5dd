// Stand-in for the host's vpmodel.vpuimodel.shape.ObneTecUIModel: a CRC card shape on a diagram.
package vpmodel.vpuimodel.shape;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import vpmodel.metamodel.MetaModelElement;
import vpmodel.vpuimodel.DiagramElement;
import vpmodel.vpuimodel.DiagramElementDeleteController;
import vpmodel.vpuimodel.DiagramElementListener;
import vpmodel.vpuimodel.ObneTecDiagramUIModel;

/**
 * A card shape: its bounds, its model element and the ordered display state of its rows. Its
 * listeners are called synchronously when it is deleted or shows another model element.
 */
public class ObneTecUIModel implements DiagramElement {

    private final String _id = UUID.randomUUID().toString();
    private final ObneTecDiagramUIModel _diagram;
    private final List<ObneTecRow> _rows = new ArrayList<>();
    private final List<DiagramElementListener> _listeners = new ArrayList<>();
    private MetaModelElement _metaModelElement;
    private int _x;
    private int _y;
    private int _width;
    private int _height;
    private int _modifiedCount;

    /** Creates a shape for the diagram; the diagram's addDiagramElement puts it on the diagram. */
    public ObneTecUIModel(ObneTecDiagramUIModel diagram) {
        _diagram = diagram;
    }

    public String getId() {
        return _id;
    }

    public MetaModelElement getMetaModelElement() {
        return _metaModelElement;
    }

    /** Sets the model element; replacing one calls metaModelElementChanged on the listeners. */
    public void setMetaModelElement(MetaModelElement metaModelElement) {
        MetaModelElement oldElement = _metaModelElement;
        _metaModelElement = metaModelElement;
        if (oldElement != null && oldElement != metaModelElement) {
            for (DiagramElementListener listener : new ArrayList<>(_listeners)) {
                listener.metaModelElementChanged(oldElement, metaModelElement);
            }
        }
    }

    // --- bounds ---

    public int getX() {
        return _x;
    }

    public int getY() {
        return _y;
    }

    public int getWidth() {
        return _width;
    }

    public void setWidth(int width) {
        _width = width;
    }

    public int getHeight() {
        return _height;
    }

    public void setHeight(int height) {
        _height = height;
    }

    public void setBounds(int x, int y, int width, int height) {
        _x = x;
        _y = y;
        _width = width;
        _height = height;
    }

    // --- rows ---

    public void addObneTecRow(ObneTecRow row) {
        _rows.add(row);
    }

    public void removeObneTecRow(ObneTecRow row) {
        _rows.remove(row);
    }

    public ObneTecRow getObneTecRowAt(int index) {
        return _rows.get(index);
    }

    public int obneTecRowCount() {
        return _rows.size();
    }

    public ObneTecRow[] toObneTecRowArray() {
        return _rows.toArray(new ObneTecRow[0]);
    }

    // --- changes ---

    /** Records that the shape was modified. */
    public void modified() {
        _modifiedCount++;
    }

    public int getModifiedCount() {
        return _modifiedCount;
    }

    public void addDiagramElementListener(DiagramElementListener listener) {
        _listeners.add(listener);
    }

    /** Takes the shape off its diagram, then calls diagramElementDeleted on the listeners. */
    public void delete(DiagramElementDeleteController controller) {
        _diagram.removeDiagramElement(this);
        for (DiagramElementListener listener : new ArrayList<>(_listeners)) {
            listener.diagramElementDeleted(this, controller);
        }
    }
}
