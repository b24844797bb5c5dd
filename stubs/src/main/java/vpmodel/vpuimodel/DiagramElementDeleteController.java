// Stand-in for the host's vpmodel.vpuimodel.DiagramElementDeleteController: passed along a delete.
package vpmodel.vpuimodel;

/**
 * The controller a diagram element's delete is done under.
 */
public interface DiagramElementDeleteController {
}
