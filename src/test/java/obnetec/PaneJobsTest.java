/*
 * Drives an ObneTecPane built by CRCDiagramExample the way a user or host would, and checks cards,
 * rows, models and the host hand-off fields afterwards. Every test body runs on the event dispatch
 * thread through onEdt. Input reaches the pane as synthetic mouse events on real components, as
 * clicks on items of the pane's own popup menu, or as drops on the content pane's drop target.
 * FeatureConstants._canModify is set by the tests that edit and reset after each test, and frames
 * opened by show are disposed then. The helpers find cards by class name, flatten table rows to
 * "|"-joined strings and print panes into white images.
 */
package obnetec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.CRCDiagramExample;
import generalui.diagramexporter.DiagramExporterDialogPane;
import generalui.xml.ExportXMLDiagramDialogPane;
import obnetec.model.Row;
import obnetec.model.RowCollectionManager;
import uiwidgets.window.EDialog;
import vpmodel.VPUMLProject;
import vpmodel.metamodel.DeleteController;
import vpmodel.metamodel.MetaModelElement;
import vpmodel.metamodel.MetaModelElementCollectionImpl;
import vpmodel.metamodel.ModelRepository;
import vpmodel.metamodel.ObneTecMetaModelElement;
import vpmodel.vpuimodel.DiagramUIModel;
import vpmodel.vpuimodel.ObneTecDiagramUIModel;
import vpmodel.vpuimodel.RenderDiagramUIModelOptions;
import vpmodel.vpuimodel.shape.ObneTecRow;
import vpmodel.vpuimodel.shape.ObneTecUIModel;
import vpmodelgenericui.opendocspipeline.OpenDocsPipeline;
import vpmodelui.diagram.DiagramUIModelDialogManager;
import vpmodelui.diagram.DiagramUIModelPane;
import vpumlbasicui.transferable.ModelElementIDSelection;
import vpumlinfo.FeatureConstants;

/**
 * Jobs of the CRC card diagram pane, driven as a user or the host would: events on the real
 * components, items of the pane's own popup menu, and the host's calls on the pane.
 */
class PaneJobsTest {

    /** Background of a card's class name field. */
    private static final int TITLE_RGB = new Color(128, 196, 255).getRGB();

    /**
     * Each frame opened by show is recorded here so tearDown can dispose it; JUnit 5's default
     * lifecycle makes a fresh instance, and so a fresh list, for every test method.
     */
    private final List<JFrame> frames = new ArrayList<>();

    @BeforeAll
    static void loadMouseEventClass() {
        // Setting up the MouseEvent class takes the toolkit lock. Done before any window shows, it
        // cannot deadlock with the X event thread, which needs the class for a new window's events.
        MouseEvent.getMouseModifiersText(0);
    }

    /**
     * These static fields hold the last diagram or dialog handed to the host; clearing them keeps
     * a later assertSame or assertArrayEquals from passing on a value left by an earlier test.
     */
    @BeforeEach
    void clearHandOffs() {
        EDialog.lastShown = null;
        DiagramExporterDialogPane.lastDiagrams = null;
        ExportXMLDiagramDialogPane.lastExported = null;
        DiagramUIModelDialogManager.lastDiagram = null;
        OpenDocsPipeline.lastSent = null;
    }

