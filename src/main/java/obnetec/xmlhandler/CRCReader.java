/*
 * Builds an in-memory CRC card template from an XML resource. readTemplateModel opens the
 * resource, takes the first ObneTec element under the document root and hands it to readTemplate.
 * readTemplate orders that element's children by their index attribute and turns each one into a
 * top-level Row through readRow. readRow recurses into RowBlock elements, passing the block as
 * parent, and sorts a plain row's cell elements by index before readCell converts each one.
 * Attribute names come from CRCXmlConstants, which the class implements so it can refer to them
 * directly.
 */
package obnetec.xmlhandler;

import obnetec.ValidationCheck;
import obnetec.model.Cell;
import obnetec.model.Row;
import obnetec.model.RowBlock;
import obnetec.model.RowCollection;
import obnetec.model.RowCollectionImpl;

import java.io.InputStream;
import java.util.Iterator;

import util.ResourceLoader;

import xmlmodifier.xmlmodel.XmlElement;
import xmlmodifier.xmlmodel.XmlModifier;

/**
 * Reads a CRC template from an XML file and constructs a new in memory representation.
 */
public class CRCReader implements CRCXmlConstants {

    /**
     * Constructor, does nothing.
     */
    public CRCReader() {}

    /**
     * Reads a CRC card template model from an XML resource and constructs
     * a new in memory representation.
     * @return the model of the first ObneTec element, or null if there is none or reading fails.
     */
    public RowCollection readTemplateModel(String modelPath) {
        // The stream is closed by try-with-resources. The outer catch covers failures while
        // loading or closing the stream, and the inner one covers failures while parsing or
        // building the model; both print the stack trace and yield null.
        try (InputStream is = ResourceLoader.instance().loadInputStreamResource(modelPath)) {
            try {
                XmlModifier mod = new XmlModifier();

                XmlElement docRoot = mod.openDocument(is).getXmlDocumentElement();

                // Only the first ObneTec element is used and any further ones are ignored. If
                // there is none, control falls through to return null.
                Iterator iter = docRoot.xmlElementIterator(CRCReader.CRC_CARD);
                XmlElement xml = null;
                if (iter.hasNext()) {
                    xml = (XmlElement)iter.next();
                    return(readTemplate(xml));
                }
            } catch (Exception e) { e.printStackTrace(); }

            return(null);
        } catch (Exception e) { e.printStackTrace(); }
        return(null);
    }

    /**
     * Adds children in ascending index order, not document order; the collection is empty when the
     * ObneTec element has no child elements.
     */
    private RowCollection readTemplate(XmlElement xml) {
        RowCollection rc = new RowCollectionImpl();
        
        Iterator iter = xml.xmlElementIterator();
        int rCount = xml.xmlElementCount();
        // The array is sized to the child count, so every element gets a slot. It fills from the
        // front, so until all children are placed the last slot is still null and the right shift
        // below never drops an element.
        XmlElement[] rows = new XmlElement[rCount];

        // insertion sort of the rows by their index attribute
        for(XmlElement row = null; iter.hasNext();) {
            row = (XmlElement)iter.next();

            int index = row.getAttributeAsInt(CRCReader.INDEX);
            // The scan stops at the first empty slot or at the first row whose index is strictly
            // greater, so rows with equal indices keep document order. Example: indices 3, 1, 2
            // give [3], then [1, 3], then [1, 2, 3].
            for(int i = 0; i < rCount; i++) {
                XmlElement orderedRow = rows[i];
                if (orderedRow == null) {
                    rows[i] = row;
                    break;
                } else {
                    if (orderedRow.getAttributeAsInt(CRCReader.INDEX) > index) {
                        for(int j = rCount-1; j > i; j--) {
                            rows[j] = rows[j-1];
                        }
                        rows[i] = row;
                        break;
                    }
                }
            }
        }
        
        for(int i = 0; i < rCount; i++) {
            // Top-level rows get a null parent.
            Row r = readRow(rows[i], null);
            if (r != null) {
                rc.addRow(r);
            }
        }
        return(rc);
    }
    
