/*
 * The tests build rows and blocks by hand, or inside a RowCollectionImpl, and check the rules that
 * RowCollectionManager, Row and RowBlock keep. The row helper adds a row to its parent block, so
 * the parent link and block membership are set together. The cell helper sets the editable flag,
 * and that flag decides whether a cell's text counts as data in the display tests. The copy tests
 * compare objects by identity to prove that rows and cells are new objects and not shared with the
 * source. The display tests switch forceDisplay and displayable on one row of a nested block, then
 * read the result on other rows of the same block.
 */
package obnetec.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * Rules of the card's row model: copying and suffix numbering in RowCollectionManager, lookups by
 * name, and the display rules of Row and RowBlock.
 */
class ModelRulesTest {

    /**
     * The name is also passed as the last constructor argument, so every row built here has one.
     */
    private static Row row(String name, boolean optional, RowBlock parent) {
        Row row = new Row(name, optional, true, parent, name);
        if (parent != null) {
            parent.addRow(row);
        }
        return row;
    }

    private static Cell cell(Row row, String name, String value, boolean editable) {
        Cell cell = new Cell(value, row, name, name);
        cell.setEditable(editable);
        row.addCell(cell);
        return cell;
    }

    // --- RowCollectionManager ---

    @Test
    void copyOfRepeatedRowTakesLowestFreeSuffix() {
        // The int argument is the index suffix, so the block already holds attributeRow_0 and
        // attributeRow_2.
        RowBlock block = new RowBlock("attributesRowBlock", -1, false, null, "Attributes");
        block.addRow(new Row("attributeRow", 0, false, true, block, "Attribute"));
        block.addRow(new Row("attributeRow", 2, false, true, block, "Attribute"));
        Row source = new Row("attributeRow", false, true, null, "Attribute");
        source.setMultiple(true);

        // Suffix 0 and suffix 2 are taken, so 1 is the lowest free one. The copy is appended
        // behind the two rows, which puts it at index 2.
        Row copy = RowCollectionManager.createRow(source, block);

        assertEquals("attributeRow_1", copy.getName());
        assertSame(block, copy.getParentRow());
        assertSame(copy, block.getRow(2));
        // A row that is not repeatable, or one copied without a parent, keeps its plain name.
        Row label = new Row("label", false, true, null, "Label");
        // Here the non-repeatable row keeps its plain name even though a parent is given, and the
        // repeatable source keeps its plain name when copied without one.
        assertEquals("label", RowCollectionManager.createRow(label, block).getName());
        assertEquals("attributeRow", RowCollectionManager.createRow(source, null).getName());
    }

    @Test
    void copyFromReplacesTargetWithDeepCopy() {
        RowCollection source = new RowCollectionImpl();
        Row top = row("top", false, null);
        Cell topCell = cell(top, "topCell", "value", true);
        source.addRow(top);
        RowBlock outer = new RowBlock("outer", -1, true, null, "Outer");
        outer.setWestBorder(3);
        outer.setSouthBorderColor(Color.RED);
        source.addRow(outer);
        RowBlock inner = new RowBlock("inner", -1, false, outer, "Inner");
        outer.addRow(inner);
        Row item = row("item", false, inner);
        item.setMultiple(true);
        cell(item, "itemCell", "x", true);
        RowCollection target = new RowCollectionImpl();
        target.addRow(row("old", false, null));

        RowCollectionManager.copyFrom(target, source);

        // top and outer are the source's only top-level rows; old is gone.
        assertEquals(2, target.rowCount());
        assertNull(RowCollectionManager.getRow(target, "old"));
        RowBlock outerCopy = (RowBlock) target.getRow(1);
        assertNotSame(outer, outerCopy);
        // outer was built with optional true, and that flag survives the copy, as do its west
        // border and south colour.
        assertTrue(outerCopy.isOptionalInMine());
        assertEquals(3, outerCopy.getWestBorder());
        assertEquals(Color.RED, outerCopy.getSouthBorderColor());
        // Nesting is kept, and a repeatable row gets suffix 0 in its copied block, which is how
        // the card handler finds the template row ("attributeRow", 0).
        RowBlock innerCopy = (RowBlock) outerCopy.getRow(0);
        // The copied repeatable row is looked up by plain name and suffix 0.
        Row itemCopy = innerCopy.getRow("item", 0);
        assertSame(innerCopy, itemCopy.getParentRow());
        assertSame(outerCopy, innerCopy.getParentRow());
        // Editing the copy leaves the source alone.
        Cell topCellCopy = RowCollectionManager.getCell(target, "topCell");
        topCellCopy.setValue("changed");
        assertEquals("value", topCell.getValue());
        // Cells are copied as new objects as well, even when they sit deep inside nested blocks.
        assertNotSame(item.getCell(0), itemCopy.getCell(0));
    }

