// Stand-in for the host's vpmodel.metamodel.DeleteControllerFactory: makes delete controllers.
package vpmodel.metamodel;

import java.awt.Component;

/**
 * Creates the controller for a delete started from a window.
 */
public class DeleteControllerFactory {

    private static final DeleteControllerFactory INSTANCE = new DeleteControllerFactory();

    public static DeleteControllerFactory instance() {
        return INSTANCE;
    }

    /** The host owns its confirmation dialogs by the window; the stand-in asks nothing. */
    public DeleteController createDeleteController(Component window) {
        return new DeleteController();
    }
}
