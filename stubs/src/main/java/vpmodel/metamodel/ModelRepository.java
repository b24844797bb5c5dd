// Stand-in for the host's vpmodel.metamodel.ModelRepository: the project's top-level model elements.
package vpmodel.metamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the top-level model elements and reports property changes of any element in it (the
 * nickname) to its listeners, synchronously.
 */
public class ModelRepository {

    private final List<MetaModelElement> _elements = new ArrayList<>();
    private final List<ModelRepositoryListener> _listeners = new ArrayList<>();

    /** Creates an element of the type with the name and adds it to this repository. */
    public MetaModelElement createMetaModelElement(String modelType, String name) {
        MetaModelElement element = ModelElementFactory.getInstance().createMetaModelElement(modelType);
        element.setNameForCreate(name);
        addMetaModelElement(element);
        return element;
    }

    public void addMetaModelElement(MetaModelElement element) {
        if (!_elements.contains(element)) {
            _elements.add(element);
        }
        element.setModelRepository(this);
    }

    /** The top-level elements. */
    public MetaModelElement[] toMetaModelElementArray() {
        return _elements.toArray(new MetaModelElement[0]);
    }

    /** Finds an element by id among the top-level elements and all their descendants. */
    public MetaModelElement getMetaModelElementById(String id) {
        return findById(_elements.toArray(new MetaModelElement[0]), id);
    }

    private static MetaModelElement findById(MetaModelElement[] elements, String id) {
        for (MetaModelElement element : elements) {
            MetaModelElement found = element.getId().equals(id)
                ? element : findById(element.toChildrenArray(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Adds the listener; null is ignored, as PropertyChangeSupport does. */
    public void addModelRepositoryListener(ModelRepositoryListener listener) {
        if (listener != null) {
            _listeners.add(listener);
        }
    }

    public void removeModelRepositoryListener(ModelRepositoryListener listener) {
        _listeners.remove(listener);
    }

    /** Calls every listener with this repository as the source. */
    void fireModelRepositoryPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        for (ModelRepositoryListener listener : new ArrayList<>(_listeners)) {
            listener.modelRepositoryPropertyChanged(this, propertyName, oldValue, newValue);
        }
    }
}
