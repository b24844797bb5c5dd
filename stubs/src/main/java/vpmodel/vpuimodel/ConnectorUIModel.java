// Stand-in for the host's vpmodel.vpuimodel.ConnectorUIModel: a connector on a diagram (type only).
package vpmodel.vpuimodel;

/**
 * A connector; only used as a listener parameter type.
 */
public interface ConnectorUIModel {
}
