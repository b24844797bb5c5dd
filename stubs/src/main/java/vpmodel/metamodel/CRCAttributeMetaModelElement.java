// Stand-in for the host's vpmodel.metamodel.CRCAttributeMetaModelElement: a CRC card attribute.
package vpmodel.metamodel;

/**
 * An attribute of a CRC card (model type "CRCAttribute"); its description is the
 * "documentation" model property.
 */
public class CRCAttributeMetaModelElement extends MetaModelElement {

    public CRCAttributeMetaModelElement() {
        super("CRCAttribute");
    }
}
