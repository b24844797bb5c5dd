// Stand-in for the host's vpmodel.metamodel.CRCDiagramModelConstants: an empty constants interface.
package vpmodel.metamodel;

/**
 * Declares nothing: a field here would clash with the project's CRCModelConstants names, which
 * the implementing classes use unqualified.
 */
public interface CRCDiagramModelConstants {
}