    /**
     * Reads a row model from an XML element model.
     * @param xml XML model to read.
     * @param parent parent RowBlock or null if top level.
     * @return Row/RowBlock model read from the XML.
     */
    private Row readRow(XmlElement xml, RowBlock parent) {
        String name = xml.getAttributeAsString(CRCReader.NAME);
        String displayName = xml.getAttributeAsString(CRCReader.DISPLAY_NAME);
        boolean optional = xml.getAttributeAsBoolean(CRCReader.OPTIONAL);
        
        int cellCount = 0;
        Row row;
        // Only the RowBlock element name is tested; any other child element, whatever its name, is
        // read as a plain Row.
        if (xml.getNodeName().equals(CRCReader.ROW_BLOCK)) {
            // A block is built with -1 as its second argument. Its children are read recursively
            // in document order, without the index sort used for top-level rows and for cells.
            row = new RowBlock(name, -1, optional, parent, displayName);
            ((RowBlock)row).setMultiple(xml.getAttributeAsBoolean(CRCReader.MULTIPLE));
            ((RowBlock)row).setModelType(xml.getAttributeAsString(CRCReader.MODEL_TYPE, null));

            for (Iterator iter = xml.xmlElementIterator(); iter.hasNext(); ) {
                XmlElement elm = (XmlElement)iter.next();
                ((RowBlock)row).addRow(readRow(elm, (RowBlock)row));
            }
            
            ((RowBlock)row).setNorthBorder(xml.getAttributeAsInt(CRCReader.BORDER_NORTH));
            ((RowBlock)row).setEastBorder(xml.getAttributeAsInt(CRCReader.BORDER_EAST));
            ((RowBlock)row).setSouthBorder(xml.getAttributeAsInt(CRCReader.BORDER_SOUTH));
            ((RowBlock)row).setWestBorder(xml.getAttributeAsInt(CRCReader.BORDER_WEST));

            ((RowBlock)row).setNorthBorderColor(xml.getAttributeAsColor(CRCReader.BORDER_NORTH_COLOR));
            ((RowBlock)row).setEastBorderColor(xml.getAttributeAsColor(CRCReader.BORDER_EAST_COLOR));
            ((RowBlock)row).setSouthBorderColor(xml.getAttributeAsColor(CRCReader.BORDER_SOUTH_COLOR));
            ((RowBlock)row).setWestBorderColor(xml.getAttributeAsColor(CRCReader.BORDER_WEST_COLOR));
        } else {
            // A missing heightResizable attribute makes the row resizable.
            boolean resizable = xml.getAttributeAsBoolean(CRCReader.HEIGHT_RESIZABLE, true);
            row = new Row(name, optional, resizable, parent, displayName);
            row.setMultiple(xml.getAttributeAsBoolean(CRCReader.MULTIPLE));
            row.setModelType(xml.getAttributeAsString(CRCReader.MODEL_TYPE, null));

            Iterator iter = xml.xmlElementIterator();
            cellCount = xml.xmlElementCount();
            XmlElement[] cells = new XmlElement[cellCount];

            // insertion sort of the cells by their index attribute
            for(XmlElement cell = null; iter.hasNext();) {
                cell = (XmlElement)iter.next();

                int index = cell.getAttributeAsInt(CRCReader.INDEX);
                // This is the same insertion sort as in readTemplate: a cell goes before the first
                // placed cell with a larger index, so cells with equal indices stay in document
                // order.
                for(int i = 0; i < cellCount; i++) {
                    XmlElement orderedCell = cells[i];
                    if (orderedCell == null) {
                        cells[i] = cell;
                        break;
                    } else {
                        if (index < orderedCell.getAttributeAsInt(CRCReader.INDEX)) {
                            for(int j = cellCount-1; j > i; j--) {
                                cells[j] = cells[j-1];
                            }
                            cells[i] = cell;
                            break;
                        }
                    }
                }
            }
            for(int i = 0; i < cellCount; i++) {
                Cell orderedCell = readCell(cells[i], row);
                row.addCell(orderedCell);
            }
            
        }
        
        // Rows and blocks are displayable unless hide is explicitly true; a missing attribute
        // counts as false.
        row.setDisplayable(!xml.getAttributeAsBoolean(CRCReader.HIDE, false));
        
        return row;
    }

    /**
     * Reads a cell model from an XML element model.
     * @param cell XML model to read.
     * @param parentRow parent row.
     * @return cell model read from the XML.
     */
    private Cell readCell(XmlElement cell, Row parentRow) {
        String name = cell.getAttributeAsString(CRCReader.NAME);
        String displayName = cell.getAttributeAsString(CRCReader.DISPLAY_NAME);
        
        String value = cell.getAttributeAsString(CRCReader.VALUE);
        Cell cellModel = new Cell(value, parentRow, name, displayName);
        
        cellModel.setEditable(cell.getAttributeAsBoolean(CRCReader.EDITABLE));
        cellModel.setMultiLineAvailable(cell.getAttributeAsBoolean(CRCReader.MULTI_LINE_AVAILABLE));
        
        cellModel.setPreferredWidth(cell.getAttributeAsInt(CRCReader.PREFERRED_WIDTH));
        cellModel.setPreferredHeight(cell.getAttributeAsInt(CRCReader.PREFERRED_HEIGHT));
        
        cellModel.setAlignment(cell.getAttributeAsString(CRCReader.ALIGNMENT));
        
        cellModel.setNorthBorder(cell.getAttributeAsInt(CRCReader.BORDER_NORTH));
        cellModel.setEastBorder(cell.getAttributeAsInt(CRCReader.BORDER_EAST));
        cellModel.setSouthBorder(cell.getAttributeAsInt(CRCReader.BORDER_SOUTH));
        cellModel.setWestBorder(cell.getAttributeAsInt(CRCReader.BORDER_WEST));
        cellModel.setNorthBorderColor(cell.getAttributeAsColor(CRCReader.BORDER_NORTH_COLOR));
        cellModel.setEastBorderColor(cell.getAttributeAsColor(CRCReader.BORDER_EAST_COLOR));
        cellModel.setSouthBorderColor(cell.getAttributeAsColor(CRCReader.BORDER_SOUTH_COLOR));
        cellModel.setWestBorderColor(cell.getAttributeAsColor(CRCReader.BORDER_WEST_COLOR));
        
        cellModel.setBold(cell.getAttributeAsBoolean(CRCReader.BOLD));
        cellModel.setBackground(cell.getAttributeAsColor(CRCReader.BACKGROUND));
        
        // validation type: 0 = none, 1 = classes, 2 = multiple classes
        String validation = cell.getAttributeAsString(CRCReader.VALIDATION_TYPE, null);
        // A missing or unrecognized validation value leaves the type at none. Because equals is
        // case-sensitive, text that differs only in case also maps to none.
        int validationType = ValidationCheck.TYPE_NONE;
        if (CRCReader.VALIDATION_TYPE_CLASS.equals(validation)) {
            validationType = ValidationCheck.TYPE_CLASS;
        } else if (CRCReader.VALIDATION_TYPE_MULTI_CLASSES.equals(validation)) {
            validationType = ValidationCheck.TYPE_MULTI_CLASS;
        }
        cellModel.setValidationType(validationType);
        
        return cellModel;
    }
}
