/*
 * The tests build small row trees in an emptied CRCModel, wrap them in a CRCTableModel, and check
 * what the table sees. Top-level rows go in through model.addRow, and a block's children join it
 * through the row helper. A block itself never becomes a table row; only its displayed leaf rows
 * do. The border tests construct the table model and throw it away, then read the display borders
 * from the cells, so building the table model is what places the block's borders. The last test
 * wraps the table model in a CRCTable that has never been given a size.
 */
package obnetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;

import obnetec.model.CRCModel;
import obnetec.model.Cell;
import obnetec.model.Row;
import obnetec.model.RowBlock;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vpmodel.metamodel.ObneTecMetaModelElement;

/**
 * Rules of the card's table model: only displayed leaf rows become table rows, and a block's
 * borders are drawn on the cells at the block's edges.
 */
class TableModelRulesTest {

    /**
     * Rebuilt by setUp before each test, so rows added in one test never reach another.
     */
    private CRCModel model;

    @BeforeEach
    void setUp() {
        // A card model whose template rows are replaced by each test's own rows.
        model = new CRCModel(new ObneTecMetaModelElement(), null);
        model.removeAllRows();
    }

    /**
     * Builds a row with the given number of cells, each with an empty value and named by the row
     * name plus its position (a0, a1). When a parent block is given the row is also added to it,
     * so callers only add top-level rows to the model.
     */
    private static Row row(String name, int cells, RowBlock parent) {
        Row row = new Row(name, false, true, parent, name);
        for (int i = 0; i < cells; i++) {
            row.addCell(new Cell("", row, name + i, name + i));
        }
        if (parent != null) {
            parent.addRow(row);
        }
        return row;
    }

    @Test
    void onlyDisplayedLeafRowsAreCounted() {
        Row a = row("a", 2, null);
        RowBlock block = new RowBlock("block", -1, false, null, "block");
        Row b = row("b", 3, block);
        Row c = row("c", 1, block);
        // The block is displayed but b inside it is not, so of the block's rows only c reaches the
        // table.
        block.setForceDisplay(false);
        block.setDisplayable(true);
        b.setDisplayable(false);
        Row d = row("d", 4, null);
        // d is neither forced on nor displayable, so it is left out together with its 4 cells.
        d.setForceDisplay(false);
        d.setDisplayable(false);
        model.addRow(a);
        model.addRow(block);
        model.addRow(d);

        CRCTableModel table = new CRCTableModel(model);

        // a and c give 2 rows; the block is not counted as a row of its own.
        assertEquals(2, table.getRowCount());
        // 2 matches a, the widest displayed row. The hidden b (3 cells) and d (4 cells) would give
        // more.
        assertEquals(2, table.getColumnCount(), "hidden rows do not widen the table");
        assertSame(a, table.getRow(0));
        assertSame(c, table.getRow(1));
        // A row that is not in the table gives -1 instead of a position.
        assertEquals(-1, table.indexOfRow(b));
    }

    @Test
    void blockBordersGoOnTheCellsAtItsEdges() {
        Row a = row("a", 1, null);
        RowBlock block = new RowBlock("block", -1, false, null, "block");
        // Each side gets its own width (2, 3, 4, 5) so every assertion below can tell the sides
        // apart.
        block.setNorthBorder(2);
        block.setSouthBorder(3);
        block.setWestBorder(4);
        block.setEastBorder(5);
        block.setSouthBorderColor(Color.RED);
        Row b = row("b", 2, block);
        Row c = row("c", 2, block);
        c.getCell(0).setWestBorder(6);
        Row d = row("d", 1, null);
        model.addRow(a);
        model.addRow(block);
        model.addRow(d);

        new CRCTableModel(model);

        Cell b0 = b.getCell(0), b1 = b.getCell(1), c0 = c.getCell(0), c1 = c.getCell(1);
        // North goes on every cell of the first row b and on none in row c.
        assertEquals(2, b0.getDisplayNorthBorder());
        assertEquals(2, b1.getDisplayNorthBorder());
        assertEquals(0, c0.getDisplayNorthBorder());
        // South goes only on the last row c, so b1 stays 0. The block's south colour travels with
        // it.
        assertEquals(0, b1.getDisplaySouthBorder());
        assertEquals(3, c0.getDisplaySouthBorder());
        assertEquals(3, c1.getDisplaySouthBorder());
        assertEquals(Color.RED, c1.getDisplaySouthBorderColor());
        // Rows outside the block keep 0 on the sides that face it.
        assertEquals(0, a.getCell(0).getDisplaySouthBorder());
        assertEquals(0, d.getCell(0).getDisplayNorthBorder());
        // West on the first cell and east on the last one; a wider own border is kept.
        assertEquals(4, b0.getDisplayWestBorder());
        assertEquals(0, b1.getDisplayWestBorder());
        assertEquals(6, c0.getDisplayWestBorder());
        assertEquals(5, b1.getDisplayEastBorder());
        assertEquals(0, b0.getDisplayEastBorder());
    }

    @Test
    void lastRowOfTheCardGetsItsBlockSouthBorder() {
        // The block is the card's last row, so its last row c is also the last row of the whole
        // card.
        model.addRow(row("a", 1, null));
        RowBlock block = new RowBlock("block", -1, false, null, "block");
        block.setSouthBorder(3);
        row("b", 1, block);
        Row c = row("c", 1, block);
        model.addRow(block);

        new CRCTableModel(model);

        assertEquals(3, c.getCell(0).getDisplaySouthBorder());
    }

    @Test
    void hideAndShowTakeTheWholeBlock() {
        model.addRow(row("a", 1, null));
        // This block is optional, and its cells hold only empty values.
        RowBlock block = new RowBlock("block", -1, true, null, "block");
        Row b = row("b", 1, block);
        Row c = row("c", 1, block);
        model.addRow(block);
        CRCTableModel table = new CRCTableModel(model);
        // a, b and c give 3 rows while the new rows are still forced on.
        assertEquals(3, table.getRowCount());

        // Hiding through the single row b takes b and c out together, which leaves only a.
        table.hideRowBlock(b);
        assertEquals(1, table.getRowCount());

        // The block is optional and empty, so showing it has to force it on.
        table.showRowBlock(c);
        assertEquals(3, table.getRowCount());
        // The block comes back at its old place, so b is again right after a.
        assertSame(b, table.getRow(1));
    }

    @Test
    void rowTakingTheRemainingHeightKeepsTheDefaultWhileTheTableHasNoSize() {
        Row a = row("a", 1, null);
        // Row a keeps the default height; row b asks for whatever height is left.
        a.getCell(0).setPreferredHeight(Cell.HEIGHT_DEFAULT);
        model.addRow(a);
        Row b = row("b", 1, null);
        b.getCell(0).setPreferredHeight(Cell.HEIGHT_REMAINDER);
        model.addRow(b);

        CRCTable table = new CRCTable(new CRCTableModel(model), null, null);

        // With no size there is nothing left to share out, so row 1 (b) gets the table's default
        // row height.
        assertEquals(table.getRowHeight(), table.getRowHeight(1));
    }
}
