// Stand-in for the host's vpmodel.metamodel.MetaModelElementCollectionImpl: a list-backed collection.
package vpmodel.metamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the elements in the order they were added.
 */
public class MetaModelElementCollectionImpl implements MetaModelElementCollection {

    private final List<MetaModelElement> _elements = new ArrayList<>();

    public void addMetaModelElement(MetaModelElement element) {
        _elements.add(element);
    }

    public MetaModelElement[] toMetaModelElementArray() {
        return _elements.toArray(new MetaModelElement[0]);
    }
}
