// Stand-in for the host's vpmodel.metamodel.ClassMetaModelElement: a UML class.
package vpmodel.metamodel;

/**
 * A UML class (model type "Class"); its attributes and operations are children.
 */
public class ClassMetaModelElement extends MetaModelElement {

    public ClassMetaModelElement() {
        super("Class");
    }
}
