// Stand-in for the host's vpmodel.vpuimodel.ShapeUIModel: a shape on a diagram (type only).
package vpmodel.vpuimodel;

/**
 * A shape; only used as a listener parameter type.
 */
public interface ShapeUIModel {
}
