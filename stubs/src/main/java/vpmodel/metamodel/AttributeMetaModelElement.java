// Stand-in for the host's vpmodel.metamodel.AttributeMetaModelElement: a UML class attribute.
package vpmodel.metamodel;

/**
 * An attribute of a UML class (model type "Attribute").
 */
public class AttributeMetaModelElement extends MetaModelElement {

    public AttributeMetaModelElement() {
        super("Attribute");
    }
}
