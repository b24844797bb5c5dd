/*
 * Holds one cell's data and formatting: its text value, owner row, names, edit and multi-line
 * flags, size, alignment, bold and background settings. Each edge has two border widths and two
 * colors, a base one and a display one. Setting a base border or color also overwrites the
 * matching display value. The display setters change only the display value, so a display override
 * lasts until the base setter for that edge is called again. Border widths are clamped to zero or
 * more, and every border color getter falls back to black when no color is stored.
 */
package obnetec.model;

import java.awt.Color;

public class Cell {

	/**
	 * These negative sentinels sit apart from any non-negative size; setWidth and setHeight store
	 * them, like any int, without checking.
	 */
	public static final int WIDTH_FIT = -101;
	public static final int WIDTH_REMAINDER = -100;
	public static final int WIDTH_DEFAULT = -1;

	public static final int HEIGHT_REMAINDER = -100;
	public static final int HEIGHT_DEFAULT = -1;

	public static final String ALIGNMENT_CENTER = "center";
	public static final String ALIGNMENT_RIGHT = "right";
	public static final String ALIGNMENT_LEFT = "left";
	public static final String ALIGNMENT_TOP = "top";
	public static final String ALIGNMENT_BOTTOM = "bottom";

	public static final Color DEFAULT_BORDER_COLOR = Color.BLACK;

	//--------------------------------------------------
	// An owner row of this cell
	private Row _row;

	// Name of this cell
	private String _name;

	// Display name of this cell
	private String _displayName;

	// Value of this cell
	private String _value;

	// Permission of update of this cell
	private boolean _isEditable;

	private boolean _isMultiLineAvailable;

	// Size of this cell
	private int _width;
	private int _height;

	// Preferred size of this cell
	private int _preferredWidth;
	private int _preferredHeight;

	// Alignment ("center" or "left" or "right" or "top" or "bottom")
	private String _alignment;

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

	// Border settings for display
	private int _displayBorderNorth;
	private int _displayBorderEast;
	private int _displayBorderSouth;
	private int _displayBorderWest;

	// Border color for display
	private Color _displayBorderNorthColor;
	private Color _displayBorderEastColor;
	private Color _displayBorderSouthColor;
	private Color _displayBorderWestColor;

	// Bold text
	private boolean _isBold;

	// Background color of this cell
	private Color _background;

	private int _validationType;

	private boolean _tempBoolean;

	//--------------------------------------------------

	public Cell(String value, Row row, String name, String displayName) {
		setRow(row);
		setName(name);
		setDisplayName(displayName);
		setValue(value);

	}

	/**
	 * The value is stored as given, including null; Row.hasDataInMine counts it only when it has
	 * at least one character.
	 */
	public void setValue(String value) {
		_value = value;
	}

	public String getValue() {
		return _value;
	}

	/**
	 * The row, name and display name setters are private, so these three are fixed once the
	 * constructor has run; only the value can change later.
	 */
	private void setRow(Row row) {
		_row = row;
	}

	public Row getRow() {
		return _row;
	}

	private void setName(String name) {
		 _name = name;
	}

	public String getName() {
		return _name;
	}

	private void setDisplayName(String displayName) {
		_displayName = displayName;
	}

	public String getDisplayName() {
		return _displayName;
	}

	/**
	 * Also decides data checks: Row.hasDataInMine skips any cell that is not editable, whatever
	 * its value.
	 */
	public void setEditable(boolean editable) {
		_isEditable = editable;
	}

	public boolean isEditable() {
		return _isEditable;
	}

	public void setMultiLineAvailable(boolean multiLineAvailable) {
		_isMultiLineAvailable = multiLineAvailable;
	}

	public boolean isMultiLineAvailable() {
		return _isMultiLineAvailable;
	}

	public void setWidth(int width) {
		_width = width;
	}

	public int getWidth() {
		return _width;
	}

	public void setHeight(int height) {
		_height = height;
	}

	public int getHeight() {
		return _height;
	}

	public void setPreferredWidth(int preferredWidth) {
		_preferredWidth = preferredWidth;
	}

	public int getPreferredWidth() {
		return _preferredWidth;
	}

	public void setPreferredHeight(int preferredHeight) {
		_preferredHeight = preferredHeight;
	}

	public int getPreferredHeight() {
		return _preferredHeight;
	}

	/**
	 * The string is stored as given and is not checked against the ALIGNMENT_ constants;
	 * getAlignment returns null until this is called.
	 */
	public void setAlignment(String alignment) {
		_alignment = alignment;
	}

	public String getAlignment() {
		return _alignment;
	}

	/**
	 * Negative widths become 0, so -3 stores 0. The clamped value, not the argument, is then
	 * copied to the display width, which replaces any earlier display override for this edge.
	 */
	public void setNorthBorder(int border) {
		_borderNorth = Math.max(border, 0);
		setDisplayNorthBorder(_borderNorth);
	}

	public int getNorthBorder() {
		return _borderNorth;
	}

	/**
	 * Same clamping and display copy as setNorthBorder, for the east edge.
	 */
	public void setEastBorder(int border) {
		_borderEast = Math.max(border, 0);
		setDisplayEastBorder(_borderEast);
	}

