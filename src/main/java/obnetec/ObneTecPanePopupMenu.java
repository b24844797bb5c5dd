/*
 * Builds the card pane's right-click menu. It has items to add a card at the click point, open the
 * diagram specification, lay cards out by cascade or tile, and set the background colour. An
 * Export submenu covers project, XML and image export, plus an OpenDocs pipeline entry when
 * supported. New card, layout and background actions first ask the pane's modifiable support and
 * stop if it refuses; specification and export actions do not ask. show records the popup
 * coordinates so that New Card can place the card where the menu was opened.
 */
package obnetec;

import generalui.diagramexporter.DiagramExporterDialogPane;
import generalui.xml.ExportXMLDiagramDialogPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import resourcehandler.ResourceHandlerUtil;
import resourcehandler.ToolBarIcons;

import swingui.SwingUI;

import uiwidgets.window.EDialog;

import userlanguage.LanguageController;

import util.LogFile;

import vpmodel.vpuimodel.ObneTecDiagramUIModel;
import vpmodel.vpuimodel.DiagramUIModel;

import vpmodelgenericui.opendocspipeline.OpenDocsPipeline;

import vpmodelui.diagram.DiagramUIModelDialogManager;
import vpmodelui.diagram.DiagramUIModelPane;

import vpumlinfo.ProductInfo;

class ObneTecPanePopupMenu extends JPopupMenu {

    private ObneTecPane _cardPane;

    /**
     * Coordinates from the last show call; New Card uses them, so they matter only after the menu
     * has been shown.
     */
    private int _x;
    private int _y;

