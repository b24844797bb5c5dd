/*
 * Models one row of cells that may sit inside a RowBlock parent. Cell operations forward to an
 * owned CellCollectionImpl. When there is a parent, isOptional, hasData and the addable row names
 * are answered by walking up through getParentRow. setForceDisplay climbs to the top block, which
 * pushes the value down to every row below it, so a whole tree shares one force-display value.
 * shouldDisplay then combines the force-display, displayable, optional and data flags.
 */
package obnetec.model;

import java.util.Iterator;

public class Row implements CellCollection {

	//--------------------------------------------------
	private String _id;
	
	// Row name
	private String _name;

	// Display name
	private String _displayName;

	// If this row is optional
	private boolean _isOptional;

	private boolean _isHeightResizable;

	// If multiple rows
	private boolean _isMultiple;

	private String _modelType;

	private RowBlock _parentRow;

	// Cells that this row have
	private CellCollection _cellCollection;

	private boolean _isDisplayable;
	
	private boolean _isForceDisplay;
	
	private boolean _tempBoolean;
	
	// height
	private int _height;
	
	//--------------------------------------------------

	public Row(String name, int index, boolean isOptional, boolean isHeightResizable, RowBlock parentRow, String displayName) {
		if (index == -1) {
			setName(name);
		}
		else {
			setName(name + "_" + index);
		}
		setDisplayName(displayName);
		setOptional(isOptional);
		setHeightResizable(isHeightResizable);
		setParentRow(parentRow);
		setForceDisplay(true);

		_cellCollection = new CellCollectionImpl();
	}

	public Row(String name, boolean isOptional, boolean isHeightResizable, RowBlock parentRow, String displayName) {
		this(name, -1, isOptional, isHeightResizable, parentRow, displayName);
	}

	public void setID(String id) {
		_id = id;
	}

	public String getID() {
		return _id;
	}

