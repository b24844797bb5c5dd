/*
 * setUp builds a card element with children date, compute and total, in that order, and reads it
 * into a CRCModel. Reading splits the children by kind: date and total become attribute rows 0 and
 * 1, and compute becomes the responsibility row. Each block's first row is its label. The write
 * tests edit those rows and write them back to the same card. They then check which children
 * remain, in what order and under which IDs, and that a second write or a fresh read agrees.
 */
package obnetec.model.handler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import obnetec.ObneTec;
import obnetec.model.CRCModel;
import obnetec.model.Row;
import obnetec.model.RowBlock;
import obnetec.model.RowCollectionManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vpmodel.metamodel.MetaModelElement;
import vpmodel.metamodel.ObneTecMetaModelElement;

/**
 * Rules of reading a card element into rows and writing the rows back: one template row copy per
 * attribute and responsibility, matched back to the children by ID, with children that lost
 * their row removed.
 */
class CRCModelHandlerRulesTest {

    /**
     * The card and three of its children. The tests use the children to compare IDs and object
     * identity after a write.
     */
    private ObneTecMetaModelElement card;
    private MetaModelElement date;
    private MetaModelElement total;
    private MetaModelElement compute;
    private CRCModel model;

    @BeforeEach
    void setUp() {
        card = new ObneTecMetaModelElement();
        // The nickname becomes the model's class name, and the super classes fill the superClasses
        // cell.
        card.setNickname("Order");
        card.setSuperClasses("Document");
        date = card.createChild("CRCAttribute", "date");
        date.setDescription("When placed");
        compute = card.createChild("CRCResponsibility", "compute");
        compute.setModelPropertyAsString("collaborator", "OrderLine");
        total = card.createChild("CRCAttribute", "total");
        // The CRCModel listens to the element it was built on; it is built on a scratch element
        // so that the card's child events reach no listener that needs a card view.
        model = new CRCModel(new ObneTecMetaModelElement(), null);
        CRCModelHandler.readFromMetaModel(model, card, model);
    }

    /**
     * Looks up a top-level row by full name; the cast holds only for the two block names used
     * here.
     */
    private RowBlock block(String name) {
        return (RowBlock) RowCollectionManager.getRow(model, name);
    }

    @Test
    void readMakesOneRowPerChildInOrder() {
        assertEquals("Order", model.getClassName());
        assertEquals("Document", RowCollectionManager.getCell(model, "superClasses").getValue());
        Row[] attributes = block("attributesRowBlock").toRowArray();
        // The label plus date and total; compute goes to the responsibilities block, although it
        // was created between them.
        assertEquals(3, attributes.length);
        assertEquals("attributesRowBlockLabel", attributes[0].getName());
        assertEquals("attributeRow_0", attributes[1].getName());
        assertEquals(date.getId(), attributes[1].getID());
        assertEquals("date", attributes[1].getCell("attributeName").getValue());
        assertEquals("When placed", attributes[1].getCell("attributeDescription").getValue());
        assertEquals("attributeRow_1", attributes[2].getName());
        assertEquals(total.getId(), attributes[2].getID());
        // Index 1 skips the block's label.
        Row responsibility = block("responsibilitiesRowBlock").getRow(1);
        assertEquals(compute.getId(), responsibility.getID());
        assertEquals("OrderLine", responsibility.getCell("responsibilityCollaborator").getValue());
    }

    @Test
    void readWithoutChildrenLeavesOnlyTheLabels() {
        // setUp has already read three children, yet each block is left with only its label, so
        // reading replaces the earlier rows.
        CRCModelHandler.readFromMetaModel(model, new ObneTecMetaModelElement(), model);
        assertEquals(1, block("attributesRowBlock").rowCount());
        assertEquals(1, block("responsibilitiesRowBlock").rowCount());
    }

    @Test
    void writeKeepsMatchedChildrenAddsNewOnesInRowOrderAndRemovesTheRest() {
        RowBlock attributes = block("attributesRowBlock");
        Row dateRow = attributes.getRow(1);
        Row totalRow = attributes.getRow(2);
        // date's row is removed and total's row is renamed, which leaves date as the child that
        // lost its row.
        attributes.removeRow(dateRow);
        totalRow.getCell("attributeName").setValue("sum");
        Row template = RowCollectionManager.getRowByDefaultName(ObneTec.MODEL_TEMPLATE, "attributeRow");
        // createRow appends the new row, so it is removed and put back at index 1, right after the
        // label and before total.
        Row newRow = RowCollectionManager.createRow(template, attributes);
        newRow.getCell("attributeName").setValue("extra");
        attributes.removeRow(newRow);
        attributes.addRow(1, newRow);
        RowCollectionManager.getCell(model, "superClasses").setValue("Paper");

        CRCModelHandler.writeToMetaModel(model, card, model);

        MetaModelElement[] children = card.toChildrenArray("CRCAttribute");
        assertEquals(2, children.length);
        // A new child is created for the new row, and its ID equals the row's ID, so the row and
        // the child match.
        assertEquals(newRow.getID(), children[0].getId());
        assertEquals("extra", children[0].getNickname());
        // total is matched by ID and kept as the same object, now renamed.
        assertSame(total, children[1]);
        assertEquals("sum", total.getNickname());
        assertNull(card.getChildById(date.getId()));
        // The responsibilities block was not touched, so compute remains.
        assertArrayEquals(new MetaModelElement[] {compute}, card.toChildrenArray("CRCResponsibility"));
        assertEquals("Paper", card.getSuperClasses());

        // The new row now carries its child's ID, so writing again adds nothing.
        CRCModelHandler.writeToMetaModel(model, card, model);
        // Had the new row stayed unmatched, this second write would have made a third attribute
        // child.
        assertEquals(2, card.childrenCount("CRCAttribute"));

        // Reading back gives the rows in the written order.
        CRCModelHandler.readFromMetaModel(model, card, model);
        attributes = block("attributesRowBlock");
        assertEquals("extra", attributes.getRow(1).getCell("attributeName").getValue());
        assertEquals("sum", attributes.getRow(2).getCell("attributeName").getValue());
    }

    @Test
    void writeWithoutRowsRemovesAllChildrenOfThatKind() {
        RowBlock attributes = block("attributesRowBlock");
        // Index 2 is removed before index 1. In the other order, total would move to index 1 and
        // index 2 would no longer exist.
        attributes.removeRow(2);
        attributes.removeRow(1);

        CRCModelHandler.writeToMetaModel(model, card, model);

        assertEquals(0, card.childrenCount("CRCAttribute"));
        // Emptying the attribute rows does not touch the responsibility children.
        assertEquals(1, card.childrenCount("CRCResponsibility"));

        block("responsibilitiesRowBlock").removeRow(1);
        CRCModelHandler.writeToMetaModel(model, card, model);
        assertEquals(0, card.childrenCount("CRCResponsibility"));
    }
}
