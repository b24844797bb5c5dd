// Stand-in for the host's vpmodel.metamodel.DeleteController: the controller of one delete action.
package vpmodel.metamodel;

import vpmodel.vpuimodel.DiagramElementDeleteController;

/**
 * Handed to a diagram element's delete; the host uses it to ask about and track what is deleted
 * with it. The stand-in has nothing to track.
 */
public class DeleteController implements DiagramElementDeleteController {
}
