/*
 * Adds to a row collection a class name, an x and y position, a width, a height and an active
 * flag, none of which is checked when set.
 */
package obnetec.model;

public class DataCollection extends RowCollectionImpl {

	/**
	 * A single static instance with an empty class name, position 0,0, size 300 by 200 and the
	 * active flag off. Its setters are public, so a change made through any reference is seen by
	 * every user of BLANK_DATA.
	 */
	public static final DataCollection BLANK_DATA;
	
	static {
		BLANK_DATA = new DataCollection();
		BLANK_DATA.setClassName("");
		BLANK_DATA.setX(0);
		BLANK_DATA.setY(0);
		BLANK_DATA.setWidth(300);
		BLANK_DATA.setHeight(200);
		BLANK_DATA.setActive(false);
	}
	
	//--------------------------------------------------
	private String _className;

	private boolean _isActive;

	private int _x;
	private int _y;

	private int _width;
	private int _height;
	//--------------------------------------------------
	
	public DataCollection() {
		super();
	}

	public void setClassName(String className) {
		_className = className;
	}

	public String getClassName() {
		return _className;
	}
	
	public void setX(int x) {
		_x = x;
	}

	public int getX() {
		return _x;
	}

	public void setY(int y) {
		_y = y;
	}

	public int getY() {
		return _y;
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

	public void setActive(boolean active) {
		_isActive = active;
	}

	public boolean isActive() {
		return _isActive;
	}
	
}
