// Stand-in for the host's vpmodel.vpuimodel.ObneTecDiagramUIModel: a CRC card diagram.
package vpmodel.vpuimodel;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import vpmodel.lock.LockableElement;
import vpmodel.metamodel.MetaModelElement;
import vpmodel.vpuimodel.shape.ObneTecUIModel;

/**
 * A CRC card diagram: its cards, background, parent model and modification stamps. Setting the
 * background fires the PropertyChangeEvent "diagramBackground" synchronously.
 */
public class ObneTecDiagramUIModel implements DiagramUIModel, LockableElement {

    private final String _id = UUID.randomUUID().toString();
    private final UIModelRepository _uiModelRepository;
    private final PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);
    private final List<DiagramElement> _elements = new ArrayList<>();
    private String _nickname;
    private boolean _allowModify = true;
    private Color _diagramBackground = Color.WHITE;
    private long _lastModified;
    private String _pmLastModified;
    private int _openedCount;

    /** Creates the diagram and adds it to the repository. */
    public ObneTecDiagramUIModel(UIModelRepository uiModelRepository, String nickname) {
        _uiModelRepository = uiModelRepository;
        _nickname = nickname;
        uiModelRepository.addDiagramUIModel(this);
    }

    public String getId() {
        return _id;
    }

    public String getNickname() {
        return _nickname;
    }

    public void setNickname(String nickname) {
        _nickname = nickname;
    }

    public UIModelRepository getUIModelRepository() {
        return _uiModelRepository;
    }

    /**
     * The model element the diagram belongs to (new cards are created under it), or null: the
     * stand-in project keeps its diagrams at the top level.
     */
    public MetaModelElement getParentModel() {
        return null;
    }

    public boolean isAllowModify() {
        return _allowModify;
    }

    public void setAllowModify(boolean allowModify) {
        _allowModify = allowModify;
    }

    public Color getDiagramBackground() {
        return _diagramBackground;
    }

    public void setDiagramBackground(Color diagramBackground) {
        Color oldBackground = _diagramBackground;
        _diagramBackground = diagramBackground;
        _changeSupport.firePropertyChange("diagramBackground", oldBackground, diagramBackground);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Creates an element of the type ("ObneTec" only) for this diagram; it is added to the diagram
     * only if {@code addToDiagram} is true.
     */
    public DiagramElement createDiagramElement(String type, boolean addToDiagram) {
        if (!"ObneTec".equals(type)) {
            throw new IllegalArgumentException("Unknown diagram element type: " + type);
        }
        ObneTecUIModel element = new ObneTecUIModel(this);
        if (addToDiagram) {
            addDiagramElement(element);
        }
        return element;
    }

    public void addDiagramElement(DiagramElement element) {
        if (!_elements.contains(element)) {
            _elements.add(element);
        }
    }

    public void removeDiagramElement(DiagramElement element) {
        _elements.remove(element);
    }

    public DiagramElement[] toDiagramElementArray() {
        return _elements.toArray(new DiagramElement[0]);
    }

    public long getLastModified() {
        return _lastModified;
    }

    public void setLastModified(long lastModified) {
        _lastModified = lastModified;
    }

    public String getPmLastModified() {
        return _pmLastModified;
    }

    public void setPmLastModified(String pmLastModified) {
        _pmLastModified = pmLastModified;
    }

    /** Records that an editor has opened the diagram. */
    public void fireDiagramUIModelOpened() {
        _openedCount++;
    }

    public int getOpenedCount() {
        return _openedCount;
    }
}
