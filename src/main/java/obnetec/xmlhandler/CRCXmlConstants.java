/*
 * Names the XML elements, attributes and attribute values of a CRC card template. CRCReader
 * implements this interface and uses these strings to match element names and read attributes, so
 * changing one changes which XML documents it accepts.
 */
package obnetec.xmlhandler;

/**
 * Discrete constants in CRC document XML.
 */
public interface CRCXmlConstants {
    // element names
    public static final String CRC_CARD_MODEL = "ObneTecModel";
    /**
     * readTemplateModel looks for children of the document root with this name and uses only the
     * first one.
     */
    public static final String CRC_CARD = "ObneTec";
    public static final String ROW = "Row";
    /**
     * This is the only element name readRow tests; any element with another name becomes a plain
     * row.
     */
    public static final String ROW_BLOCK = "RowBlock";
    public static final String CELL = "Cell";
    
    // element attributes
    public static final String CLASS_NAME = "className";
    public static final String NAME = "name";
    /**
     * Sort key for top-level rows and for cells: lower values come first, and equal values keep
     * document order.
     */
    public static final String INDEX = "index";
        
    public static final String MULTIPLE = "multiple";
    public static final String MODEL_TYPE = "modelType";
    public static final String GROUP_INDEX = "groupIndex";
    
    public static final String OPTIONAL = "optional";
    /**
     * Read with a default of true when the attribute is absent.
     */
    public static final String HEIGHT_RESIZABLE = "heightResizable";
    
    public static final String VALUE = "value";
    public static final String DISPLAY_NAME = "displayName";
    public static final String EDITABLE = "editable";
    public static final String MULTI_LINE_AVAILABLE = "multiLineAvailable";
    
    public static final String PREFERRED_WIDTH = "preferredWidth";
    public static final String PREFERRED_HEIGHT = "preferredHeight";
    public static final String ALIGNMENT = "alignment";
    
    public static final String BORDER_NORTH = "borderNorth";
    public static final String BORDER_EAST = "borderEast";
    public static final String BORDER_SOUTH = "borderSouth";
    public static final String BORDER_WEST = "borderWest";
    public static final String BORDER_NORTH_COLOR = "borderNorthColor";
    public static final String BORDER_EAST_COLOR = "borderEastColor";
    public static final String BORDER_SOUTH_COLOR = "borderSouthColor";
    public static final String BORDER_WEST_COLOR = "borderWestColor";
    
    public static final String BOLD = "bold";
    public static final String BACKGROUND = "background";
    public static final String VALIDATION_TYPE = "validation";
    /**
     * Inverted into a row's displayable flag, so an absent attribute means the row is shown.
     */
    public static final String HIDE = "hide";
    
    public static final String ACTIVE = "active";
    
    public static final String X = "x";
    public static final String Y = "y";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    // attribute values
    public static final String VALIDATION_TYPE_CLASS = "classes";
    public static final String VALIDATION_TYPE_MULTI_CLASSES = "multiClasses";
}
