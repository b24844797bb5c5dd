// Example start: does the host's part, builds a stand-in project and shows the CRC card diagram pane.
package example;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obnetec.ApplicationService;
import obnetec.ObneTecPane;

import vpmodel.VPUMLProject;
import vpmodel.metamodel.MetaModelElement;
import vpmodel.metamodel.ModelRepository;
import vpmodel.metamodel.ObneTecMetaModelElement;
import vpmodel.modelexporter.ModelNavigatingActionService;
import vpmodel.vpuimodel.DiagramUIModel;
import vpmodel.vpuimodel.ObneTecDiagramUIModel;
import vpmodel.vpuimodel.UIModelRepository;
import vpmodel.vpuimodel.editorcomponentimagerenderable.EditorComponentImageRenderable;
import vpmodel.vpuimodel.shape.ObneTecUIModel;

/**
 * Builds a project with a CRC card diagram of two cards and one UML class (to drop on the
 * diagram), and shows it. The built model is reached through the pane's getDiagramUIModel().
 */
public final class CRCDiagramExample {

    private CRCDiagramExample() {
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("CRC Card Diagram");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(createPane());
            frame.setSize(900, 650);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    /** Builds the project and returns a pane that has read the diagram. */
    public static ObneTecPane createPane() {
        VPUMLProject project = new VPUMLProject();
        ModelRepository repository = project.getModelRepository();
        ObneTecDiagramUIModel diagram =
            new ObneTecDiagramUIModel(new UIModelRepository(project), "CRC Card Diagram");
        diagram.setAllowModify(true);

        addCard(repository, diagram, 40, 40, "Order", "Document", "RushOrder",
                "A customer's request for goods.", "date", "When the order was placed",
                "Compute the total", "OrderLine");
        addCard(repository, diagram, 380, 40, "Customer", "Person", "Company",
                "Someone who buys goods.", "address", "Where orders are delivered",
                "Place an order", "Order");

        MetaModelElement umlClass = repository.createMetaModelElement("Class", "Invoice");
        umlClass.setDescription("A bill for an order.");
        umlClass.createChild("Attribute", "amount").setDescription("The sum to pay");
        umlClass.createChild("Operation", "send");

        ApplicationService applicationService = new ApplicationService() {
            public void showExportProjectDialog(DiagramUIModel[] diagramUis) {
                System.err.println("Export project requested for " + diagramUis.length + " diagram(s)");
            }

            public ModelNavigatingActionService createModelNavigatingActionService() {
                return new ModelNavigatingActionService();
            }
        };
        PaneImageRenderable renderable = new PaneImageRenderable();
        ObneTecPane pane = new ObneTecPane(applicationService, diagram, renderable);
        renderable.pane = pane;
        pane.readFromUIModel();
        return pane;
    }

    /** Adds a card element to the repository and its shape to the diagram. */
    private static void addCard(ModelRepository repository, ObneTecDiagramUIModel diagram, int x, int y,
                                String name, String superClasses, String subClasses, String description,
                                String attribute, String attributeDescription,
                                String responsibility, String collaborator) {
        ObneTecMetaModelElement card =
            (ObneTecMetaModelElement) repository.createMetaModelElement("ObneTec", name);
        card.setSuperClasses(superClasses);
        card.setSubClasses(subClasses);
        card.setDescription(description);
        card.createChild("CRCAttribute", attribute).setDescription(attributeDescription);
        card.createChild("CRCResponsibility", responsibility)
            .setModelPropertyAsString("collaborator", collaborator);

        ObneTecUIModel shape = (ObneTecUIModel) diagram.createDiagramElement("ObneTec", false);
        shape.setMetaModelElement(card);
        shape.setBounds(x, y, 300, 250);
        diagram.addDiagramElement(shape);
    }

    /** The pane's print area, for rendering it as an image; the pane is set once it exists. */
    private static final class PaneImageRenderable implements EditorComponentImageRenderable {
        private ObneTecPane pane;

        public Rectangle getImageBounds() {
            return new Rectangle(pane.getXTranslateForImage(), pane.getYTranslateForImage(),
                                 pane.getPrintWidth(), pane.getPrintHeight());
        }
    }
}
