package obnetec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import example.CRCDiagramExample;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vpmodel.metamodel.ObneTecMetaModelElement;
import vpmodel.vpuimodel.ObneTecDiagramUIModel;
import vpmodel.vpuimodel.shape.ObneTecUIModel;
import vpumlinfo.FeatureConstants;

/**
 * Layout arithmetic of the diagram pane. The example pane holds "Order" at (40,40) and
 * "Customer" at (380,40), both 300 x 250, with Order in front of the queue.
 */
class LayoutRulesTest {

    private ObneTecPane pane;
    private ObneTec order;
    private ObneTec customer;

    @BeforeEach
    void setUp() {
        // The flag is static and is set before the pane is built; tearDown clears it so other
        // tests start without modification rights.
        FeatureConstants._canModify = true;
        pane = CRCDiagramExample.createPane();
        // Any card not named "Order" is taken as Customer, which holds only while the example has
        // exactly these two cards.
        for (Component component : pane.getContentPane().getComponents()) {
            if (component instanceof ObneTec) {
                ObneTec card = (ObneTec) component;
                if ("Order".equals(card.getClassName())) {
                    order = card;
                } else {
                    customer = card;
                }
            }
        }
    }

    @AfterEach
    void tearDown() {
        FeatureConstants._canModify = false;
    }

    @Test
    void printAreaSpansTheCardsPlusMarginsAndBorder() {
        // The minimum x and the maximum y come from Customer, the rest from Order.
        customer.setLocation(20, 100);

        // The cards span x 20 to 340 and y 40 to 350, so 320 by 310; the translation puts the
        // leftmost and topmost edges 10 px in: 20 - 10 = 10, 40 - 10 = 30.
        assertEquals(10, pane.getXTranslateForImage());
        assertEquals(30, pane.getYTranslateForImage());
        // Option 0 (the default) prints a border: 10 at each side, 10 on top, 24 below.
        assertEquals(320 + 20 + 20, pane.getPrintWidth());
        assertEquals(310 + 20 + 10 + 24, pane.getPrintHeight());
        // Option 1 prints none.
        pane.setPrintBorderOption(1);
        assertEquals(320 + 20, pane.getPrintWidth());
        assertEquals(310 + 20, pane.getPrintHeight());
    }

    @Test
    void tilesSortByNameAndWrapBackToTheStartX() {
        order.setSize(320, 250);
        // Order, the wider card, comes last; the loop runs from the end, so the step must be
        // the widest card's width, not the width of the card seen last.
        ObneTec[] cards = {customer, order};

        // 50 + 320 + 320 stays below 700, so both fit in one row.
        pane.setSize(700, 500);
        pane.tileLayoutCards(cards, 50, 60);
        assertEquals(new Point(50, 60), customer.getLocation());
        assertEquals(new Point(370, 60), order.getLocation());

        // 370 + 320 reaches the width 690: the second card starts a new row.
        pane.setSize(690, 500);
        pane.tileLayoutCards(cards, 50, 60);
        assertEquals(new Point(50, 60), customer.getLocation());
        // A new row starts one card height lower: 60 + 250 = 310.
        assertEquals(new Point(50, 310), order.getLocation());
    }

    @Test
    void minimumSizeReachesTheFurthestEdges() {
        customer.setLocation(500, 10);

        pane.toMinimumSize();

        // Customer reaches x 500 + 300 = 800 and Order reaches y 40 + 250 = 290; size and
        // preferred size must agree.
        Dimension expected = new Dimension(800, 290);
        assertEquals(expected, pane.getContentPane().getSize());
        assertEquals(expected, pane.getContentPane().getPreferredSize());
    }

    @Test
    void moveToFrontShiftsTheCardsBeforeIt() {
        ObneTecDiagramUIModel diagram = (ObneTecDiagramUIModel) pane.getDiagramUIModel();
        ObneTecUIModel shape = (ObneTecUIModel) diagram.createDiagramElement("ObneTec", false);
        shape.setMetaModelElement(new ObneTecMetaModelElement());
        ObneTec third = new ObneTec(shape, pane);
        ObneTecCollection queue = new ObneTecCollection();
        queue.addCard(order);
        queue.addCard(customer);
        queue.addCard(third);

        queue.moveToFront(third);
        assertArrayEquals(new ObneTec[] {third, order, customer}, queue.toCardArray());
        // Moving the front card again, or moving a card that is not in the queue, leaves the order
        // as it is.
        queue.moveToFront(third);
        queue.moveToFront(new ObneTec(shape, pane));
        assertArrayEquals(new ObneTec[] {third, order, customer}, queue.toCardArray());
    }
}
