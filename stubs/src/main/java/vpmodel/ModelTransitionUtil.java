// Stand-in for the host's vpmodel.ModelTransitionUtil: model conversion, which does nothing here.
package vpmodel;

import vpmodel.metamodel.MetaModelElement;

/**
 * The host converts one model element into another here (relationships, references and the like).
 * The stand-in model has nothing of that kind, so the call does nothing.
 */
public final class ModelTransitionUtil {

    private ModelTransitionUtil() {
    }

    public static void transit(MetaModelElement from, Object fromContext,
                               MetaModelElement to, Object toContext, boolean keepSource) {
        // Nothing to convert in the in-memory model.
    }
}
