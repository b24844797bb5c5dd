// Stand-in for the host's vpmodel.metamodel.MetaModelUtil: helpers on model elements.
package vpmodel.metamodel;

import vpmodel.VPUMLProject;

/**
 * Static helpers on model elements.
 */
public final class MetaModelUtil {

    private MetaModelUtil() {
    }

    /** Whether the element can be shown on a CRC card diagram: cards and UML classes can. */
    public static boolean canVisualize(MetaModelElement element, VPUMLProject project) {
        return element instanceof ObneTecMetaModelElement || element instanceof ClassMetaModelElement;
    }

    /** The nicknames from the root element down to this one, joined with ".". */
    public static String getMetaModelProxyFullNameWithNickname(MetaModelElement element) {
        StringBuilder fullName = new StringBuilder(String.valueOf(element.getNickname()));
        for (MetaModelElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
            fullName.insert(0, parent.getNickname() + ".");
        }
        return fullName.toString();
    }
}
