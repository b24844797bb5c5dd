/*
 * Host services the card pane calls: opening the project export dialog and creating a navigation
 * service.
 */
package obnetec;

import vpmodel.modelexporter.ModelNavigatingActionService;
import vpmodel.vpuimodel.DiagramUIModel;

public interface ApplicationService {
    void showExportProjectDialog (DiagramUIModel[] diagramUis);
    ModelNavigatingActionService createModelNavigatingActionService ();
}
