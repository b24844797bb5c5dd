// Stand-in for the host's vpmodel.metamodel.MetaModelElementCollection: an ordered element list.
package vpmodel.metamodel;

/**
 * An ordered list of model elements, e.g. the new child order for reorderChildren.
 */
public interface MetaModelElementCollection {

    void addMetaModelElement(MetaModelElement element);

    MetaModelElement[] toMetaModelElementArray();
}
