// Stand-in for the host's vpmodel.metamodel.ModelElementFactory: makes model elements by type.
package vpmodel.metamodel;

/**
 * Creates a new element of a model type: the known types get their own class, any other type a
 * plain MetaModelElement. The element belongs to no repository yet.
 */
public class ModelElementFactory {

    private static final ModelElementFactory INSTANCE = new ModelElementFactory();

    public static ModelElementFactory getInstance() {
        return INSTANCE;
    }

    public MetaModelElement createMetaModelElement(String modelType) {
        switch (modelType) {
            case "ObneTec":
                return new ObneTecMetaModelElement();
            case "CRCAttribute":
                return new CRCAttributeMetaModelElement();
            case "CRCResponsibility":
                return new CRCResponsibilityMetaModelElement();
            case "Class":
                return new ClassMetaModelElement();
            case "Attribute":
                return new AttributeMetaModelElement();
            case "Operation":
                return new OperationMetaModelElement();
            default:
                return new MetaModelElement(modelType);
        }
    }
}