	private void setName(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	/**
	 * Replaces the stored name with its suffix-free form, so "item_2" becomes "item".
	 */
	public void resetName() {
		_name = getDefaultName();
	}

	/**
	 * Returns the name without the "_index" suffix.
	 */
	public String getDefaultName() {
		if (_name != null) {
			// Cuts only an index suffix after the last underscore, so "a_b_1" becomes "a_b" and
			// "a_b" stays as it is.
			int pos = _name.lastIndexOf('_');
			if (pos != -1 && _name.substring(pos + 1).matches("[0-9]+")) {
				return _name.substring(0, pos);
			}
			return _name;
		}
		return null;
	}

	private void setDisplayName(String name) {
		_displayName = name;
	}

	/**
	 * A null or empty display name is replaced by getDefaultName and written back to the field, so
	 * this getter changes state on first use.
	 */
	public String getDisplayName() {
		if (_displayName == null || _displayName.length() == 0) {
			_displayName = getDefaultName();
		}
		return _displayName;
	}

	private void setOptional(boolean isOptional) {
		 _isOptional = isOptional;
	}

	/**
	 * With a parent, the parent's answer is used and this row's own flag is ignored, so the
	 * topmost block's flag decides for the whole tree; isOptionalInMine gives this row's own flag.
	 */
	public boolean isOptional() {
		if (hasParentRow()) {
			return getParentRow().isOptional();
		}
		return isOptionalInMine();
	}

	private void setHeightResizable(boolean isHeightResizable) {
		_isHeightResizable = isHeightResizable;
	}

	public boolean isHeightResizable() {
		return _isHeightResizable;
	}

	public boolean isOptionalInMine() {
		return _isOptional;
	}

	public void setMultiple(boolean isMultiple) {
		_isMultiple = isMultiple;
	}

	public boolean isMultiple() {
		return _isMultiple;
	}

	public void setModelType(String modelType) {
		_modelType = modelType;
	}

	public String getModelType() {
		return _modelType;
	}

	public void setParentRow(RowBlock parentRow) {
		_parentRow = parentRow;
	}

	public RowBlock getParentRow() {
		return _parentRow;
	}

	public boolean hasParentRow() {
		return (_parentRow != null);
	}
	
	/**
	 * Each cell method forwards to the owned CellCollectionImpl, so addCell appends and a name
	 * lookup returns the last match.
	 */
	public void addCell(int position, Cell cell) {
		_cellCollection.addCell(position, cell);
	}

	public void addCell(Cell cell) {
		_cellCollection.addCell(cell);
	}

	public Cell getCell(int position) {
		return _cellCollection.getCell(position);
	}

	public Cell getCell(String name) {
		return _cellCollection.getCell(name);
	}

	public void removeCell(Cell cell) {
		_cellCollection.removeCell(cell);
	}

	public void removeCell(int position) {
		_cellCollection.removeCell(position);
	}

	public int cellCount() {
		return _cellCollection.cellCount();
	}

	public Iterator cellIterator() {
		return _cellCollection.cellIterator();
	}

	public Cell[] toCellArray() {
		return _cellCollection.toCellArray();
	}

	/**
	 * A row with a parent asks RowBlock.hasData, which looks at the own cells of every direct
	 * child of that block, so data in any sibling counts for this row too.
	 */
	public boolean hasData() {
		if (hasParentRow()) {
			return getParentRow().hasData();
		}
		return hasDataInMine();
	}

	/**
	 * Only editable cells count, and only when their value is non-null with at least one
	 * character.
	 */
	public boolean hasDataInMine() {
		Cell[] cells = toCellArray();
		Cell cell;
		for (int index = cells.length-1; index >= 0; index--) {
			cell = cells[index];
			if (cell.isEditable() && cell.getValue() != null && cell.getValue().toString().length() > 0) {
				return true;
			}
		}
		return false;
	}
	
	public void setDisplayable(boolean isDisplayable) {
		_isDisplayable = isDisplayable;
	}

	public boolean isDisplayable() {
		return _isDisplayable;
	}

	// The force-display state is set through the topmost parent row
	public void setForceDisplay(boolean isForceDisplay) {
		if (hasParentRow()) {
			getParentRow().setForceDisplay(isForceDisplay);
		}
		else {
			setForceDisplayInMine(isForceDisplay);
		}
	}

	protected void setForceDisplayInMine(boolean isForceDisplay) {
		_isForceDisplay = isForceDisplay;
	}
	
	public boolean isForceDisplay() {
		return _isForceDisplay;
	}
	
	/**
	 * Force display wins over everything; next, a row not marked displayable is hidden; after that
	 * a required row shows, and an optional one shows only with data. For example, force display
	 * off, displayable on and optional with no data gives false.
	 */
	public boolean shouldDisplay() {
		if (isForceDisplay()) return true;
		if (!isDisplayable()) return false;
		return (!isOptional() || hasData());
	}

	/**
	 * Answered by the topmost row in the parent chain, whose RowBlock override gathers names from
	 * its children.
	 */
	protected String[] getAddableRowNames() {
		if (hasParentRow()) {
			return getParentRow().getAddableRowNames();
		}
		return getAddableRowNamesInternal();
	}

	/**
	 * A plain row offers only its suffix-free name, and only when marked multiple; otherwise it
	 * returns an empty array.
	 */
	protected String[] getAddableRowNamesInternal() {
		if (isMultiple()) {
			return new String[] {getDefaultName()};
		}
		return new String[0];
	}

	protected String[] getAddableRowDisplayNames() {
		if (hasParentRow()) {
			return getParentRow().getAddableRowDisplayNames();
		}
		return getAddableRowDisplayNamesInternal();
	}

	protected String[] getAddableRowDisplayNamesInternal() {
		if (isMultiple()) {
			return new String[] {getDisplayName()};
		}
		return new String[0];
	}
	
	public void setTempBoolean(boolean tempBoolean) {
		_tempBoolean = tempBoolean;
	}
	
	public boolean isTempBoolean() {
		return _tempBoolean;
	}
	
	public void setHeight(int height) {
		_height = height;
	}
	
	public int getHeight() {
		return _height;
	}
	
	/**
	 * Groups a row with its parent block and model type in final fields that are set once in the
	 * constructor.
	 */
	public static class MultipleRow {
		public final Row row;
		public final RowBlock parentRow;
		public final String modelType;
		public MultipleRow(Row row, RowBlock parentRow, String modelType) {
			this.row = row;
			this.parentRow = parentRow;
			this.modelType = modelType;
		}
	}
}
