// Stand-in for the host's vpmodel.vpuimodel.DiagramElement: a shape or connector on a diagram.
package vpmodel.vpuimodel;

import vpmodel.metamodel.MetaModelElement;

/**
 * An element of a diagram, showing one model element.
 */
public interface DiagramElement {

    String getId();

    MetaModelElement getMetaModelElement();
}