	public int getEastBorder() {
		return _borderEast;
	}

	/**
	 * Same clamping and display copy as setNorthBorder, for the south edge.
	 */
	public void setSouthBorder(int border) {
		_borderSouth = Math.max(border, 0);
		setDisplaySouthBorder(_borderSouth);
	}

	public int getSouthBorder() {
		return _borderSouth;
	}

	/**
	 * Same clamping and display copy as setNorthBorder, for the west edge.
	 */
	public void setWestBorder(int border) {
		_borderWest = Math.max(border, 0);
		setDisplayWestBorder(_borderWest);
	}

	public int getWestBorder() {
		return _borderWest;
	}

	/**
	 * A null color is stored as well and also clears the display color, so both north getters then
	 * return DEFAULT_BORDER_COLOR.
	 */
	public void setNorthBorderColor(Color color) {
		_borderNorthColor = color;
		setDisplayNorthBorderColor(color);
	}

	/**
	 * The fallback is only returned, not stored, so the field stays null until a color is set.
	 */
	public Color getNorthBorderColor() {
		if (_borderNorthColor == null) {
			return DEFAULT_BORDER_COLOR;
		}
		return _borderNorthColor;
	}

	public void setEastBorderColor(Color color) {
		_borderEastColor = color;
		setDisplayEastBorderColor(color);
	}

	public Color getEastBorderColor() {
		if (_borderEastColor == null) {
			return DEFAULT_BORDER_COLOR;
		}
		return _borderEastColor;
	}

	public void setSouthBorderColor(Color color) {
		_borderSouthColor = color;
		setDisplaySouthBorderColor(color);
	}

	public Color getSouthBorderColor() {
		if (_borderSouthColor == null) {
			return DEFAULT_BORDER_COLOR;
		}
		return _borderSouthColor;
	}

	public void setWestBorderColor(Color color) {
		_borderWestColor = color;
		setDisplayWestBorderColor(color);
	}

	public Color getWestBorderColor() {
		if (_borderWestColor == null) {
			return DEFAULT_BORDER_COLOR;
		}
		return _borderWestColor;
	}

	/**
	 * Sets only the display width, clamped to 0 or more like the base setter. getNorthBorder keeps
	 * its value, and the next setNorthBorder call overwrites this one.
	 */
	public void setDisplayNorthBorder(int border) {
		_displayBorderNorth = Math.max(border, 0);
	}

	public int getDisplayNorthBorder() {
		return _displayBorderNorth;
	}

	public void setDisplayEastBorder(int border) {
		_displayBorderEast = Math.max(border, 0);
	}

	public int getDisplayEastBorder() {
		return _displayBorderEast;
	}

	public void setDisplaySouthBorder(int border) {
		_displayBorderSouth = Math.max(border, 0);
	}

	public int getDisplaySouthBorder() {
		return _displayBorderSouth;
	}

	public void setDisplayWestBorder(int border) {
		_displayBorderWest = Math.max(border, 0);
	}

	public int getDisplayWestBorder() {
		return _displayBorderWest;
	}

	/**
	 * Changes only the display color; a null here makes the display getter return black even when
	 * a base north color is set.
	 */
	public void setDisplayNorthBorderColor(Color color) {
		_displayBorderNorthColor = color;
	}

	public Color getDisplayNorthBorderColor() {
		if (_displayBorderNorthColor == null) {
			return DEFAULT_BORDER_COLOR;
		}
		return _displayBorderNorthColor;
	}

	public void setDisplayEastBorderColor(Color color) {
		_displayBorderEastColor = color;
	}

	public Color getDisplayEastBorderColor() {
		if (_displayBorderEastColor == null) {
			return DEFAULT_BORDER_COLOR;
		}
		return _displayBorderEastColor;
	}

	public void setDisplaySouthBorderColor(Color color) {
		_displayBorderSouthColor = color;
	}

	public Color getDisplaySouthBorderColor() {
		if (_displayBorderSouthColor == null) {
			return DEFAULT_BORDER_COLOR;
		}
		return _displayBorderSouthColor;
	}

	public void setDisplayWestBorderColor(Color color) {
		_displayBorderWestColor = color;
	}

	public Color getDisplayWestBorderColor() {
		if (_displayBorderWestColor == null) {
			return DEFAULT_BORDER_COLOR;
		}
		return _displayBorderWestColor;
	}

	public void setBold(boolean bold) {
		_isBold = bold;
	}

	public boolean isBold() {
		return _isBold;
	}

	/**
	 * No fallback applies to the background: getBackground returns null until a color is set.
	 */
	public void setBackground(Color background) {
		_background = background;
	}

	public Color getBackground() {
		return _background;
	}

	public void setValidationType(int validationType) {
		_validationType = validationType;
	}

	public int getValidationType() {
		return _validationType;
	}

	public void setTempBoolean(boolean tempBoolean) {
		_tempBoolean = tempBoolean;
	}

	public boolean isTempBoolean() {
		return _tempBoolean;
	}

}