    public ObneTecPanePopupMenu (ObneTecPane pane) {
        _cardPane = pane;

        LanguageController language = LanguageController.instance();

        JMenuItem newItem = new JMenuItem(language.getString("New Card"),
                ToolBarIcons.EMPTY_IMAGE);
        JMenuItem specItem = new JMenuItem(language.getString("Open Specification..."),
                ResourceHandlerUtil.loadImage("icons/VPUML/diagram/OpenSpecification.png"));
        JMenu layoutMenu = new JMenu(language.getString("Layout"));
        layoutMenu.setIcon(ToolBarIcons.EMPTY_IMAGE);
        JMenuItem setBackgroundItem = new JMenuItem(language.getString("Background Color..."), ToolBarIcons.EMPTY_IMAGE);
        JMenuItem cascadeLayoutItem = new JMenuItem(language.getString("Cascade"),
                ToolBarIcons.EMPTY_IMAGE);
        JMenuItem tileLayoutItem = new JMenuItem(language.getString("Tile"),
                ToolBarIcons.EMPTY_IMAGE);
        add(newItem);
        addSeparator();
        add(specItem);
        addSeparator();
        add(layoutMenu);
        addSeparator();
        add(setBackgroundItem);
        layoutMenu.add(cascadeLayoutItem);
        layoutMenu.add(tileLayoutItem);

        // Creates the card at the coordinates recorded when the menu was shown.
        newItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A refusal from checkModifiable ends the action with no change.
                if (!_cardPane.getEditorModifiableSupport().checkModifiable()) {
                    return;
                }
                _cardPane.newCard(_x, _y);
            }
        });

        specItem.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                // -1 asks for no particular tab; see openSpecification.
                openSpecification(-1, _cardPane.getCardDiagramUIModel());
            }
        });

        setBackgroundItem.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
                if (!_cardPane.getEditorModifiableSupport().checkModifiable()) {
                    return;
                }
                // The chooser starts from the pane's current background, and a null result leaves
                // the background unchanged.
                Color color = SwingUI.showJColorChooserDialog(_cardPane,
                        LanguageController.instance().getString("Select Background Color"),
                        _cardPane.getBackground());
                if (color != null) {
                    // The colour is stored on the card diagram model rather than set on the pane.
                    _cardPane.getCardDiagramUIModel().setDiagramBackground(color);
                }
            }
        });

        cascadeLayoutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (!_cardPane.getEditorModifiableSupport().checkModifiable()) {
                    return;
                }
                _cardPane.cascadeLayoutCards();
            }
        });

        tileLayoutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (!_cardPane.getEditorModifiableSupport().checkModifiable()) {
                    return;
                }
                _cardPane.tileLayoutCards();
            }
        });

        addSeparator();

        JMenu exportMenu = new JMenu(language.getString("Export"));
        exportMenu.setIcon(ToolBarIcons.EMPTY_IMAGE);
        add(exportMenu);

        // The label joins the translated "Export", the product series name and the translated
        // "Project...", with a space between each.
        JMenuItem exportVPUMLProjectItem = new JMenuItem(new StringBuffer(
                language.getString("Export")).append(' ')
                .append(ProductInfo.getProductSeriesName()).append(' ').append(
                language.getString("Project...")).toString(),
                ResourceHandlerUtil.loadImage("icons/VPUML/toolbar/ExportVPUMLProject.png"));
        exportMenu.add(exportVPUMLProjectItem);
        exportVPUMLProjectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Only this pane's diagram is handed to the host's project export dialog.
                _cardPane.getApplicationService().showExportProjectDialog(
                        new DiagramUIModel[] {_cardPane.getCardDiagramUIModel()});
            }
        });

        JMenuItem exportXMLItem = new JMenuItem(language.getString("Export XML..."),
                ResourceHandlerUtil.loadImage("icons/VPUML/toolbar/ExportXML.png"));
        exportMenu.add(exportXMLItem);
        exportXMLItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // writeToUIModel runs before the model is read, so the export sees whatever it
                // stores.
                _cardPane.writeToUIModel();
                ObneTecDiagramUIModel dm = _cardPane.getCardDiagramUIModel();
                // Exports from the project that owns the diagram, limited to this one diagram,
                // with the host supplying the navigation service.
                ExportXMLDiagramDialogPane.exportXML (SwingUtilities.getRoot(_cardPane),
                        dm.getUIModelRepository().getVpumlProject(), true, new DiagramUIModel[]{dm},
                        _cardPane.getApplicationService().createModelNavigatingActionService());
            }
        });

        JMenuItem exportDiagramImageItem = new JMenuItem(
                language.getString("Export as Image..."),
                ResourceHandlerUtil.loadImage("icons/VPUML/toolbar/ExportDiagramAsImage.png"));
        exportMenu.add(exportDiagramImageItem);
        exportDiagramImageItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new dialog, parented to the pane's root window, hosts the image exporter for
                // this single diagram.
                EDialog dialog = EDialog.createEDialog(SwingUtilities.getRoot(_cardPane),
                        true, 4);
                DiagramUIModel dm = _cardPane.getCardDiagramUIModel();
                dialog.setEDialogPane(new DiagramExporterDialogPane(dm.getUIModelRepository(),
                        new DiagramUIModel[] {dm}));
                dialog.showDialog();
            }
        });
        // Whether the OpenDocs entry appears is decided once, when the menu is built, not each
        // time it is shown.
        preRenderMenu (exportMenu);
    }

    private void preRenderMenu (JMenu menu) {
    	// The entry is added only when the pipeline reports support for the pane's diagram.
    	DiagramUIModel newDiagram = _cardPane.getDiagramUIModel();
        if (OpenDocsPipeline.isSupportSendToOpenDocsPipeline(newDiagram)) {
            JMenuItem item = new JMenuItem(OpenDocsPipeline.getSendToOpenDocsPipelineText(),
                    OpenDocsPipeline.getSendToOpenDocsPipelineImageIcon());
            item.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent event) {
                	 // getInvoker is read at click time, so it gives the component the menu was
                	 // last shown on.
                	 OpenDocsPipeline.sendToOpenDocsPipeline (getInvoker(), newDiagram);
                }
            });
            menu.add(item); 
        }
    }
    
    /**
     * When the show method is called on the popup menu, we
     * need to store the x & y location that this was called
     * from in order to use it as the location of a new card.
     */
    public void show(Component component, int x, int y) {
        _x = x;
        _y = y;
        super.show(component, x, y);
    }

	private void openSpecification (int tabIndex, DiagramUIModel diagram) {
        // The dialog is parented to the root window of the component that invoked the menu.
        Component root = SwingUtilities.getRoot(getInvoker());
        EDialog dialog = DiagramUIModelDialogManager.instance().createDiagramUIModelDialog (root, diagram, false);

        // When no specification dialog exists for the diagram, the case is logged and nothing is
        // shown.
        if (dialog == null) {
            LogFile.error("No diagram spec dialog: " + diagram);
            return;
        }

        // A negative index, such as the -1 the Open Specification item passes, keeps the dialog's
        // default tab.
        if (tabIndex >= 0) {
            ((DiagramUIModelPane) dialog.getEDialogPane()).setSelectedTab(tabIndex);
        }
        dialog.showDialog();
    }
}
