/*
 * Shows a frame holding the example CRC diagram pane and drives its cards as a user would:
 * activation, class name editing, cell editing, the card popup menu, delete confirmation, dragging
 * and hover hints. Each test checks both the Swing components and the model behind them. Cards are
 * looked up by class name, and mouse and key events are built and dispatched straight to
 * components. Most component work runs on the event dispatch thread through edt, while flush and
 * waitFor let queued work finish first. setUp turns on FeatureConstants._canModify and counts
 * diagram-modified notifications in a shared counter that tests compare before and after an
 * action. tearDown closes menus, disposes the frame and resets the flag.
 */
package obnetec;

import static org.junit.jupiter.api.Assertions.*;

import example.CRCDiagramExample;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import obnetec.model.Row;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vpmodel.metamodel.MetaModelElement;
import vpmodel.vpuimodel.DiagramElement;
import vpmodel.vpuimodel.ObneTecDiagramUIModel;
import vpmodel.vpuimodel.shape.ObneTecRow;
import vpmodel.vpuimodel.shape.ObneTecUIModel;
import vpumlinfo.FeatureConstants;

class CardJobsTest {

    /**
     * Like Runnable, but it may throw a checked exception, so bodies passed to edt can call
     * throwing methods; edt rethrows the failure on the test thread.
     */
    interface EdtWork { void run() throws Exception; }

    /**
     * Built anew for each test in setUp on the event thread and disposed in tearDown.
     */
    private JFrame frame;
    private ObneTecPane pane;
    /**
     * Read only after flush, once the pane and its diagram model are in place.
     */
    private ObneTecDiagramUIModel diagram;
    /** How often the pane told its listeners that the diagram was modified. */
    private final AtomicInteger modified = new AtomicInteger();

    @BeforeAll
    static void loadMouseEventClass() {
        // Set up the MouseEvent class before any window shows, so that its setup on the EDT
        // cannot deadlock with the X event thread (see PaneJobsTest).
        MouseEvent.getMouseModifiersText(0);
    }

    @BeforeEach
    void setUp() throws Exception {
        // A static flag that every test shares, so it is set before the pane exists and reset in
        // tearDown.
        FeatureConstants._canModify = true;
        edt(() -> {
            pane = CRCDiagramExample.createPane();
            frame = new JFrame("CardJobsTest");
            frame.getContentPane().add(pane);
            frame.setSize(900, 650);
            frame.setVisible(true);
            // Every change the pane reports bumps modified, which tests read before an action and
            // compare afterwards.
            pane.addObneTecDiagramListener(p -> modified.incrementAndGet());
        });
        // Lets showing, layout and any work they queued finish before the diagram is read.
        flush();
        diagram = (ObneTecDiagramUIModel) pane.getDiagramUIModel();
    }

    @AfterEach
    void tearDown() throws Exception {
        edt(() -> {
            // MenuSelectionManager.defaultManager is a single shared instance, so a popup left
            // open by one test would otherwise still be on the selected path in the next.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            frame.dispose();
        });
        FeatureConstants._canModify = false;
    }

    @Test
    void clickOnTitleBarActivatesCard() throws Exception {
        ObneTec order = card("Order");
        ObneTec customer = card("Customer");
        // In the example pane Order starts as the active card and Customer as an inactive one.
        assertTrue(order.isActive());
        assertFalse(customer.isActive());

        // One click at 10,5 inside Customer's title bar; activation may take queued events, so the
        // test polls with waitFor instead of checking at once.
        edt(() -> click(customer.getTitleBar(), 10, 5, 1));
        waitFor(customer::isActive);

        edt(() -> {
            assertFalse(order.isActive());
            JLayeredPane layers = pane.getContentPane();
            // Activation must also move the card to a higher JLayeredPane layer than the card that
            // was active before.
            assertTrue(layers.getLayer(customer) > layers.getLayer(order), "active card in front");
        });
    }

