// Stand-in for the host's vpmodel.modelexporter.ModelNavigatingActionService: navigation for exports.
package vpmodel.modelexporter;

/**
 * The host's service that lets exported documents navigate to model elements; nothing here.
 */
public class ModelNavigatingActionService {
}
