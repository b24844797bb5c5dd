/*
 * Names that CRCModel, which implements this interface, uses to look up row blocks, rows and cells
 * in its row collection, plus delimiter characters for reading values from the model.
 */
package obnetec.model;

/**
 * Row and cell names used by the CRC card model.
 */
public interface CRCModelConstants {

	public static final String ROW_SUPER_CLASS_ROW = "superClassRow";

	public static final String ROW_SUB_CLASS_ROW = "subClassRow";

	public static final String ROW_DESCRIPTION_ROW_BLOCK = "descriptionRowBlock";

	public static final String ROW_DESCRIPTION_LABEL_ROW = "descriptionLabelRow";

	public static final String ROW_DESCRIPTION_ROW = "descriptionRow";

	/**
	 * CRCModel fetches the attribute block by this name, and a new attribute row is only built
	 * from templates whose parent row carries this name.
	 */
	public static final String ROW_ATTRIBUTES_ROW_BLOCK = "attributesRowBlock";

	public static final String ROW_ATTRIBUTES_ROW_BLOCK_LABEL = "attributesRowBlockLabel";

	public static final String ROW_ATTRIBUTES_LABEL = "attributesLabel";

	/**
	 * Rows are matched by default name against this value before listeners are attached to their
	 * attribute elements.
	 */
	public static final String ROW_ATTRIBUTE_ROW = "attributeRow";

	public static final String ROW_RESPONSIBILITIES_ROW_BLOCK = "responsibilitiesRowBlock";

	public static final String ROW_RESPONSIBILITIES_ROW_BLOCK_LABEL = "responsibilityRowBlockLabel";

	public static final String ROW_RESPONSIBILITY_LABEL = "responsibilityLabel";

	public static final String ROW_RESPONSIBILITY_ROW = "responsibilityRow";

	/**
	 * The card's model listener writes the super-class list from the meta model into the cell with
	 * this name.
	 */
	public static final String CELL_SUPER_CLASSES = "superClasses";

	public static final String CELL_SUB_CLASSES = "subClasses";

	public static final String CELL_DESCRIPTION = "description";

	public static final String CELL_ATTRIBUTE_NAME = "attributeName";

	public static final String CELL_ATTRIBUTE_DESCRIPTION = "attributeDescription";

	public static final String CELL_RESPONSIBILITY_NAME = "responsibilityName";

	public static final String CELL_RESPONSIBILITY_COLLABORATOR = "responsibilityCollaborator";
	
	/**
	 * Used for reading from the model.
	 */
	public static final char STRING_DELIMITER = ',';
	
	/**
	 * Used for reading from the model.
	 */
	public static final char[] STRING_DELIMITER_SPACE = {' ', '\n'};
		

}