    @AfterEach
    void tearDown() throws Exception {
        // False is the state readOnlyPanesOfferNoEditing relies on, since it builds its first pane
        // without setting the flag.
        FeatureConstants._canModify = false;
        // Swing state is touched only on the event thread; clearing the selected path closes any
        // popup left open by openPopup or menuItem before its frame goes away.
        onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            frames.forEach(JFrame::dispose);
        });
    }

    @Test
    void openingADiagramShowsItsCardsRowsBoundsAndBackground() throws Exception {
        // Row texts come out of the table as "label|value" strings via rows; a hidden row is
        // absent from that list, so Customer shows seven rows to Order's eight.
        onEdt(() -> {
            // Element index 1 of the example diagram is the Customer shape, the second card the
            // example adds.
            ObneTecDiagramUIModel diagram = diagram(CRCDiagramExample.createPane());
            ObneTecUIModel customerShape = (ObneTecUIModel) diagram.toDiagramElementArray()[1];
            customerShape.setBounds(500, 300, 320, 270);
            customerShape.addObneTecRow(uiRow("subClassRow", false, 0));
            customerShape.addObneTecRow(uiRow("descriptionRow", true, 60));
            diagram.setDiagramBackground(Color.PINK);

            // The host opens the diagram again in a new pane.
            ObneTecPane pane = new ObneTecPane(null, diagram, null);
            // The new pane builds its cards only from the diagram model, so bounds, row
            // visibility, row heights and background set above must all arrive through this read.
            pane.readFromUIModel();

            ObneTec order = card(pane, "Order");
            ObneTec customer = card(pane, "Customer");
            assertEquals(new Rectangle(40, 40, 300, 250), order.getBounds());
            assertEquals(new Rectangle(500, 300, 320, 270), customer.getBounds());
            assertEquals(List.of("Super Classes:|Document", "Sub Classes:|RushOrder", "Description:",
                    "A customer's request for goods.", "Attributes:", "date|When the order was placed",
                    "Responsibilities:", "Compute the total|OrderLine"), rows(order));
            // The sub classes row is hidden and the description row is 60 px high.
            assertEquals(List.of("Super Classes:|Person", "Description:", "Someone who buys goods.",
                    "Attributes:", "address|Where orders are delivered", "Responsibilities:",
                    "Place an order|Order"), rows(customer));
            // With the sub classes row hidden, Customer's table rows are Super Classes (0),
            // Description: (1) and the description text (2), so row 2 is the one given 60 px.
            assertEquals(60, customer.getTable().getRowHeight(2));
            // Order is in front of the queue in the example, so it is the card opened active.
            assertTrue(order.isActive());
            assertFalse(customer.isActive());
            assertEquals(Color.PINK, pane.getBackground());
            // Two opens: the pane the example created and the one built here.
            assertEquals(2, diagram.getOpenedCount());
        });
    }

    @Test
    void newCardFromTheToolbarToolAndFromThePaneMenu() throws Exception {
        // Without modification allowed the pane would show only one tool and no menu, as
        // readOnlyPanesOfferNoEditing checks.
        FeatureConstants._canModify = true;
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            show(pane, 900, 650);
            List<JToggleButton> tools = toolButtons(pane);
            // Tool 0 is the selector and tool 1 makes new cards; a press, release and click at (5,
            // 5) lands inside the button.
            click(tools.get(1), 5, 5);
            assertTrue(tools.get(1).isSelected());
            // The card is placed with its top left corner at the click point, in content pane
            // coordinates.
            click(pane.getContentPane(), 450, 350);

            ObneTec card = card(pane, ObneTec.PREFERRED_NAME);
            assertEquals(new Point(450, 350), card.getLocation());
            assertTrue(card.isActive());
            ObneTecUIModel shape = (ObneTecUIModel) card.getDiagramElement();
            // Three elements: Order, Customer and the card just made, which also got a new element
            // in the repository.
            assertEquals(3, diagram(pane).toDiagramElementArray().length);
            assertEquals(450, shape.getX());
            assertTrue(Arrays.asList(repository(pane).toMetaModelElementArray()).contains(shape.getMetaModelElement()));
            // The tool goes back to the selector, so the next click makes no card.
            assertFalse(tools.get(1).isSelected());
            assertTrue(tools.get(0).isSelected());
            click(pane.getContentPane(), 100, 400);
            assertEquals(3, cards(pane).size());

            // menuItem opens the popup at (100, 400), and the new card lands where the menu was
            // opened, which the next check relies on.
            menuItem(pane, "New Card").doClick();
            assertEquals(4, cards(pane).size());
            assertTrue(cards(pane).stream().anyMatch(c -> c.getLocation().equals(new Point(100, 400)) && c.isActive()));
        });
    }

    @Test
    void droppingAClassMakesACardAndAnUnknownStringDoesNothing() throws Exception {
        FeatureConstants._canModify = true;
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            ModelRepository repository = repository(pane);
            MetaModelElement invoice = element(pane, "Invoice");
            // Counted before the drops so the checks below can tell whether a drop made a
            // repository element.
            int elementCount = repository.toMetaModelElementArray().length;

            // A plain string naming a class is not taken as that class: no card and no element
            // come of it.
            drop(pane, new StringSelection("Invoice"), new Point(400, 350));
            assertEquals(2, cards(pane).size());
            assertEquals(elementCount, repository.toMetaModelElementArray().length);

            // A model element ID selection names Invoice by id; the card built from it takes the
            // element's description, attribute and responsibility, and the empty super and sub
            // class fields show as empty cells.
            drop(pane, new ModelElementIDSelection(new String[] {invoice.getId()}),
                    new Point(400, 350));
            ObneTec card = card(pane, "Invoice");
            assertEquals(new Point(400, 350), card.getLocation());
            assertTrue(card.isActive());
            assertEquals(List.of("Super Classes:|", "Sub Classes:|", "Description:", "A bill for an order.",
                    "Attributes:", "amount|The sum to pay", "Responsibilities:", "send|"), rows(card));
            // The card's element is a fresh ObneTecMetaModelElement, not Invoice itself, which the
            // count of elementCount + 1 confirms.
            MetaModelElement made = card.getDiagramElement().getMetaModelElement();
            assertTrue(made instanceof ObneTecMetaModelElement);
            assertEquals("A bill for an order.", made.getDescription());
            assertEquals(elementCount + 1, repository.toMetaModelElementArray().length);

            // The new-card tool dragged from the toolbar arrives as this string.
            drop(pane, new StringSelection("New CRC Card"), new Point(50, 400));
            assertEquals(new Point(50, 400), card(pane, ObneTec.PREFERRED_NAME).getLocation());
        });
    }

    @Test
    void cascadeAndTileLayoutsFromThePaneMenu() throws Exception {
        FeatureConstants._canModify = true;
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            show(pane, 900, 650);
            ObneTec order = card(pane, "Order");
            ObneTec customer = card(pane, "Customer");

            // Back to front: the active card ends on top, furthest from the corner.
            menuItem(pane, "Layout", "Cascade").doClick();
            assertEquals(new Point(0, 0), customer.getLocation());
            assertEquals(new Point(20, 20), order.getLocation());
            assertEquals(new Dimension(320, 270), pane.getContentPane().getPreferredSize());

            // Sorted by class name, in a row.
            menuItem(pane, "Layout", "Tile").doClick();
            assertEquals(new Point(0, 0), customer.getLocation());
            assertEquals(new Point(300, 0), order.getLocation());
        });
    }

    @Test
    void diagramBackgroundEventRecoloursThePane() throws Exception {
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            // Only the diagram model is changed here; the pane's colour follows through the
            // model's change event.
            diagram(pane).setDiagramBackground(new Color(200, 220, 240));
            assertEquals(new Color(200, 220, 240), pane.getBackground());
        });
    }

    @Test
    void savingWritesTheCardsBackToTheModels() throws Exception {
        FeatureConstants._canModify = true;
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            ObneTec card = card(pane, "Order");
            ObneTecMetaModelElement order = (ObneTecMetaModelElement) element(pane, "Order");
            MetaModelElement date = order.getChildAt("CRCAttribute", 0);
            VPUMLProject project = pane.getVPUMLProject();
            List<Boolean> ignoredWhileWriting = new ArrayList<>();
            // Each property change of Order records whether the project ignored modifications at
            // that moment, which the checks at the end read.
            order.addPropertyChangeListener(e -> ignoredWhileWriting.add(project.isIgnoreModified()));

            // Edits as the card's editors make them, in two saves: a name written makes the pane
            // reread all row names, dropping renames still pending (the editor writes each edit).
            CRCTableModel table = (CRCTableModel) card.getTable().getModel();
            card.getCRCModel().setClassName("Purchase");
            table.setValueAt("Entity", 0, 1);
            table.setValueAt("", 1, 1);
            table.setValueAt("An order from a customer.", 3, 0);
            // Hiding and resizing rows, moving the card and recolouring the pane are all picked up
            // by writeToUIModel.
            card.getTable().hideRowBlock(row(card, "subClassRow"));
            row(card, "descriptionRow").setHeight(70);
            card.setBounds(60, 80, 340, 280);
            pane.setBackground(Color.YELLOW);
            pane.writeToUIModel();

            // The model is fetched again because the write reread the card's rows.
            table = (CRCTableModel) card.getTable().getModel();
            // With the sub classes row now hidden, index 4 is the date attribute and index 6 the
            // responsibility; column 1 of row 6 is the collaborator.
            table.setValueAt("placed", 4, 0);
            table.setValueAt("Day of the order", 4, 1);
            table.setValueAt("Product", 6, 1);
            pane.writeToUIModel();

            assertEquals("Purchase", order.getNickname());
            assertEquals("Entity", order.getSuperClasses());
            assertEquals("", order.getSubClasses());
            assertEquals("An order from a customer.", order.getDescription());
            // The attribute element is the same object, renamed and redescribed in place rather
            // than replaced.
            assertSame(date, order.getChildAt("CRCAttribute", 0));
            assertEquals("placed", date.getNickname());
            assertEquals("Day of the order", date.getDescription());
            MetaModelElement responsibility = order.getChildAt("CRCResponsibility", 0);
            assertEquals("Compute the total", responsibility.getNickname());
            assertEquals("Product", responsibility.getModelPropertyAsString("collaborator"));

            ObneTecUIModel shape = (ObneTecUIModel) card.getDiagramElement();
            assertEquals(new Rectangle(60, 80, 340, 280),
                    new Rectangle(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight()));
            // One UI row per data id, keyed by id, so the hidden sub classes row still has its
            // entry.
            Map<String, ObneTecRow> uiRows = Arrays.stream(shape.toObneTecRowArray())
                    .collect(Collectors.toMap(ObneTecRow::getDataId, r -> r));
            // Order has eight rows in all, the hidden one included.
            assertEquals(8, uiRows.size());
            assertFalse(uiRows.get("subClassRow").isVisible());
            assertTrue(uiRows.get("superClassRow").isVisible());
            assertEquals(70, uiRows.get("descriptionRow").getRowHeight());
            assertTrue(shape.getModifiedCount() > 0);

            ObneTecDiagramUIModel diagram = diagram(pane);
            assertEquals(Color.YELLOW, diagram.getDiagramBackground());
            assertTrue(diagram.getLastModified() > 0);
            // The string form of the last modified time is kept beside the number.
            assertEquals(String.valueOf(diagram.getLastModified()), diagram.getPmLastModified());
            // Every change to Order made during the writes happened with modification tracking
            // ignored, and the flag is off again once writing ends.
            assertFalse(ignoredWhileWriting.contains(false));
            assertFalse(project.isIgnoreModified());
        });
    }

    @Test
    void printingAndRenderingDrawTheCardsInsideThePrintSize() throws Exception {
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            // Example sizes: the cards span x 40 to 680 and y 40 to 290, so the width is 640 + 20
            // + 20 = 680 and the height is 250 + 20 + 10 + 24 = 304, as the first layout test
            // derives.
            int width = pane.getPrintWidth();
            int height = pane.getPrintHeight();

            // (150, 8) inside a card falls in the middle of its class name field, whose colour is
            // TITLE_RGB.
            BufferedImage direct = print(pane, width, height);
            // Order is printed a margin from the corner, Customer 340 px to its right.
            assertEquals(TITLE_RGB, direct.getRGB(10 + 150, 10 + 8));
            assertEquals(TITLE_RGB, direct.getRGB(350 + 150, 10 + 8));

            // Printing through the prepared buffer must give the same pixels as printing directly.
            pane.preparePrintBuffer(null);
            assertArrayEquals(pixels(direct), pixels(print(pane, width, height)));
            pane.releasePrintBuffer();

            // The rendered image matches the print size and pixels; pixels ignores alpha, so the
            // two image types compare by colour only.
            Image rendered = pane.renderDiagramAsImage(new RenderDiagramUIModelOptions(), false);
            assertEquals(width, rendered.getWidth(null));
            assertEquals(height, rendered.getHeight(null));
            assertArrayEquals(pixels(direct), pixels((BufferedImage) rendered));
        });
    }

    @Test
    void copyingTheActiveCardPutsItsImageOnTheClipboard() throws Exception {
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            show(pane, 900, 650);
            ObneTec order = card(pane, "Order");
            // Order is the active card here, and its image on the system clipboard is what the
            // checks below read.
            pane.copySelectionAsImage(1, true, true);

            BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getData(DataFlavor.imageFlavor);
            // A 10 px frame at the sides and top, and a 24 px name strip at the bottom.
            assertEquals(order.getWidth() + 20, image.getWidth());
            // 34 = 10 px top frame + 24 px name strip; the width adds 10 px at each side.
            assertEquals(order.getHeight() + 10 + 24, image.getHeight());
            // The card sits inside the 10 px frame, so its title field is at 10 + 150, 10 + 8.
            assertEquals(TITLE_RGB, image.getRGB(10 + 150, 10 + 8));
        });
    }

    @Test
    void specificationAndExportItemsHandTheDiagramToTheHost() throws Exception {
        FeatureConstants._canModify = true;
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            show(pane, 900, 650);
            ObneTecDiagramUIModel diagram = diagram(pane);
            DiagramUIModel[] justThisDiagram = {diagram};

            // The specification item passes the diagram to the dialog manager and shows a dialog
            // whose pane is a DiagramUIModelPane.
            menuItem(pane, "Open Specification...").doClick();
            assertSame(diagram, DiagramUIModelDialogManager.lastDiagram);
            assertTrue(EDialog.lastShown.getEDialogPane() instanceof DiagramUIModelPane);

            menuItem(pane, "Export", "Export XML...").doClick();
            assertArrayEquals(justThisDiagram, ExportXMLDiagramDialogPane.lastExported);
            // The pane is saved first, so the export holds the unsaved changes.
            assertTrue(diagram.getLastModified() > 0);

            menuItem(pane, "Export", "Export as Image...").doClick();
            assertArrayEquals(justThisDiagram, DiagramExporterDialogPane.lastDiagrams);
            assertTrue(EDialog.lastShown.getEDialogPane() instanceof DiagramExporterDialogPane);

            // The item text is taken from OpenDocsPipeline itself rather than written out here.
            menuItem(pane, "Export", OpenDocsPipeline.getSendToOpenDocsPipelineText()).doClick();
            assertSame(diagram, OpenDocsPipeline.lastSent);

            // The example's application service reports the project export on standard error.
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            // System.err is restored in finally so a failing click does not leave later output
            // captured; autoflush makes the text reach err before the check.
            PrintStream oldErr = System.err;
            System.setErr(new PrintStream(err, true));
            try {
                menuItem(pane, "Export", "Export Modeler Project...").doClick();
            } finally {
                System.setErr(oldErr);
            }
            assertTrue(err.toString().contains("Export project requested for 1 diagram(s)"));
        });
    }

    @Test
    void hostChangesOfTheCardElementShowOnTheCard() throws Exception {
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            ObneTec card = card(pane, "Order");
            ObneTecMetaModelElement order = (ObneTecMetaModelElement) element(pane, "Order");
            // Kept so the later reorder can put the existing attribute after the new one.
            MetaModelElement date = order.getChildAt("CRCAttribute", 0);

            // Each change is made on the model only; the card follows through the element's change
            // events, with no call on the pane.
            order.setName("Purchase");
            order.setSuperClasses("Entity");
            order.setSubClasses("Express");
            order.setDescription("Goods asked for.");
            date.setDescription("Day of the order");
            // The new attribute is renamed after creation and the two attributes reordered, so the
            // card must follow the rename and the new order: sum, then date.
            MetaModelElement total = order.createChild("CRCAttribute", "total");
            // Removing the only responsibility and adding Ship leaves Ship, with collaborator
            // Carrier, as the sole responsibility row.
            order.removeChild(order.getChildAt("CRCResponsibility", 0));
            MetaModelElement ship = order.createChild("CRCResponsibility", "Ship");
            ship.setModelPropertyAsString("collaborator", "Carrier");
            total.setName("sum");
            MetaModelElementCollectionImpl newOrder = new MetaModelElementCollectionImpl();
            newOrder.addMetaModelElement(total);
            newOrder.addMetaModelElement(date);
            order.reorderChildren(newOrder);

            assertEquals("Purchase", card.getClassName());
            // The title bar's label is checked separately from getClassName, since both must show
            // the new name.
            assertEquals("Purchase", ((JLabel) ((ObneTecTitleBar) card.getTitleBar()).getNameField().getLabelComponent()).getText());
            assertEquals(List.of("Super Classes:|Entity", "Sub Classes:|Express", "Description:", "Goods asked for.",
                    "Attributes:", "sum|", "date|Day of the order", "Responsibilities:", "Ship|Carrier"), rows(card));
        });
    }

    @Test
    void repositoryNicknameChangeRereadsNamesAndDeletedElementLeavesThePane() throws Exception {
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            ObneTec card = card(pane, "Order");
            // Names the card shows out of step with its elements.
            card.r_setName("Stale");
            RowCollectionManager.getCell(card.getCRCModel(), "attributeName").setValue("stale");

            // A nickname change anywhere in the repository makes every card read its names again.
            element(pane, "Invoice").setNickname("Bill");
            assertEquals("Order", card.getClassName());
            // Row 5 is the first attribute: super, sub, Description:, text, Attributes:, then
            // date.
            assertEquals("date|When the order was placed", rows(card).get(5));

            int componentCount = pane.getContentPane().getComponentCount();
            ((ObneTecUIModel) card.getDiagramElement()).delete(new DeleteController());
            assertEquals(List.of("Customer"), cards(pane).stream().map(ObneTec::getClassName).collect(Collectors.toList()));
            // The card goes with its two shadow panels.
            assertEquals(componentCount - 3, pane.getContentPane().getComponentCount());
        });
    }

    @Test
    void selectAndScrollToADiagramElementActivatesAndShowsItsCard() throws Exception {
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            // At 400 x 300 the view cannot hold Customer, which starts at x 380, so the scroll
            // below has something to do.
            show(pane, 400, 300);
            ObneTec customer = card(pane, "Customer");
            Rectangle view = pane.getContentScrollPane().getViewport().getViewRect();
            assertFalse(view.contains(customer.getBounds()));

            // Customer becomes the active card, Order stops being active, and the view moves to
            // show Customer's corner.
            pane.selectAndScrollToDiagramElement(customer.getDiagramElement());

            assertTrue(customer.isActive());
            assertFalse(card(pane, "Order").isActive());
            assertTrue(pane.getContentScrollPane().getViewport().getViewRect().contains(customer.getLocation()));
        });
    }

    @Test
    void readOnlyPanesOfferNoEditing() throws Exception {
        onEdt(() -> {
            // The host's edition does not allow modification.
            ObneTecPane pane = CRCDiagramExample.createPane();
            show(pane, 900, 650);
            // One button means only the selector tool; openPopup returning null means no menu
            // opened.
            assertEquals(1, toolButtons(pane).size());
            assertNull(openPopup(pane.getContentPane(), 100, 400));

            // The diagram does not allow modification.
            FeatureConstants._canModify = true;
            ObneTecDiagramUIModel diagram = diagram(pane);
            diagram.setAllowModify(false);
            // A new pane is built so it reads the locked diagram; the card's table also offers no
            // menu.
            ObneTecPane locked = new ObneTecPane(null, diagram, null);
            locked.readFromUIModel();
            show(locked, 900, 650);
            assertEquals(1, toolButtons(locked).size());
            assertNull(openPopup(locked.getContentPane(), 100, 400));
            assertNull(openPopup(card(locked, "Order").getTable(), 5, 5));
        });
    }

    @Test
    void disableModificationStripsTheListeners() throws Exception {
        FeatureConstants._canModify = true;
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            show(pane, 900, 650);
            ObneTec order = card(pane, "Order");

            // After this call the pane drops its listeners: no menus, the card takes no focus, and
            // the new-card tool makes no card.
            pane.disableModification();

            assertNull(openPopup(pane.getContentPane(), 100, 400));
            assertNull(openPopup(order.getTable(), 5, 5));
            assertFalse(order.isFocusable());
            // Clicks that made a card in newCardFromTheToolbarToolAndFromThePaneMenu leave two
            // cards here.
            click(toolButtons(pane).get(1), 5, 5);
            click(pane.getContentPane(), 450, 350);
            assertEquals(2, cards(pane).size());
        });
    }

    @Test
    void diagramListenersHearChangesUntilRemoved() throws Exception {
        FeatureConstants._canModify = true;
        onEdt(() -> {
            ObneTecPane pane = CRCDiagramExample.createPane();
            List<String> heard = new ArrayList<>();
            ObneTecDiagramListener first = p -> heard.add("first");
            // The listener receives the pane; "other pane" would show a different pane was passed.
            ObneTecDiagramListener second = p -> heard.add(p == pane ? "second" : "other pane");
            pane.addObneTecDiagramListener(first);
            pane.addObneTecDiagramListener(second);
            pane.newCard(10, 400);
            // distinct keeps the order in which each listener first heard, so the check covers
            // which listeners heard and in what order, not how many notices one newCard sends.
            assertEquals(List.of("first", "second"), heard.stream().distinct().collect(Collectors.toList()));

            heard.clear();
            pane.removeObneTecDiagramListener(first);
            pane.newCard(400, 400);
            assertEquals(List.of("second"), heard.stream().distinct().collect(Collectors.toList()));

            heard.clear();
            pane.removeObneTecDiagramListener(second);
            pane.newCard(700, 400);
            assertTrue(heard.isEmpty());
        });
    }

    /**
     * Unlike Runnable, a job may throw checked exceptions, which onEdt passes back.
     */
    interface EdtJob {
        void run() throws Exception;
    }

    /** Runs the job on the event dispatch thread and rethrows what it threw. */
    private static void onEdt(EdtJob job) throws Exception {
        // An array so the lambda, which can capture only effectively final locals, can hand the
        // throwable out.
        Throwable[] thrown = new Throwable[1];
        // invokeAndWait blocks until the job ends; catching inside the lambda keeps a failure from
        // being wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        // Assertion failures are Errors and are rethrown as they are, so JUnit reports them on the
        // test thread as failures.
        if (thrown[0] instanceof Error) {
            throw (Error) thrown[0];
        } else if (thrown[0] != null) {
            throw (Exception) thrown[0];
        }
    }

    private void show(ObneTecPane pane, int width, int height) {
        JFrame frame = new JFrame();
        frames.add(frame);
        frame.getContentPane().add(pane);
        frame.setSize(width, height);
        // validate after showing lays out the pane, so view rectangles and popups see real sizes.
        frame.setVisible(true);
        frame.validate();
    }

    private static ObneTecDiagramUIModel diagram(ObneTecPane pane) {
        return (ObneTecDiagramUIModel) pane.getDiagramUIModel();
    }

    private static ModelRepository repository(ObneTecPane pane) {
        return diagram(pane).getUIModelRepository().getVpumlProject().getModelRepository();
    }

    private static MetaModelElement element(ObneTecPane pane, String name) {
        // The first element with the name wins; orElseThrow fails the test with
        // NoSuchElementException when none has it.
        return Arrays.stream(repository(pane).toMetaModelElementArray())
                .filter(e -> name.equals(e.getName())).findFirst().orElseThrow();
    }

    private static List<ObneTec> cards(ObneTecPane pane) {
        // The content pane also holds non-card components, such as the shadow panels deleted with
        // a card, which the filter leaves out.
        return Arrays.stream(pane.getContentPane().getComponents()).filter(ObneTec.class::isInstance)
                .map(ObneTec.class::cast).collect(Collectors.toList());
    }

    private static ObneTec card(ObneTecPane pane, String className) {
        // Throws NoSuchElementException when no card shows that class name.
        return cards(pane).stream().filter(c -> className.equals(c.getClassName())).findFirst().orElseThrow();
    }

    private static Row row(ObneTec card, String name) {
        // The name is a row's data id, such as "subClassRow" or "descriptionRow".
        return RowCollectionManager.getRow(card.getCRCModel(), name);
    }

    /** The rows the card's table shows, each as its cell texts joined with "|". */
    private static List<String> rows(ObneTec card) {
        // getRowCount counts only rows the table shows, so hidden rows are left out. The cell
        // count comes from the model row, so a one-cell row like "Description:" has no trailing
        // "|", and null cells become empty strings.
        CRCTable table = card.getTable();
        CRCTableModel model = (CRCTableModel) table.getModel();
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < model.getRow(r).cellCount(); c++) {
                Object value = table.getValueAt(r, c);
                cells.add(value == null ? "" : value.toString());
            }
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    /**
     * Builds a UI model row as a saved diagram holds one: data id, visibility and height.
     */
    private static ObneTecRow uiRow(String dataId, boolean visible, int height) {
        ObneTecRow row = new ObneTecRow();
        row.setDataId(dataId);
        row.setVisible(visible);
        row.setRowHeight(height);
        return row;
    }

    private static List<JToggleButton> toolButtons(ObneTecPane pane) {
        // The tool buttons sit in the WEST area of the pane's BorderLayout; only the toggle
        // buttons are taken, in the container's order.
        Component toolbar = ((BorderLayout) pane.getLayout()).getLayoutComponent(BorderLayout.WEST);
        return Arrays.stream(((Container) toolbar).getComponents()).filter(JToggleButton.class::isInstance)
                .map(JToggleButton.class::cast).collect(Collectors.toList());
    }

    private static void click(Component component, int x, int y) {
        // Press, release and click in turn, as a real left click sends them; only press and
        // release carry the button-down mask.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(),
                    id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        }
    }

    /** Presses the popup button at (x, y) and returns the popup menu that opened, or null. */
    private static JPopupMenu openPopup(Component component, int x, int y) {
        // Cleared first so a popup left open earlier is not mistaken for one this press opens.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        // The press is flagged as a popup trigger with button 3, so the component's popup handling
        // treats it as a right click.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        // The first element of the selected path is the popup that opened.
        return path.length == 0 ? null : (JPopupMenu) path[0];
    }

    /** Opens the pane's popup menu at (100, 400) and follows the item texts down to a menu item. */
    private static JMenuItem menuItem(ObneTecPane pane, String... texts) {
        JPopupMenu popup = openPopup(pane.getContentPane(), 100, 400);
        assertNotNull(popup, "no pane menu");
        MenuElement menu = popup;
        JMenuItem item = null;
        for (String text : texts) {
            // A JMenu's items live in its own popup menu, so a path such as "Layout", "Cascade" is
            // followed through it.
            MenuElement[] children = menu instanceof JMenu ? ((JMenu) menu).getPopupMenu().getSubElements()
                    : menu.getSubElements();
            // A missing text fails with an AssertionError naming it.
            item = Arrays.stream(children).filter(e -> e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
                    .map(JMenuItem.class::cast).findFirst().orElseThrow(() -> new AssertionError("no item " + text));
            menu = item;
        }
        return item;
    }

    /** Drops the transferable on the pane's content at the point, as a drag and drop would. */
    private static void drop(ObneTecPane pane, Transferable transferable, Point point) {
        // Drops go straight to the content pane's drop target; the event is subclassed so it
        // carries the given transferable.
        DropTarget target = pane.getContentPane().getDropTarget();
        target.drop(new DropTargetDropEvent(target.getDropTargetContext(), point, DnDConstants.ACTION_LINK,
                DnDConstants.ACTION_LINK) {
            public Transferable getTransferable() {
                return transferable;
            }
        });
    }

    private static BufferedImage print(ObneTecPane pane, int width, int height) throws Exception {
        // TYPE_INT_RGB images start black, so the image is filled white before the pane prints on
        // it.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        pane.printOut(g);
        g.dispose();
        return image;
    }

    private static int[] pixels(BufferedImage image) {
        int[] rgb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // Setting the alpha byte on every pixel lets images of different types be compared by
        // colour alone.
        return Arrays.stream(rgb).map(p -> p | 0xFF000000).toArray();
    }
}
