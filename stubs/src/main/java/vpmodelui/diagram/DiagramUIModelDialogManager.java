// Stand-in for the host's vpmodelui.diagram.DiagramUIModelDialogManager: creates diagram specification dialogs.
package vpmodelui.diagram;

import java.awt.Component;

import uiwidgets.window.EDialog;

import util.LogFile;

import vpmodel.vpuimodel.DiagramUIModel;

/**
 * Creates the specification dialog of a diagram and records the diagram in lastDiagram.
 */
public final class DiagramUIModelDialogManager {

    private static final DiagramUIModelDialogManager INSTANCE = new DiagramUIModelDialogManager();

    /** The diagram whose specification dialog was created last, for tests to check the hand-off. */
    public static DiagramUIModel lastDiagram;

    private DiagramUIModelDialogManager() {}

    public static DiagramUIModelDialogManager instance() {
        return INSTANCE;
    }

    public EDialog createDiagramUIModelDialog(Component owner, DiagramUIModel diagram, boolean modal) {
        lastDiagram = diagram;
        LogFile.debug("Specification dialog created for diagram " + diagram.getNickname());
        EDialog dialog = EDialog.createEDialog(owner, modal, 0);
        dialog.setEDialogPane(new DiagramUIModelPane(diagram));
        return dialog;
    }
}
