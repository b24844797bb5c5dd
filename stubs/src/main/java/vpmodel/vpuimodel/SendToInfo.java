// Stand-in for the host's vpmodel.vpuimodel.SendToInfo: what to send a diagram element to (type only).
package vpmodel.vpuimodel;

/**
 * Only used as a listener parameter type.
 */
public interface SendToInfo {
}
