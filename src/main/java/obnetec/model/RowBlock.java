/*
 * Models a block row that owns child rows in a RowCollectionImpl, as well as its own cells
 * inherited from Row. Force display spreads downward: setForceDisplayInMine sets it on every
 * descendant, and addRow copies the block's current value into each new child. setDisplayable also
 * reaches every descendant. The display and data checks look only at children, and addable row
 * names are merged from the block and its children.
 */
package obnetec.model;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public class RowBlock extends Row implements RowCollection {

	//--------------------------------------------------
	private RowCollection _rowCollection;

	// Border settings
	private int _borderNorth;
	private int _borderEast;
	private int _borderSouth;
	private int _borderWest;

	// Border color
	private Color _borderNorthColor;
	private Color _borderEastColor;
	private Color _borderSouthColor;
	private Color _borderWestColor;
	
	//--------------------------------------------------

	public RowBlock(String name, int index, boolean isOptional, RowBlock parentRow, String displayName) {
		// Passes true for height-resizable, so every block reports isHeightResizable as true.
		super(name, index, isOptional, true, parentRow, displayName);
		
		_rowCollection = new RowCollectionImpl();
	}

	/**
	 * Unlike Cell, block border widths are stored without clamping and have no separate display
	 * values.
	 */
	public void setNorthBorder(int border) {
		_borderNorth = border;
	}

	public int getNorthBorder() {
		return _borderNorth;
	}

	public void setEastBorder(int border) {
		_borderEast = border;
	}

	public int getEastBorder() {
		return _borderEast;
	}

	public void setSouthBorder(int border) {
		_borderSouth = border;
	}

	public int getSouthBorder() {
		return _borderSouth;
	}

	public void setWestBorder(int border) {
		_borderWest = border;
	}

	public int getWestBorder() {
		return _borderWest;
	}

	public void setNorthBorderColor(Color color) {
		_borderNorthColor = color;
	}

	/**
	 * Returns the shared Cell default without storing it, so the field stays null until a color is
	 * set.
	 */
	public Color getNorthBorderColor() {
		if (_borderNorthColor == null) {
			return Cell.DEFAULT_BORDER_COLOR;
		}
		return _borderNorthColor;
	}

	public void setEastBorderColor(Color color) {
		_borderEastColor = color;
	}

	public Color getEastBorderColor() {
		if (_borderEastColor == null) {
			return Cell.DEFAULT_BORDER_COLOR;
		}
		return _borderEastColor;
	}

	public void setSouthBorderColor(Color color) {
		_borderSouthColor = color;
	}

	public Color getSouthBorderColor() {
		if (_borderSouthColor == null) {
			return Cell.DEFAULT_BORDER_COLOR;
		}
		return _borderSouthColor;
	}

	public void setWestBorderColor(Color color) {
		_borderWestColor = color;
	}

	public Color getWestBorderColor() {
		if (_borderWestColor == null) {
			return Cell.DEFAULT_BORDER_COLOR;
		}
		return _borderWestColor;
	}

	/**
	 * The new child takes the block's current force-display value, and if the child is a block,
	 * that value goes on to its own rows. The copy is skipped for a null row.
	 */
	public void addRow(int position, Row row) {
		_rowCollection.addRow(position, row);
		if (row != null) {
			row.setForceDisplayInMine(isForceDisplay());
		}
	}

	/**
	 * Same force-display copy as the positional addRow.
	 */
	public void addRow(Row row) {
		_rowCollection.addRow(row);
		if (row != null) {
			row.setForceDisplayInMine(isForceDisplay());
		}
	}

	public Row getRow(int position) {
		return _rowCollection.getRow(position);
	}

	public Row getRow(String name, int occurrence) {
		return _rowCollection.getRow(name, occurrence);
	}

	public void removeRow(Row row) {
		_rowCollection.removeRow(row);
	}

	public void removeRow(int position) {
		_rowCollection.removeRow(position);
	}

	public int rowCount() {
		return _rowCollection.rowCount();
	}
	
	public int indexOfRow(Row row) {
		return _rowCollection.indexOfRow(row);
	}
	
	public Iterator rowIterator() {
		return _rowCollection.rowIterator();
	}

	public Row[] toRowArray() {
		return _rowCollection.toRowArray();
	}

	public void removeAllRows() {
		_rowCollection.removeAllRows();
	}

	/**
	 * Sets the flag on this block and on each child; child blocks repeat this, so the whole
	 * subtree gets the same value.
	 */
	public void setDisplayable(boolean isDisplayable) {
		super.setDisplayable(isDisplayable);
		for (int index = rowCount()-1; index >= 0; index--) {
			getRow(index).setDisplayable(isDisplayable);
		}
	}

	public void setForceDisplay(boolean isForceDisplay) {
		if (hasParentRow()) {
			getParentRow().setForceDisplay(isForceDisplay);
		}
		else {
			setForceDisplayInMine(isForceDisplay);
		}
	}
	
	/**
	 * Together with setForceDisplay, which climbs to the top block first, this makes a change made
	 * on any row reach every row in the tree.
	 */
	protected void setForceDisplayInMine(boolean isForceDisplay) {
		super.setForceDisplayInMine(isForceDisplay);
		// The super constructor calls this before the row collection exists
		if (_rowCollection != null) {
			Row rows[] = toRowArray();
			for (int index = rows.length-1; index >= 0; index--) {
				rows[index].setForceDisplayInMine(isForceDisplay);
			}
		}
	}
	
	/**
	 * Ignores this block's own flags and cells. It shows only if at least one child should
	 * display, so an empty block gives false even with force display on.
	 */
	public boolean shouldDisplay() {
		Row rows[] = toRowArray();
		for (int index = rows.length-1; index >= 0; index--) {
			if (rows[index].shouldDisplay()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks only the own cells of direct children through hasDataInMine. The block's own cells
	 * and rows inside nested blocks are not checked, and an empty block gives false.
	 */
	public boolean hasData() {
		Row rows[] = toRowArray();
		for (int index = rows.length-1; index >= 0; index--) {
			if (rows[index].hasDataInMine()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Starts with this block's name if it is multiple. Then for each child in order, it walks that
	 * child's names from last to first and puts each unseen one at the front. With a multiple
	 * block B and children giving ["a"] and then ["b"], the list goes [B], then ["a", B], then
	 * ["b", "a", B]. Later children come first, the block's own name comes last, and each child's
	 * names keep their order; repeats are dropped by equals.
	 */
	protected String[] getAddableRowNamesInternal() {
		Vector names = new Vector();
		if (isMultiple()) {
			names.add(getDefaultName());
		}
		int index;
		String name;
		Row rows[] = toRowArray();
		for (Row row : rows) {
			String newNames[] = row.getAddableRowNamesInternal();
			for (index = newNames.length-1; index >= 0; index--) {
				name = newNames[index];
				if (names.indexOf(name) == -1) {
					names.add(0, name);
				}
			}
		}
		return (String[])names.toArray(new String [names.size()]);
	}

	/**
	 * Same merge as getAddableRowNamesInternal, but repeats are judged on display text. Two rows
	 * with different names and the same display name therefore give one entry here.
	 */
	protected String[] getAddableRowDisplayNamesInternal() {
		Vector displayNames = new Vector();
		if (isMultiple()) {
			displayNames.add(getDisplayName());
		}
		int index;
		String displayName;
		Row rows[] = toRowArray();
		for (Row row : rows) {
			String newDisplayNames[] = row.getAddableRowDisplayNamesInternal();
			for (index = newDisplayNames.length-1; index >= 0; index--) {
				displayName = newDisplayNames[index];
				if (displayNames.indexOf(displayName) == -1) {
					displayNames.add(0, displayName);
				}
			}
		}
		return (String[])displayNames.toArray(new String [displayNames.size()]);
	}
}