    @Test
    void classNameEditingCancelsOnEscapeAndCommitsOnEnter() throws Exception {
        ObneTec order = card("Order");
        ObneTecClassNameField field = nameField(order);
        JTextComponent text = field.getTextComponent();
        MetaModelElement element = element(order);

        // Two clicks, the second with click count 2, start editing and swap the label for the text
        // component.
        edt(() -> click(field, 20, 8, 2));
        edt(() -> {
            assertTrue(field.isEditing());
            assertTrue(text.isVisible());
            assertFalse(field.getLabelComponent().isVisible());
            type(text, "Basket");
            // Escape discards the typed text: the label and the element's nickname keep "Order".
            key(text, KeyEvent.VK_ESCAPE, 0);
            assertFalse(field.isEditing());
            assertTrue(field.getLabelComponent().isVisible());
            assertEquals("Order", ((JLabel) field.getLabelComponent()).getText());
            assertEquals("Order", element.getNickname());
        });

        edt(() -> click(field, 20, 8, 2));
        edt(() -> {
            assertTrue(field.isEditing());
            // Typing must yield exactly "Purchase", not the old name with text added, so entering
            // edit mode leaves the old name to be replaced by what is typed.
            type(text, "Purchase");
            key(text, KeyEvent.VK_ENTER, 0);
            assertFalse(field.isEditing());
            assertEquals("Purchase", ((JLabel) field.getLabelComponent()).getText());
            assertEquals("Purchase", order.getClassName());
            assertEquals("Purchase", element.getNickname());
        });
    }

    @Test
    void invalidClassNameIsMarked() throws Exception {
        ObneTec order = card("Order");
        ObneTecClassNameField field = nameField(order);
        JTextComponent text = field.getTextComponent();

        edt(() -> click(field, 20, 8, 2));
        edt(() -> {
            // Before any input the field has no tooltip and no red mark.
            assertNull(text.getToolTipText());
            assertFalse(hasRedMark(text));
            // A name that starts with a digit and holds a space must set the tooltip and paint the
            // red cross while editing is still going on.
            type(text, "1 bad");
            assertEquals("Invalid class name", text.getToolTipText());
            assertTrue(hasRedMark(text));
        });
    }