    @Test
    void lookupsSearchNestedRows() {
        RowCollection rows = new RowCollectionImpl();
        rows.addRow(row("first", false, null));
        RowBlock block = new RowBlock("block", -1, false, null, "Block");
        rows.addRow(block);
        RowBlock inner = new RowBlock("inner", -1, false, block, "Inner");
        block.addRow(inner);
        // The suffix 1 makes the full name attributeRow_1, nested two blocks deep.
        Row deep = new Row("attributeRow", 1, false, true, inner, "Attribute");
        inner.addRow(deep);
        Cell deepCell = cell(deep, "name", "deep", true);

        assertSame(deep, RowCollectionManager.getRow(rows, "attributeRow_1"));
        // getRow matches the full suffixed name only, so the plain name finds nothing;
        // getRowByDefaultName matches the name without its suffix.
        assertNull(RowCollectionManager.getRow(rows, "attributeRow"));
        assertSame(deep, RowCollectionManager.getRowByDefaultName(rows, "attributeRow"));
        assertSame(deepCell, RowCollectionManager.getCell(rows, "name"));
        assertNull(RowCollectionManager.getCell(rows, "missing"));
        // A block's own cell is found before one of the same name further down.
        Cell blockCell = cell(block, "name", "own", false);
        assertSame(blockCell, RowCollectionManager.getCell(rows, "name"));
    }

    // --- Row and RowBlock ---

    @Test
    void suffixedNameAndDefaults() {
        // Suffix 2 gives attr_2. The display text is empty, so the display name falls back to the
        // default name.
        Row row = new Row("attr", 2, false, true, null, "");
        assertEquals("attr_2", row.getName());
        assertEquals("attr", row.getDefaultName());
        assertEquals("attr", row.getDisplayName());
        // resetName drops the suffix.
        row.resetName();
        assertEquals("attr", row.getName());
        // Only the index suffix is cut from a name that holds an underscore itself.
        Row named = new Row("attr_row", 2, false, true, null, "");
        assertEquals("attr_row", named.getDefaultName());
        assertEquals("attr_row", named.getDisplayName());
        assertEquals("attr_row", new Row("attr_row", false, true, null, "").getDefaultName());
    }

    @Test
    void plainRowDisplayRules() {
        Row row = row("row", true, null);
        row.setDisplayable(false);
        // A new row is forced on, which wins even over not being displayable.
        assertTrue(row.shouldDisplay());

        // With forceDisplay off, displayable and data decide.
        row.setForceDisplay(false);
        Cell value = cell(row, "value", "data", true);
        assertFalse(row.shouldDisplay(), "not displayable, even with data");

        // An optional, displayable row shows only while an editable cell holds a non-empty value.
        row.setDisplayable(true);
        assertTrue(row.shouldDisplay(), "optional with data");
        value.setValue("");
        assertFalse(row.shouldDisplay(), "optional without data");
        cell(row, "label", "Label:", false);
        assertFalse(row.shouldDisplay(), "a label text is not data");

        // A row that is not optional shows when displayable, even with no data.
        Row required = row("required", false, null);
        required.setForceDisplay(false);
        required.setDisplayable(true);
        assertTrue(required.shouldDisplay(), "required without data");
    }

    @Test
    void childTakesOptionalAndDataFromItsBlock() {
        RowBlock block = new RowBlock("block", -1, true, null, "Block");
        Row a = row("a", false, block);
        Row b = row("b", false, block);
        block.setDisplayable(true);
        block.setForceDisplay(false);

        assertTrue(a.isOptional());
        // No cell in the block holds data yet, so both the child and the block stay hidden.
        assertFalse(a.shouldDisplay());
        assertFalse(block.shouldDisplay());
        cell(b, "value", "data", true);
        assertTrue(a.shouldDisplay(), "data in a sibling shows the whole block");
        assertTrue(block.shouldDisplay());
        // A block with no rows has nothing to show.
        assertFalse(new RowBlock("empty", -1, false, null, "Empty").shouldDisplay());
    }

    @Test
    void forceDisplayAndDisplayableSpreadOverTheWholeBlock() {
        RowBlock outer = new RowBlock("outer", -1, false, null, "Outer");
        RowBlock inner = new RowBlock("inner", -1, false, outer, "Inner");
        outer.addRow(inner);
        Row deep = row("deep", false, inner);
        Row sibling = row("sibling", false, outer);

        // Turning forceDisplay off on the deepest row spreads up to outer and across to sibling.
        // Turning it on at sibling then reaches deep, two levels down.
        deep.setForceDisplay(false);
        assertFalse(outer.isForceDisplay());
        assertFalse(sibling.isForceDisplay());
        sibling.setForceDisplay(true);
        assertTrue(deep.isForceDisplay());

        // displayable set on the outer block reaches the row inside the inner block.
        outer.setDisplayable(false);
        assertFalse(deep.isDisplayable());

        // A row added later takes the block's current state.
        outer.setForceDisplay(false);
        // late is built without a parent and only joins the block afterwards.
        Row late = row("late", false, null);
        outer.addRow(late);
        assertFalse(late.isForceDisplay());
    }
}
