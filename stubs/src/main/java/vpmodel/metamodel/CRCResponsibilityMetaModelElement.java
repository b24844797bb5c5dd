// Stand-in for the host's vpmodel.metamodel.CRCResponsibilityMetaModelElement: a CRC card responsibility.
package vpmodel.metamodel;

/**
 * A responsibility of a CRC card (model type "CRCResponsibility"); its collaborator is the
 * "collaborator" model property.
 */
public class CRCResponsibilityMetaModelElement extends MetaModelElement {

    public CRCResponsibilityMetaModelElement() {
        super("CRCResponsibility");
    }

    public String getCollaborator() {
        return getModelPropertyAsString("collaborator");
    }
}
