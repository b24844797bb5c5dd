// Stand-in for the host's vpmodel.metamodel.OperationMetaModelElement: a UML class operation.
package vpmodel.metamodel;

/**
 * An operation of a UML class (model type "Operation").
 */
public class OperationMetaModelElement extends MetaModelElement {

    public OperationMetaModelElement() {
        super("Operation");
    }
}
