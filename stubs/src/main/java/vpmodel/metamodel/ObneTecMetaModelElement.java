// Stand-in for the host's vpmodel.metamodel.ObneTecMetaModelElement: a CRC card's model element.
package vpmodel.metamodel;

/**
 * A CRC card (model type "ObneTec"). Super and sub classes are model properties, so setting them
 * fires "superClasses" / "subClasses".
 */
public class ObneTecMetaModelElement extends MetaModelElement {

    public ObneTecMetaModelElement() {
        super("ObneTec");
    }

    public String getSuperClasses() {
        return getModelPropertyAsString("superClasses");
    }

    public void setSuperClasses(String superClasses) {
        setModelPropertyAsString("superClasses", superClasses);
    }

    public String getSubClasses() {
        return getModelPropertyAsString("subClasses");
    }

    public void setSubClasses(String subClasses) {
        setModelPropertyAsString("subClasses", subClasses);
    }
}