    @Test
    void misspelledClassNameIsReplacedFromTheSpellCheckMenu() throws Exception {
        ObneTec order = card("Order");
        ObneTecClassNameField field = nameField(order);
        JTextComponent text = field.getTextComponent();

        edt(() -> click(field, 20, 8, 2));
        // One-element arrays let lambdas run on the event thread hand values back to the test
        // thread, since lambdas capture only effectively final locals.
        Point[] word = new Point[1];
        edt(() -> {
            type(text, "Ordr");
            // modelToView2D(1) gives the box of the second character, and its centre moved one
            // pixel right puts the right click inside the misspelled word "Ordr".
            Rectangle2D secondLetter = text.modelToView2D(1);
            word[0] = new Point((int) secondLetter.getCenterX() + 1, (int) secondLetter.getCenterY());
        });
        JPopupMenu[] menu = new JPopupMenu[1];
        edt(() -> {
            // A right-button press with popupTrigger true must open the spell check popup; its
            // first item, index 0, is the suggestion "Order".
            text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, word[0].x, word[0].y, 1, true, MouseEvent.BUTTON3));
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            assertTrue(path.length > 0 && field.isPopupVisible(), "spell check menu open");
            menu[0] = (JPopupMenu) path[0];
            assertEquals("Order", ((JMenuItem) menu[0].getComponent(0)).getText());
        });
        // choose clears the menu path before it clicks, so afterwards the popup must be closed
        // while editing goes on with the replaced word.
        choose(menu[0], "Order");
        edt(() -> {
            assertFalse(field.isPopupVisible());
            assertTrue(field.isEditing());
            assertEquals("Order", text.getText());
            key(text, KeyEvent.VK_ENTER, 0);
            assertEquals("Order", order.getClassName());
            assertEquals("Order", element(order).getNickname());
        });
    }

    @Test
    void editedCellIsWrittenToTheModel() throws Exception {
        ObneTec order = card("Order");
        CRCTable table = order.getTable();
        int row = rowIndex(order, "attributeRow_0");
        // Taken before the edit, so a higher value later shows the pane reported a modification.
        int before = modified.get();

        edt(() -> {
            Rectangle cell = table.getCellRect(row, 0, true);
            // A double click 5 pixels inside column 0 of the first attribute row opens the cell
            // editor.
            click(table, cell.x + 5, cell.y + 5, 2);
        });
        edt(() -> {
            assertTrue(table.isEditing());
            assertEquals(row, table.getEditingRow());
            assertEquals(0, table.getEditingColumn());
            JTextComponent editor = table.getEditorTextComponent();
            // Ctrl+A selects the current text, so the typed "quantity" replaces it instead of
            // being added to it.
            key(editor, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
            type(editor, "quantity");
            key(editor, KeyEvent.VK_ENTER, 0);
            assertFalse(table.isEditing());
            assertEquals("quantity", tableRow(order, row).getCell("attributeName").getValue());
            MetaModelElement attribute = element(order).getChildAt("CRCAttribute", 0);
            assertEquals("quantity", attribute.getNickname());
            // Only the nickname changes; the description already stored on the attribute must
            // survive the write back.
            assertEquals("When the order was placed", attribute.getDescription());
        });
        assertTrue(modified.get() > before, "diagram modified");
    }

    @Test
    void addRowsFromCardMenu() throws Exception {
        ObneTec order = card("Order");
        MetaModelElement element = element(order);

        // Add > Attribute, chosen over the first attribute row, must give Order a second attribute
        // child, two in all.
        choose(openMenu(order, "attributeRow_0"), "Add", "Attribute");
        edt(() -> {
            assertEquals(2, element.childrenCount("CRCAttribute"));
            assertRowsMatchModel(order);
            // the new row is opened for typing
            String newId = element.getChildAt("CRCAttribute", 1).getId();
            assertTrue(order.getTable().isEditing());
            // The row being edited must carry the ID of the new child, the one at index 1.
            assertEquals(newId, tableRow(order, order.getTable().getEditingRow()).getID());
        });

        // Add > Responsibility is reached over the responsibilities block label row, not over a
        // data row.
        choose(openMenu(order, "responsibilityRowBlockLabel"), "Add", "Responsibility");
        edt(() -> {
            assertEquals(2, element.childrenCount("CRCResponsibility"));
            assertRowsMatchModel(order);
        });

        // writing the card back to the model must not add rows or children
        choose(openMenu(nameField(order), 10, 5), "Fit to size");
        edt(() -> {
            assertEquals(2, element.childrenCount("CRCAttribute"));
            assertEquals(2, element.childrenCount("CRCResponsibility"));
            assertRowsMatchModel(order);
        });
    }

    @Test
    void newCardShowsTheRowsOfItsModel() throws Exception {
        // Creates a card at 100,330; flush lets the work the creation queued run before the card
        // is looked up by ObneTec.PREFERRED_NAME.
        edt(() -> pane.newCard(100, 330));
        flush();
        ObneTec card = card(ObneTec.PREFERRED_NAME);
        MetaModelElement element = element(card);
        edt(() -> {
            assertEquals(0, element.childrenCount("CRCAttribute"));
            assertRowsMatchModel(card);
        });

        // On the empty attribute block, Add > Attribute followed by Fit to size must leave exactly
        // one attribute row and one child.
        choose(openMenu(card, "attributesRowBlockLabel"), "Add", "Attribute");
        choose(openMenu(nameField(card), 10, 5), "Fit to size");
        edt(() -> {
            assertEquals(1, element.childrenCount("CRCAttribute"));
            assertRowsMatchModel(card);
        });
    }

    @Test
    void removeRowsFromCardMenu() throws Exception {
        ObneTec order = card("Order");
        MetaModelElement element = element(order);

        ObneTecPopupMenu menu = openMenu(order, "superClassRow");
        // The menu is only inspected; clearing the path then closes it, so the next openMenu
        // starts with no popup open.
        assertFalse(item(menu, "Remove").isVisible(), "a fixed row cannot be removed");
        edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());

        // Of the 8 rows shown with both blocks, only the two removed data rows go, leaving 6 with
        // the block labels still in place.
        choose(openMenu(order, "attributeRow_0"), "Remove Attribute");
        choose(openMenu(order, "responsibilityRow_0"), "Remove Responsibility");
        edt(() -> {
            assertEquals(0, element.childrenCount("CRCAttribute"));
            assertEquals(0, element.childrenCount("CRCResponsibility"));
            assertEquals(6, order.getTable().getRowCount());
            assertRowsMatchModel(order);
        });
    }

    @Test
    void moveRowsFromCardMenu() throws Exception {
        ObneTec order = card("Order");
        MetaModelElement element = element(order);
        edt(() -> {
            // Children are added straight on the model, so each block gets a second row and
            // attributeRow_1 holds "total".
            element.createChild("CRCAttribute", "total");
            element.createChild("CRCResponsibility", "Ship the goods");
        });

        ObneTecPopupMenu menu = openMenu(order, "attributeRow_1");
        // Down is disabled on the last row of a block; Up must move "total" to child index 0 and
        // to the table row just after the attributes label.
        assertFalse(item(menu, "Move", "Down").isEnabled(), "the last attribute cannot move down");
        choose(menu, "Move", "Up");
        edt(() -> {
            assertEquals("total", element.getChildAt("CRCAttribute", 0).getNickname());
            assertEquals("total", tableRow(order, rowIndex(order, "attributesRowBlockLabel") + 1)
                .getCell("attributeName").getValue());
            assertRowsMatchModel(order);
        });

        // Moving the first responsibility down swaps it with "Ship the goods", which becomes child
        // 0.
        choose(openMenu(order, "responsibilityRow_0"), "Move", "Down");
        edt(() -> {
            assertEquals("Ship the goods", element.getChildAt("CRCResponsibility", 0).getNickname());
            assertRowsMatchModel(order);
        });
    }

    @Test
    void showHideHidesAndShowsARowBlock() throws Exception {
        ObneTec order = card("Order");
        ObneTecPopupMenu menu = openMenu(order, "superClassRow");
        // The Attributes check box starts selected because the block is shown.
        assertTrue(((JCheckBoxMenuItem) item(menu, "Show/Hide", "Attributes")).isSelected());

        choose(menu, "Show/Hide", "Attributes");
        edt(() -> {
            // Hiding takes the label and its rows out of the table, so the index is -1 and 8 rows
            // become 6, while the UI row stays in the shape and is only marked invisible.
            assertEquals(-1, rowIndex(order, "attributesRowBlockLabel"));
            assertEquals(-1, rowIndex(order, "attributeRow_0"));
            assertEquals(6, order.getTable().getRowCount());
            assertFalse(uiRow(order, "attributeRow_0").isVisible());
        });

        // A fresh menu is opened because choose closed the first; toggling again brings back all 8
        // rows.
        choose(openMenu(order, "superClassRow"), "Show/Hide", "Attributes");
        edt(() -> {
            assertEquals(8, order.getTable().getRowCount());
            assertTrue(rowIndex(order, "attributeRow_0") > 0);
            assertTrue(uiRow(order, "attributeRow_0").isVisible());
        });
    }

    @Test
    void fitToSizeShowsAllRows() throws Exception {
        ObneTec order = card("Order");
        StringBuilder text = new StringBuilder();
        // Forty description lines mean that fitting has to grow the card beyond
        // ObneTec.PREFERRED_HEIGHT.
        for (int i = 0; i < 40; i++) {
            text.append("Line ").append(i).append('\n');
        }
        edt(() -> element(order).setDescription(text.toString()));
        flush();
        // Read only after the description change has been flushed, so a rise in the counter comes
        // from Fit to size alone.
        int before = modified.get();

        choose(openMenu(nameField(order), 10, 5), "Fit to size");
        edt(() -> {
            // validate lays out the resized card, so the viewport extent is current before it is
            // measured.
            order.validate();
            JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, order.getTable());
            assertTrue(order.getHeight() > ObneTec.PREFERRED_HEIGHT);
            // A viewport at least as tall as the table's preferred height means no row is cut off.
            assertTrue(scroll.getViewport().getExtentSize().height >= order.getTable().getPreferredSize().height,
                "all rows visible");
            ObneTecUIModel shape = shape(order);
            // The fitted size must also be stored in the shape model.
            assertEquals(order.getWidth(), shape.getWidth());
            assertEquals(order.getHeight(), shape.getHeight());
        });
        assertTrue(modified.get() > before, "diagram modified");
    }

    @Test
    void deleteAsksForConfirmation() throws Exception {
        ObneTec customer = card("Customer");
        DiagramElement shape = customer.getDiagramElement();

        // The look and feel's own No and Yes texts are used so that the lookup matches the text
        // the option pane puts on its buttons.
        deleteAnswering(customer, UIManager.getString("OptionPane.noButtonText"));
        edt(() -> {
            // After No, the card is still in the layered pane and its shape is still in the
            // diagram.
            assertSame(pane.getContentPane(), customer.getParent());
            assertTrue(Arrays.asList(diagram.toDiagramElementArray()).contains(shape));
        });

        deleteAnswering(customer, UIManager.getString("OptionPane.yesButtonText"));
        edt(() -> {
            assertNull(customer.getParent());
            assertFalse(Arrays.asList(diagram.toDiagramElementArray()).contains(shape));
            // After Yes, both are gone, and one card and one diagram element are left.
            assertEquals(1, cards().length);
            assertEquals(1, diagram.toDiagramElementArray().length);
        });
    }

    @Test
    void draggingTheTitleBarMovesTheCard() throws Exception {
        ObneTec order = card("Order");
        JComponent bar = order.getTitleBar();
        int before = modified.get();

        edt(() -> {
            // Press at 20,5 and drag to 70,35, a step of 50,30, which moves the card from 40,40 to
            // 90,70 while the drag is still going on.
            press(bar, 20, 5);
            drag(bar, 70, 35);
            assertEquals(new Point(90, 70), order.getLocation());
            // the title bar has moved with the card, so the same point is 50,30 further on
            drag(bar, 70, 35);
            // The second drag to the same component point adds another 50,30, giving 140,100, and
            // the release writes the location to the shape.
            release(bar, 20, 5);
        });
        edt(() -> {
            assertEquals(new Point(140, 100), order.getLocation());
            assertEquals(140, shape(order).getX());
            assertEquals(100, shape(order).getY());
        });
        assertTrue(modified.get() > before, "diagram modified");
    }

    @Test
    void draggingTheGripResizesTheCard() throws Exception {
        ObneTec order = card("Order");
        JLabel grip = statusBar(order).getResizeLabel();
        int before = modified.get();

        edt(() -> {
            // Press at 5,5 and drag to 85,65 on the grip, an offset of 80,60 that turns 300 by 250
            // into 380 by 310, though the card takes the new size only on release.
            press(grip, 5, 5);
            drag(grip, 85, 65);
            assertEquals(new Dimension(300, 250), order.getSize(), "only the outline follows the drag");
            release(grip, 85, 65);
        });
        edt(() -> {
            assertEquals(new Dimension(380, 310), order.getSize());
            assertEquals(380, shape(order).getWidth());
            assertEquals(310, shape(order).getHeight());
        });
        assertTrue(modified.get() > before, "diagram modified");
    }

    @Test
    void draggingARowEdgeResizesTheRow() throws Exception {
        ObneTec order = card("Order");
        CRCTable table = order.getTable();
        int row = rowIndex(order, "descriptionRow");
        Rectangle[] cellAt = new Rectangle[1];

        edt(() -> {
            Rectangle cell = cellAt[0] = table.getCellRect(row, 0, true);
            // The last pixel row inside the cell is the row's bottom edge; the pointer moves there
            // first and then presses, as a real drag would.
            int bottom = cell.y + cell.height - 1;
            move(table, 10, bottom);
            press(table, 10, bottom);
            drag(table, 10, bottom + 30);
            release(table, 10, bottom + 30);
        });
        edt(() -> {
            // the row now reaches from its top to the pointer
            int height = cellAt[0].height - 1 + 30;
            assertEquals(height, table.getRowHeight(row));
            assertEquals(height, uiRow(order, "descriptionRow").getRowHeight());
        });
    }

    @Test
    void hoverWritesAHintToTheStatusBar() throws Exception {
        ObneTec order = card("Order");
        ObneTec customer = card("Customer");
        CRCTable table = order.getTable();

        edt(() -> {
            // Hovering over the active card's name field writes its hint, ending in "; ", to that
            // card's status label.
            move(nameField(order), 10, 5);
            assertEquals("Double click: edit Class Name; ", statusText(order));
            Rectangle cell = table.getCellRect(rowIndex(order, "attributeRow_0"), 0, true);
            move(table, cell.x + 5, cell.y + 5);
            assertEquals("Double click: edit Attribute Name; Right click: add Attribute; remove Attribute",
                statusText(order));
            // an inactive card shows no hints
            move(nameField(customer), 10, 5);
            assertEquals(" ", statusText(customer));
        });
    }

    // ---- the card and its model ----

    private ObneTec[] cards() {
        // Only direct children of the layered content pane are scanned, in component order; cards
        // nested any deeper are not found.
        List<ObneTec> result = new ArrayList<>();
        for (Component c : pane.getContentPane().getComponents()) {
            if (c instanceof ObneTec) {
                result.add((ObneTec) c);
            }
        }
        return result.toArray(new ObneTec[0]);
    }

    /**
     * Returns the first match in component order and throws AssertionError when none matches, so a
     * missing card fails with its name.
     */
    private ObneTec card(String name) {
        for (ObneTec c : cards()) {
            if (name.equals(c.getClassName())) {
                return c;
            }
        }
        throw new AssertionError("no card " + name);
    }

    /**
     * The cast fails if the card's diagram element is not a card shape.
     */
    private static ObneTecUIModel shape(ObneTec card) {
        return (ObneTecUIModel) card.getDiagramElement();
    }

    /**
     * The model element behind the card's shape, whose children the attribute and responsibility
     * rows mirror.
     */
    private static MetaModelElement element(ObneTec card) {
        return shape(card).getMetaModelElement();
    }

    /**
     * Expects the title bar to be an ObneTecTitleBar; any other title bar fails the cast.
     */
    private static ObneTecClassNameField nameField(ObneTec card) {
        return ((ObneTecTitleBar) card.getTitleBar()).getNameField();
    }

    /**
     * Looks at direct children only, and the first status bar found is used.
     */
    private static ObneTecStatusBar statusBar(ObneTec card) {
        for (Component c : card.getComponents()) {
            if (c instanceof ObneTecStatusBar) {
                return (ObneTecStatusBar) c;
            }
        }
        throw new AssertionError("no status bar");
    }

    /**
     * The status bar holds the resize grip and a text label; the first JLabel that is not the grip
     * is taken as the hint.
     */
    private static String statusText(ObneTec card) {
        ObneTecStatusBar bar = statusBar(card);
        for (Component c : bar.getComponents()) {
            if (c instanceof JLabel && c != bar.getResizeLabel()) {
                return ((JLabel) c).getText();
            }
        }
        throw new AssertionError("no status label");
    }

    /**
     * index goes to the model without conversion, so view and model row order must be the same.
     */
    private static Row tableRow(ObneTec card, int index) {
        return ((CRCTableModel) card.getTable().getModel()).getRow(index);
    }

    /** The table index of the shown row with the name, or -1. */
    private static int rowIndex(ObneTec card, String rowName) {
        // Hidden rows are not in the table model, which is why a hidden block gives -1.
        for (int i = 0; i < card.getTable().getRowCount(); i++) {
            if (rowName.equals(tableRow(card, i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches the shape's UI rows by data id, and these include hidden rows; fails when no row
     * has the id.
     */
    private static ObneTecRow uiRow(ObneTec card, String rowName) {
        for (ObneTecRow row : shape(card).toObneTecRowArray()) {
            if (rowName.equals(row.getDataId())) {
                return row;
            }
        }
        throw new AssertionError("no UI row " + rowName);
    }

    /** The attribute and responsibility rows on the card are the children of its element, in order, once each. */
    private static void assertRowsMatchModel(ObneTec card) {
        // Each pair joins the default name of a table row kind with the element's child type.
        String[][] kinds = {{"attributeRow", "CRCAttribute"}, {"responsibilityRow", "CRCResponsibility"}};
        for (String[] kind : kinds) {
            List<String> rowIds = new ArrayList<>();
            for (int i = 0; i < card.getTable().getRowCount(); i++) {
                // Rows are matched on getDefaultName, because getName carries a per-row suffix
                // such as attributeRow_0; block labels and fixed rows do not match.
                if (kind[0].equals(tableRow(card, i).getDefaultName())) {
                    rowIds.add(tableRow(card, i).getID());
                }
            }
            List<String> childIds = new ArrayList<>();
            for (MetaModelElement child : element(card).toChildrenArray(kind[1])) {
                childIds.add(child.getId());
            }
            // List equality checks order and count together, so a duplicate, missing or reordered
            // row fails.
            assertEquals(childIds, rowIds, kind[0] + " rows of " + card.getClassName());
        }
    }

    /** Whether the red cross of an invalid name is painted in the top left corner. */
    private static boolean hasRedMark(JComponent c) {
        // Paints the component into an off-screen image of its own size; a zero width or height
        // makes BufferedImage throw.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        // Only the top left 8 by 8 pixels are checked, and a pixel counts as red when red is above
        // 200 and green and blue are below 100, for example 220,40,40.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Color color = new Color(image.getRGB(x, y));
                if (color.getRed() > 200 && color.getGreen() < 100 && color.getBlue() < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- the card menu ----

    /** Opens the card menu over the shown row with the name. */
    private static ObneTecPopupMenu openMenu(ObneTec card, String rowName) throws Exception {
        Point[] at = new Point[1];
        edt(() -> {
            // Row lookup and cell geometry are read on the event thread; the point is 5 pixels in
            // from the left of column 0 and halfway down the row.
            int row = rowIndex(card, rowName);
            assertTrue(row >= 0, "row " + rowName + " shown");
            Rectangle cell = card.getTable().getCellRect(row, 0, true);
            at[0] = new Point(cell.x + 5, cell.y + cell.height / 2);
        });
        return openMenu(card.getTable(), at[0].x, at[0].y);
    }

    /** Opens the card menu by a popup trigger on the component. */
    private static ObneTecPopupMenu openMenu(Component c, int x, int y) throws Exception {
        ObneTecPopupMenu[] menu = new ObneTecPopupMenu[1];
        edt(() -> {
            // Only a press is sent, with popupTrigger true and button 3, and the menu must already
            // be open after it.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            // The first element of the selection path is the open popup; anything else means the
            // card menu did not open.
            assertTrue(path.length > 0 && path[0] instanceof ObneTecPopupMenu, "card menu open");
            menu[0] = (ObneTecPopupMenu) path[0];
            assertTrue(menu[0].isVisible());
        });
        return menu[0];
    }

    /** The item at the path of item texts; the submenus on the way must be shown. */
    private static JMenuItem item(JPopupMenu menu, String... path) {
        Component[] items = menu.getComponents();
        JMenuItem found = null;
        for (String text : path) {
            found = null;
            for (Component c : items) {
                // The loop has no break, so if several items share the text, the last one wins.
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    found = (JMenuItem) c;
                }
            }
            assertNotNull(found, "menu item " + text);
            // Only a JMenu leads down a level; for "Move", "Up" the search finds the Move submenu
            // and then looks for "Up" among its items.
            if (found instanceof JMenu) {
                assertTrue(found.isVisible() && found.isEnabled(), "submenu " + text);
                items = ((JMenu) found).getMenuComponents();
            }
        }
        return found;
    }

    /** Clicks the item, which must be shown and enabled, as the menu closes. */
    private static void choose(JPopupMenu menu, String... path) throws Exception {
        edt(() -> {
            JMenuItem item = item(menu, path);
            assertTrue(item.isVisible() && item.isEnabled(), "item " + String.join(" > ", path));
            // Clearing the path closes the popup before the click, as a real choice would, and
            // doClick(0) fires the action with no press delay.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick(0);
        });
        // Lets work the action queued run before the caller checks the result.
        flush();
    }

    /** Chooses Delete in the card menu and answers the confirmation by clicking the button. */
    private void deleteAnswering(ObneTec card, String buttonText) throws Exception {
        ObneTecPopupMenu menu = openMenu(nameField(card), 10, 5);
        boolean[] answered = new boolean[1];
        // A modal dialog would keep choose waiting inside doClick, but a Swing timer still fires
        // on the event thread while such a dialog runs, so every 50 ms it looks for a showing
        // dialog with the button and clicks it.
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                AbstractButton button = w instanceof JDialog && w.isShowing() ? button(w, buttonText) : null;
                if (button != null) {
                    timer.stop();
                    // Tells the test thread a dialog was really answered; without it, a Delete
                    // that asked nothing would pass.
                    answered[0] = true;
                    button.doClick();
                    return;
                }
            }
        });
        edt(timer::start);
        choose(menu, "Delete");
        // Stops the timer even if no dialog ever appeared, so it does not outlive this call.
        edt(timer::stop);
        assertTrue(answered[0], "confirmation shown");
    }

    /**
     * Searches the container tree depth first and returns the first button whose text matches
     * exactly, or null.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- input ----

    private static void mouse(Component c, int id, int x, int y, int clicks) {
        // Moves and drags carry NOBUTTON; presses and drags have the left button in their
        // modifiers, while releases, clicks and moves have no modifiers.
        boolean motion = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED;
        int down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        // popupTrigger is always false here, so these events never open a popup menu.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), down, x, y, clicks, false,
            motion ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
    }

    private static void press(Component c, int x, int y) {
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y, 1);
    }

    private static void drag(Component c, int x, int y) {
        mouse(c, MouseEvent.MOUSE_DRAGGED, x, y, 0);
    }

    private static void release(Component c, int x, int y) {
        mouse(c, MouseEvent.MOUSE_RELEASED, x, y, 1);
    }

    private static void move(Component c, int x, int y) {
        mouse(c, MouseEvent.MOUSE_MOVED, x, y, 0);
    }

    /** Presses, releases and clicks the left button the given number of times. */
    private static void click(Component c, int x, int y, int times) {
        // Click counts rise 1, 2 and so on, so times 2 ends with a MOUSE_CLICKED of count 2, which
        // starts editing in the tests above.
        for (int i = 1; i <= times; i++) {
            mouse(c, MouseEvent.MOUSE_PRESSED, x, y, i);
            mouse(c, MouseEvent.MOUSE_RELEASED, x, y, i);
            mouse(c, MouseEvent.MOUSE_CLICKED, x, y, i);
        }
    }

    private static void type(Component c, String text) {
        for (char ch : text.toCharArray()) {
            // AWT requires KEY_TYPED to carry VK_UNDEFINED, so only the pressed and released
            // events get the key code for the character.
            int code = KeyEvent.getExtendedKeyCodeForChar(ch);
            long now = System.currentTimeMillis();
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
        }
    }

    /**
     * Sends only press and release with CHAR_UNDEFINED and no typed event; bindings registered for
     * a pressed keystroke react to the press.
     */
    private static void key(Component c, int code, int modifiers) {
        long now = System.currentTimeMillis();
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, modifiers, code, KeyEvent.CHAR_UNDEFINED));
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    // ---- the event thread ----

    private static void edt(EdtWork work) throws Exception {
        // invokeAndWait blocks until the work has run and throws Error if called on the event
        // thread itself; checked exceptions are wrapped here only to get out of the Runnable.
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    work.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (InvocationTargetException e) {
            // Errors, including failed assertions, are rethrown unchanged; any other cause is a
            // RuntimeException, either thrown by the work or wrapped around a checked one, and is
            // rethrown as that RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw (Exception) cause;
        }
    }

    /** Lets the events queued so far (invokeLater, focus) run. */
    private static void flush() throws Exception {
        // Each empty round trip runs everything queued before it, so three of them cover chains of
        // invokeLater up to three deep.
        for (int i = 0; i < 3; i++) {
            edt(() -> { });
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls on the event thread every 20 ms for up to 3 seconds and returns as soon as the
        // condition holds; the do-while checks it at least once.
        long end = System.currentTimeMillis() + 3000;
        boolean[] met = new boolean[1];
        do {
            edt(() -> met[0] = condition.getAsBoolean());
            if (met[0]) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        fail("condition not met in time");
    }
}
