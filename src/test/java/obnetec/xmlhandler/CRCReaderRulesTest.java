/*
 * The tests feed card elements, given as text, to the reader's private readTemplate and check the
 * rows it returns. The helper parses the text with XmlModifier and calls readTemplate by
 * reflection. The first two tests cover ordering, block borders and the attribute defaults. The
 * last reads the packaged templateModel.xml through readTemplateModel, and a resource that does
 * not exist.
 */
package obnetec.xmlhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import obnetec.model.Cell;
import obnetec.model.Row;
import obnetec.model.RowBlock;
import obnetec.model.RowCollection;

import org.junit.jupiter.api.Test;

import xmlmodifier.xmlmodel.XmlElement;
import xmlmodifier.xmlmodel.XmlModifier;

/**
 * Rules of reading a card template: top-level rows and the cells of a row are ordered by their
 * index attribute (equal indexes keep document order), block children keep document order.
 */
class CRCReaderRulesTest {

    /** Runs the reader's private readTemplate on a card element given as text. */
    private static RowCollection read(String cardXml) throws Exception {
        // The text is turned into UTF-8 bytes and parsed, and the document element is the card.
        XmlElement card = new XmlModifier()
            .openDocument(new ByteArrayInputStream(cardXml.getBytes(StandardCharsets.UTF_8)))
            .getXmlDocumentElement();
        // readTemplate is private, so it is looked up and opened through reflection. A failure
        // inside it reaches the test wrapped in an InvocationTargetException.
        Method readTemplate = CRCReader.class.getDeclaredMethod("readTemplate", XmlElement.class);
        readTemplate.setAccessible(true);
        return (RowCollection) readTemplate.invoke(new CRCReader(), card);
    }

    /**
     * Collects the rows' full names in array order.
     */
    private static String[] names(Row[] rows) {
        String[] names = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            names[i] = rows[i].getName();
        }
        return names;
    }

    @Test
    void rowsAndCellsAreOrderedByIndexBlockChildrenByDocument() throws Exception {
        // Index 0 is shared by r0 and r0b; r0 comes first in the document, so it stays first. blk
        // (index 1) and r2 (index 2) follow.
        RowCollection rows = read("<ObneTec>"
            + "<Row name='r2' index='2'><Cell name='c' index='0'/></Row>"
            + "<Row name='r0' index='0'>"
            + "  <Cell name='b' index='1'/><Cell name='a' index='0'/><Cell name='b2' index='1'/>"
            + "</Row>"
            + "<RowBlock name='blk' index='1' borderSouth='2'>"
            + "  <Row name='second' index='1' multiple='true'/>"
            + "  <Row name='first' index='0'/>"
            + "</RowBlock>"
            + "<Row name='r0b' index='0'/>"
            + "</ObneTec>");

        assertEquals(String.join(",", "r0", "r0b", "blk", "r2"),
                     String.join(",", names(rows.toRowArray())));
        Cell[] cells = rows.getRow(0).toCellArray();
        // a (index 0) comes first, then b before b2, since both have index 1 and b comes first in
        // the document.
        assertEquals("a,b,b2", cells[0].getName() + "," + cells[1].getName() + "," + cells[2].getName());

        RowBlock block = (RowBlock) rows.getRow(2);
        // Indexes 1 and 0 are ignored inside a block, so document order stands.
        assertEquals("second,first", String.join(",", names(block.toRowArray())));
        assertSame(block, block.getRow(0).getParentRow());
        // multiple='true' makes the row repeatable, and borderSouth='2' sets the block's south
        // border.
        assertTrue(block.getRow(0).isMultiple());
        assertEquals(2, block.getSouthBorder());
    }

    @Test
    void attributeDefaults() throws Exception {
        RowCollection rows = read("<ObneTec>"
            + "<Row name='plain' index='0'><Cell name='v' index='0'/></Row>"
            + "<Row name='fixed' index='1' heightResizable='false' hide='true'>"
            + "  <Cell name='one' index='0' validation='classes'/>"
            + "  <Cell name='many' index='1' validation='multiClasses'/>"
            + "</Row>"
            + "</ObneTec>");
        Row plain = rows.getRow(0);
        Row fixed = rows.getRow(1);

        // Without heightResizable a row is resizable; hide='true' makes it not displayable.
        assertTrue(plain.isHeightResizable());
        assertFalse(fixed.isHeightResizable());
        assertTrue(plain.isDisplayable());
        assertFalse(fixed.isDisplayable());
        // No validation attribute gives type 0; classes gives 1 and multiClasses gives 2.
        assertEquals(0, plain.getCell(0).getValidationType());
        assertEquals(1, fixed.getCell("one").getValidationType());
        assertEquals(2, fixed.getCell("many").getValidationType());
    }

    @Test
    void templateResource() {
        RowCollection template = new CRCReader().readTemplateModel("templateModel.xml");
        assertEquals("superClassRow,subClassRow,descriptionRowBlock,attributesRowBlock,responsibilitiesRowBlock",
                     String.join(",", names(template.toRowArray())));
        // A resource that does not exist gives null and no exception.
        assertNull(new CRCReader().readTemplateModel("noSuchTemplate.xml"));
    }
}
