// Stand-in for the host's vpmodel.metamodel.MetaModelElement: an in-memory model element.
package vpmodel.metamodel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import vpmodel.lock.LockableElement;

/**
 * A model element with a unique id, a model type, a name, a nickname (the displayed name, which
 * follows the name until it is set), string model properties and ordered children.
 * <p>
 * Changes are reported synchronously as PropertyChangeEvents from this element: "name" (name or
 * nickname), "documentation", "collaborator" and any other model property under its own name,
 * "childAdded" (newValue = the child), "childRemoved" (oldValue = the child) and "reorderChild".
 * A change of the displayed nickname is also reported to the repository's listeners as
 * "nickname".
 */
public class MetaModelElement implements LockableElement {

    private final String _id = UUID.randomUUID().toString();
    private final String _modelType;
    private final PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);
    private final Map<String, String> _modelProperties = new HashMap<>();
    private final List<MetaModelElement> _children = new ArrayList<>();
    private String _name;
    private String _nickname;
    private String _htmlDescription;
    private MetaModelElement _parent;
    private ModelRepository _modelRepository;
    private int _modifiedCount;

    public MetaModelElement(String modelType) {
        _modelType = modelType;
    }

    public String getId() {
        return _id;
    }

    public String getModelType() {
        return _modelType;
    }

    public MetaModelElement getParent() {
        return _parent;
    }

    // --- names ---

    public String getName() {
        return _name;
    }

    /** Sets the name of a new element without reporting it. */
    public void setNameForCreate(String name) {
        _name = name;
    }

    public void setName(String name) {
        String oldName = _name;
        String oldNickname = getNickname();
        _name = name;
        _changeSupport.firePropertyChange("name", oldName, name);
        fireNicknameChanged(oldNickname, getNickname());
    }

    /** The displayed name: the nickname if one was set, otherwise the name. */
    public String getNickname() {
        return _nickname != null ? _nickname : _name;
    }

    public void setNickname(String nickname) {
        String oldNickname = getNickname();
        _nickname = nickname;
        _changeSupport.firePropertyChange("name", oldNickname, getNickname());
        fireNicknameChanged(oldNickname, getNickname());
    }

    private void fireNicknameChanged(String oldNickname, String newNickname) {
        if (_modelRepository != null && !Objects.equals(oldNickname, newNickname)) {
            _modelRepository.fireModelRepositoryPropertyChanged("nickname", oldNickname, newNickname);
        }
    }

    // --- model properties ---

    public String getModelPropertyAsString(String propertyName) {
        return _modelProperties.get(propertyName);
    }

    /** Stores the value and fires a PropertyChangeEvent named after the property. */
    public void setModelPropertyAsString(String propertyName, String value) {
        String oldValue = _modelProperties.put(propertyName, value);
        _changeSupport.firePropertyChange(propertyName, oldValue, value);
    }

    /** The description is the "documentation" model property. */
    public String getDescription() {
        return getModelPropertyAsString("documentation");
    }

    public void setDescription(String description) {
        setModelPropertyAsString("documentation", description);
    }

    public String getHTMLDescription() {
        return _htmlDescription;
    }

    public void setHTMLDescription(String htmlDescription) {
        _htmlDescription = htmlDescription;
    }

    /** Records that the element was modified. */
    public void modified() {
        _modifiedCount++;
    }

    public int getModifiedCount() {
        return _modifiedCount;
    }

    // --- listeners ---

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _changeSupport.removePropertyChangeListener(listener);
    }

    // --- children ---

    public MetaModelElement createChild(String modelType) {
        return createChild(modelType, null);
    }

    /** Creates a child of the given type at the end of the children, then fires "childAdded". */
    public MetaModelElement createChild(String modelType, String name) {
        MetaModelElement child = ModelElementFactory.getInstance().createMetaModelElement(modelType);
        child.setNameForCreate(name);
        child._parent = this;
        child.setModelRepository(_modelRepository);
        _children.add(child);
        _changeSupport.firePropertyChange("childAdded", null, child);
        return child;
    }

    /** Removes a direct child, then fires "childRemoved". Anything else is ignored. */
    public void removeChild(MetaModelElement child) {
        if (child != null && _children.remove(child)) {
            child._parent = null;
            _changeSupport.firePropertyChange("childRemoved", child, null);
        }
    }

    /**
     * Puts the children in the order of the collection (children it lacks keep their order after
     * them), then fires "reorderChild".
     */
    public void reorderChildren(MetaModelElementCollection collection) {
        List<MetaModelElement> ordered = new ArrayList<>();
        for (MetaModelElement element : collection.toMetaModelElementArray()) {
            if (_children.contains(element) && !ordered.contains(element)) {
                ordered.add(element);
            }
        }
        for (MetaModelElement child : _children) {
            if (!ordered.contains(child)) {
                ordered.add(child);
            }
        }
        _children.clear();
        _children.addAll(ordered);
        _changeSupport.firePropertyChange("reorderChild", null, null);
    }

    /**
     * Moves this element so that it becomes child number {@code index} among its parent's children
     * of the same model type (past the last one if the index is too big). No event is fired.
     */
    public void setIndexInParent(int index) {
        if (_parent == null || _parent.indexOfChild(this) == index) {
            return;
        }
        List<MetaModelElement> siblings = _parent._children;
        int position = siblings.indexOf(this);
        siblings.remove(position);
        List<MetaModelElement> sameType = _parent.childrenOfType(_modelType);
        if (!sameType.isEmpty()) {
            position = index < sameType.size()
                ? siblings.indexOf(sameType.get(Math.max(index, 0)))
                : siblings.indexOf(sameType.get(sameType.size() - 1)) + 1;
        }
        siblings.add(position, this);
    }

    private List<MetaModelElement> childrenOfType(String modelType) {
        List<MetaModelElement> result = new ArrayList<>();
        for (MetaModelElement child : _children) {
            if (child._modelType.equals(modelType)) {
                result.add(child);
            }
        }
        return result;
    }

    /** The child at the index counted among the children of the given type, or null. */
    public MetaModelElement getChildAt(String modelType, int index) {
        List<MetaModelElement> children = childrenOfType(modelType);
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    /** The index of the child among the children of its own type, or -1. */
    public int indexOfChild(MetaModelElement child) {
        return child == null ? -1 : childrenOfType(child._modelType).indexOf(child);
    }

    public int childrenCount(String modelType) {
        return childrenOfType(modelType).size();
    }

    public MetaModelElement getChildById(String id) {
        for (MetaModelElement child : _children) {
            if (child._id.equals(id)) {
                return child;
            }
        }
        return null;
    }

    public MetaModelElement[] toChildrenArray() {
        return _children.toArray(new MetaModelElement[0]);
    }

    public MetaModelElement[] toChildrenArray(String modelType) {
        return childrenOfType(modelType).toArray(new MetaModelElement[0]);
    }

    /** Iterates over a snapshot of the children. */
    public Iterator<MetaModelElement> childIterator() {
        return new ArrayList<>(_children).iterator();
    }

    public Iterator<MetaModelElement> childIterator(String modelType) {
        return childrenOfType(modelType).iterator();
    }

    // --- repository ---

    /** Links this element and its descendants to the repository that reports their nicknames. */
    void setModelRepository(ModelRepository modelRepository) {
        _modelRepository = modelRepository;
        for (MetaModelElement child : _children) {
            child.setModelRepository(modelRepository);
        }
    }
}
