package obnetec.model;

import obnetec.ObneTec;
import obnetec.model.handler.CRCModelHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.LogFile;

import vpmodel.metamodel.CRCAttributeMetaModelElement;
import vpmodel.metamodel.ObneTecMetaModelElement;
import vpmodel.metamodel.CRCDiagramModelConstants;
import vpmodel.metamodel.CRCResponsibilityMetaModelElement;
import vpmodel.metamodel.MetaModelElement;

/**
 * The <code>Model</code> in the <code>ObneTec</code> Model-View-Controller view.
 */
public class CRCModel implements RowCollection, CRCDiagramModelConstants, CRCModelConstants {

	/**
	 * The <code>ObneTec</code> parent card.
	 */
	private final ObneTec _card;

	/**
	 * The meta model element.
	 */
	private ObneTecMetaModelElement _metaModelElement;

	private PropertyChangeListener _modelListener;

	private String _className;
	
	/**
	 * The {@link ExtraDataCollection} object to hold all extra data.
	 */
	private ExtraDataCollection _extraDataCollection;
	
	private RowCollection _internalModel;
	
	private Row.MultipleRow[] _multipleRows;

	/**
	 * Constructors a new object.
	 *
	 * @param model the meta model element to read from
	 * @param card the <code>ObneTec</code> parent <code>ObneTec</code> object
	 */
	public CRCModel(MetaModelElement model, ObneTec card) {
		super();
		_card = card;
		_extraDataCollection = new ExtraDataCollectionImpl();
		readFromMetaModel(model);
	}
	
	/**
	 * 
	 * @return the <code>ObneTecMetaModelElement</code> of this template model.
	 */
	public ObneTecMetaModelElement getMetaModelElement() {
		return _metaModelElement;
	}
	
	/**
	 * Reads template from the specified meta model.
	 */
	public void readFromMetaModel(MetaModelElement metaModel) {
		boolean modelChanged = false;
		// Listener swap happens only when a different element is given; rereading the same element
		// keeps its existing listener, so no second one is added.
		if (_metaModelElement != metaModel) {
			if (_metaModelElement != null){
				_metaModelElement.removePropertyChangeListener(_modelListener);
			}
			_metaModelElement = (ObneTecMetaModelElement)metaModel;
			modelChanged = true;
		}

		// The collection is emptied in place rather than replaced, so the listener built earlier,
		// which holds this same collection, keeps seeing current rows.
		resetInternalModel();
		
		CRCModelHandler.readFromMetaModel(this, _metaModelElement, _internalModel);

		// Must run after the handler fills the rows, since it looks up rows by ID and expects the
		// attribute and responsibility blocks to exist.
		init();
		
		// A null element still gets read and initialised above but receives no listener.
		if (modelChanged && _metaModelElement != null) {
			_modelListener = new ObneTecListener(_metaModelElement, _internalModel, _card);
			_metaModelElement.addPropertyChangeListener(_modelListener);
		}
	}
	
	/**
	 * Writes template to the current meta model element.
	 */
	public void writeToMetaModel() {
		CRCModelHandler.writeToMetaModel(this, _metaModelElement, _internalModel);
	}
	
	/**
	 * Builds the multiple-row templates and registers listeners on the
	 * attribute and responsibility elements shown in the card.
	 */
	private final void init() {
		_multipleRows = toMultipleRowsInternal();
		
		MetaModelElement metaModel = _metaModelElement;
		RowCollection internalModel = _internalModel;
			
		// Each attribute row with an ID gets its own listener on the matching child element; rows
		// without an ID or whose child is not an attribute are left unwatched.
		Row[] attributeRows = ((RowBlock)RowCollectionManager.getRow(internalModel, ROW_ATTRIBUTES_ROW_BLOCK)).toRowArray();
		for (int i = 0, size = attributeRows == null ? 0 : attributeRows.length; i < size; i++) {
			Row row = attributeRows[i];
			if (ROW_ATTRIBUTE_ROW.equals(row.getDefaultName()) && row.getID() != null) {
				MetaModelElement attributeMetaModel = metaModel.getChildById(row.getID());
				if (attributeMetaModel instanceof CRCAttributeMetaModelElement) {
					attributeMetaModel.addPropertyChangeListener(new CRCAttributeListener((CRCAttributeMetaModelElement)attributeMetaModel, row));
				}
			}
		}
		
		Row[] responsibilityRows = ((RowBlock)RowCollectionManager.getRow(internalModel, ROW_RESPONSIBILITIES_ROW_BLOCK)).toRowArray();
		for (int i = 0, size = responsibilityRows == null ? 0 : responsibilityRows.length; i < size; i++) {
			Row row = responsibilityRows[i];
			if (ROW_RESPONSIBILITY_ROW.equals(row.getDefaultName()) && row.getID() != null) {
				MetaModelElement responsibilityMetaModel = metaModel.getChildById(row.getID());
				if (responsibilityMetaModel instanceof CRCResponsibilityMetaModelElement) {
					responsibilityMetaModel.addPropertyChangeListener(new CRCResponsibilityListener((CRCResponsibilityMetaModelElement)responsibilityMetaModel, row));
				}
			}
		}
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this._className = className;
	}
	
	/**
	 * @return the className
	 */
	public String getClassName() {
		return _className;
	}
	
	
	
	/* (non-Javadoc)
	 * @see RowCollection#addRow(int, Row)
	 */
	public void addRow(int index, Row row) {
		_internalModel.addRow(index, row);
	}



	/* (non-Javadoc)
	 * @see RowCollection#addRow(Row)
	 */
	public void addRow(Row row) {
		_internalModel.addRow(row);
	}



	/* (non-Javadoc)
	 * @see RowCollection#getRow(int)
	 */
	public Row getRow(int index) {
		return _internalModel.getRow(index);
	}

	/**
	 * Returns the displayable row at the given position among all displayable rows.
	 * 
	 * @param index position among the displayable rows
	 * @return the row, or <code>null</code> if there is none
	 */
	public Row getVisibleRow(int index) {
		// Starts at -1 so the first displayable row gets position 0; hidden rows are skipped and
		// do not count. An index past the end or negative gives null.
		int count = -1;
		for (Row row: toAllRows()) {
			if (row.isDisplayable()) {
				count++;
				if (count == index) {
					return row;
				}
			}
		}
		return null;
	}

	/**
	 * Returns all rows with the row blocks flattened.
	 * 
	 * @return the rows
	 */
	public Row[] toAllRows() {
		Collection allRows = new ArrayList();
		toAllRows(_internalModel.toRowArray(), allRows);
		Row[] rows = new Row[allRows.size()];
		allRows.toArray(rows);
		return rows;
	}
	
	/**
	 * @param rows 
	 * @param allRows
	 */
	private void toAllRows(Row[] rows, Collection allRows) {
		
		// A null array is treated as empty, so blocks without rows add nothing.
		int iSize = rows == null ? 0 : rows.length;
		for (int i = 0; i < iSize; i++) {
			Row row = rows[i];
			if (row instanceof RowBlock) {
				// Blocks themselves are never added, only their leaf rows, in depth-first order.
				toAllRows(((RowBlock)row).toRowArray(), allRows);
			} else {
				allRows.add(row);
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see RowCollection#getRow(java.lang.String, int)
	 */
	public Row getRow(String name, int index) {
		return _internalModel.getRow(name, index);
	}

	/* (non-Javadoc)
	 * @see RowCollection#removeRow(Row)
	 */
	public void removeRow(Row row) {
		_internalModel.removeRow(row);
	}



	/* (non-Javadoc)
	 * @see RowCollection#removeRow(int)
	 */
	public void removeRow(int index) {
		_internalModel.removeRow(index);
	}



	/* (non-Javadoc)
	 * @see RowCollection#rowCount()
	 */
	public int rowCount() {
		return _internalModel.rowCount();
	}



	/* (non-Javadoc)
	 * @see RowCollection#indexOfRow(Row)
	 */
	public int indexOfRow(Row row) {
		return _internalModel.indexOfRow(row);
	}



	/* (non-Javadoc)
	 * @see RowCollection#rowIterator()
	 */
	public Iterator rowIterator() {
		return _internalModel.rowIterator();
	}



	/* (non-Javadoc)
	 * @see RowCollection#toRowArray()
	 */
	public Row[] toRowArray() {
		return _internalModel.toRowArray();
	}



	/* (non-Javadoc)
	 * @see RowCollection#removeAllRows()
	 */
	public void removeAllRows() {
		_internalModel.removeAllRows();
	}



	/* (non-Javadoc)
	 * @see ExtraDataCollection#addExtraData(java.lang.String, java.lang.Object)
	 */
	public void addExtraData(String name, Object data) {
		_extraDataCollection.addExtraData(name, data);
	}



	/* (non-Javadoc)
	 * @see ExtraDataCollection#extraDataCount()
	 */
	public int extraDataCount() {
		return _extraDataCollection.extraDataCount();
	}



	/* (non-Javadoc)
	 * @see ExtraDataCollection#getExtraDatas(java.lang.String)
	 */
	public Object[] getExtraDatas(String name) {
		return _extraDataCollection.getExtraDatas(name);
	}


	
	/**
	 * Returns multiple rows.
	 * 
	 * @return the multiple rows
	 */
	public Row.MultipleRow[] toMultipleRows() {
		return _multipleRows;
	}
	
	/**
	 * Collects the multiple rows of the model template together with their parent blocks.
	 * 
	 * @return the multiple rows
	 */
	private Row.MultipleRow[] toMultipleRowsInternal() {
		// Built from the shared template, not from this card's rows, so the result is the same for
		// every card regardless of its content.
		RowCollection rows = new RowCollectionImpl();
		for (Row templateRow : ObneTec.MODEL_TEMPLATE.toRowArray()) {
			toMultipleRows(templateRow, rows);
		}
		Row[] parentRows = ObneTec.MODEL_TEMPLATE.toRowArray();

		Row[] rowsArray = rows.toRowArray();
		int rowCount = rowsArray == null ? 0 : rowsArray.length;
		Row.MultipleRow[] multipleRows = new Row.MultipleRow[rowCount];
		for (int i = 0; i < rowCount; i++) {
			Row row = rowsArray[i];
			// The parent found by name in the template replaces the one the row had, so the
			// MultipleRow below records the template block as parent.
			String parentName = row.getParentRow().getName();
			
			for (int j = 0, parentRowsSize = parentRows.length; j < parentRowsSize; j++) {
				Row parentRow = parentRows[j];
				
				if (setMultipleRowParent(row, parentRow, parentName)) {
					break;
				}
			}
			multipleRows[i] = new Row.MultipleRow(row, row.getParentRow(), row.getModelType());
		}

		return multipleRows;
	}
	
	/**
	 * 
	 * @param row
	 * @param rows
	 */
	private void toMultipleRows(Row row, RowCollection rows) {
		if (row instanceof RowBlock) {
			Row[] rowArray = ((RowBlock)row).toRowArray();
			for (int i = 0, size = rowArray.length; i < size; i++) {
				Row nestedRow = rowArray[i];
				toMultipleRows(nestedRow, rows);
			}
		} else if (row.isMultiple() && row.getModelType() != null) {
			rows.addRow(row);
		}
	}

	/**
	 * Searches <code>parentRow</code> for the block named <code>parentName</code>
	 * and sets it as the parent of <code>row</code>.
	 * 
	 * @param row
	 * @param parentRow
	 * @param parentName
	 * @return <code>true</code> if the parent was found
	 */
	private boolean setMultipleRowParent(Row row, Row parentRow, String parentName) {
		if (parentRow instanceof RowBlock) {
			RowBlock rowBlock = (RowBlock)parentRow;
			if (rowBlock.getName().equals(parentName)) {
				row.setParentRow(rowBlock);
				return true;
			}
			Row[] rowArray = rowBlock.toRowArray();
			// Nested rows are searched last to first, so if two blocks share the name, the later
			// one wins.
			for (int i = rowArray.length - 1; i >= 0; i--) {
				Row nestedRow = rowArray[i];
				if (setMultipleRowParent(row, nestedRow, parentName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 
	 * @param row
	 * @return the names of the rows that may be added to the given row
	 */
	public String[] getAddableRowNames(Row row) {
		// Looks up the template row by default name; a row whose name is not in the template would
		// leave nothing to call this on.
		return RowCollectionManager.getRowByDefaultName(ObneTec.MODEL_TEMPLATE, row.getDefaultName()).getAddableRowNames();
	}
	
	/**
	 * 
	 * @param row
	 * @return the display names of the rows that may be added to the given row
	 */
	public String[] getAddableRowDisplayNames(Row row) {
		return RowCollectionManager.getRowByDefaultName(ObneTec.MODEL_TEMPLATE, row.getDefaultName()).getAddableRowDisplayNames();
	}

	/**
	 * Resets internal model.
	 */
	private void resetInternalModel() {
		if (_internalModel == null) {
			_internalModel = new RowCollectionImpl();
		} else {
			_internalModel.removeAllRows();
		}
	}
	


	/**
	 * <code>CRCModel.ObneTecListener</code> class that listens to every change on
	 * the ObneTec element and respond to these changes by changing the CRC card UI.
	 */
	private class ObneTecListener implements PropertyChangeListener {

		private final ObneTecMetaModelElement model;
		private final RowCollection internalModel;
		private final ObneTec card;

		public ObneTecListener(ObneTecMetaModelElement metaModel, RowCollection internalModel, ObneTec card) {
			this.model = metaModel;
			this.internalModel = internalModel;
			this.card = card;
		}

		private void nameChanged() {
			card.r_setName(model.getNickname());
		}

		private void superClassesChanged() {
			RowCollectionManager.getCell(internalModel, CELL_SUPER_CLASSES).setValue(model.getSuperClasses());
		}

		private void subClassesChanged() {
			RowCollectionManager.getCell(internalModel, CELL_SUB_CLASSES).setValue(model.getSubClasses());
		}

		private void documentationChanged() {
			RowCollectionManager.getCell(internalModel, CELL_DESCRIPTION).setValue(model.getDescription());
		}

		private void childAdded(MetaModelElement child) {
			String rowBlockName;
			if (child instanceof CRCAttributeMetaModelElement) {
				rowBlockName = ROW_ATTRIBUTES_ROW_BLOCK; 
			} else if (child instanceof CRCResponsibilityMetaModelElement) {
				rowBlockName = ROW_RESPONSIBILITIES_ROW_BLOCK; 
			} else {
				rowBlockName = null; // will not process
			}
			if (rowBlockName != null) {
				RowBlock rowBlock = (RowBlock)RowCollectionManager.getRow(internalModel, rowBlockName);
				Row.MultipleRow[] multipleRows = toMultipleRows();
				for (int i = 0, size = multipleRows == null ? 0 : multipleRows.length; i < size; i++) {
					Row.MultipleRow newRowItem = multipleRows[i];
					
					// add only rows with the same parent type
					if (newRowItem.parentRow == null || !newRowItem.parentRow.getName().equals(rowBlockName)) {
						continue;
					}
					
					Row newRow = CRCModel.this._card.getTable().addRow(newRowItem.row, rowBlock);
					// The row takes the child's ID so later removal, reordering and init can match
					// it back to the element.
					newRow.setID(child.getId());
					if (child instanceof CRCAttributeMetaModelElement) {
						newRow.getCell(CELL_ATTRIBUTE_NAME).setValue(child.getNickname());
						newRow.getCell(CELL_ATTRIBUTE_DESCRIPTION).setValue(((CRCAttributeMetaModelElement)child).getDescription());
						child.addPropertyChangeListener(new CRCAttributeListener((CRCAttributeMetaModelElement)child, newRow));
 					} else if (child instanceof CRCResponsibilityMetaModelElement) {
						newRow.getCell(CELL_RESPONSIBILITY_NAME).setValue(child.getNickname());
						newRow.getCell(CELL_RESPONSIBILITY_COLLABORATOR).setValue(((CRCResponsibilityMetaModelElement)child).getCollaborator());
						child.addPropertyChangeListener(new CRCResponsibilityListener((CRCResponsibilityMetaModelElement)child, newRow));
 					}
				}
			}
		}

		private void childRemoved(MetaModelElement child) {
			String rowBlockName;
			if (child instanceof CRCAttributeMetaModelElement) {
				rowBlockName = ROW_ATTRIBUTES_ROW_BLOCK;
			} else if (child instanceof CRCResponsibilityMetaModelElement) {
				rowBlockName = ROW_RESPONSIBILITIES_ROW_BLOCK; 
			} else {
				rowBlockName = null; // will not process
			}
			if (rowBlockName != null) {
				RowBlock rowBlock = (RowBlock)RowCollectionManager.getRow(internalModel, rowBlockName);
				Row[] rows = rowBlock.toRowArray();
				for (int i = 0, size = rows == null ? 0 : rows.length; i < size; i++) {
					Row row = rows[i];
					// Every row carrying the child's ID is removed, not just the first, matching
					// the possibly several rows added for it.
					if (row.getID() != null && child.getId().equals(row.getID())) {
						CRCModel.this._card.getTable().removeRow(row);
					}
				}
			}
		}

		private void childReordered() {
			childReorderedInternal(ROW_ATTRIBUTES_ROW_BLOCK, "CRCAttribute");
			childReorderedInternal(ROW_RESPONSIBILITIES_ROW_BLOCK, "CRCResponsibility");
		}

		/**
		 * Reorders the rows of the block to follow the order of the model's children;
		 * nothing is done unless every child has a matching row.
		 */
		private void childReorderedInternal(String rowBlockName, String metaModelType) {
			Map idMap = new HashMap();
			MetaModelElement[] children = model.toChildrenArray(metaModelType);
			for (int i = 0, size = children == null ? 0 : children.length; i < size; i++) {
				// Children map to their position among children of that type; this position is
				// where the row must end up.
				idMap.put(children[i], new Integer(i));
			}
			// Sized by distinct children; a row whose ID finds no child of this type is left out
			// of the new order.
			Row[] rows = new Row[idMap.size()];
			RowBlock rowBlock = (RowBlock)RowCollectionManager.getRow(internalModel, rowBlockName);
			Row[] rowArray = rowBlock.toRowArray();
			for (int i = 0, size = rowArray == null ? 0 : rowArray.length; i < size; i++) {
				Row row = rowArray[i];
				if (row.getID() != null) {
					MetaModelElement childModel = model.getChildById(row.getID());
					Integer indexObj = (Integer)idMap.get(childModel);
					if (indexObj != null) {
						rows[indexObj.intValue()] = row;
					}
				}
			}
			// If any child has no row, the reorder is skipped entirely rather than applied
			// partially with gaps.
			boolean isFullIndex = true;
			for (int i = 0, size = rows == null ? 0 : rows.length; i < size; i++) {
				if (rows[i] == null) {
					isFullIndex = false;
				}
			}
			if (isFullIndex) {
				try {
					CRCModel.this._card.getTable().reorderRow(rows);
				} catch (Exception e) {
					LogFile.warning(e);
				}
			}
		}

		/* (non-Javadoc)
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			// Property names not listed here are ignored and cause no repaint.
			String property = evt.getPropertyName();
			if ("name".equals(property)) {
				nameChanged();
				card.repaintCard();
			} else if ("superClasses".equals(property)) {
				superClassesChanged();
				card.repaintCard();
			} else if ("subClasses".equals(property)) {
				subClassesChanged();
				card.repaintCard();
			} else if ("documentation".equals(property)) {
				documentationChanged();
				card.repaintCard();
			} else if ("childAdded".equals(property)) {
				// The added element arrives as the new value, while a removed one arrives as the
				// old value.
				childAdded((MetaModelElement)evt.getNewValue());
				card.repaintCard();
			} else if ("childRemoved".equals(property)) {
				childRemoved((MetaModelElement)evt.getOldValue());
				card.repaintCard();
			} else if ("reorderChild".equals(property)) {
				childReordered();
				card.repaintCard();
			}
		}
	}



	/**
	 * The <code>CRCModel.CRCAttributeListener</code> listens to changes in 
	 * a <code>CRCAttributeMetaModelElement</code>.
	 */	
	private class CRCAttributeListener implements PropertyChangeListener {

		private final CRCAttributeMetaModelElement model;
		private final Row row;

		public CRCAttributeListener(CRCAttributeMetaModelElement metaModel, Row row) {
			this.model = metaModel;
			this.row = row;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			String property = evt.getPropertyName();
			// Only name and documentation update the row; other attribute properties are ignored.
			if (property.equals("name")) {
				row.getCell(CELL_ATTRIBUTE_NAME).setValue(model.getNickname());
				_card.repaintCard();
			} else if (property.equals("documentation")) {
				row.getCell(CELL_ATTRIBUTE_DESCRIPTION).setValue(model.getDescription());
				_card.repaintCard();
			}
		}
	}


	/**
	 *The <code>CRCModel.CRCResponsibilityListener</code> class listens to changes in 
	 * a <code>CRCResponsibilityMetaModelElement</code>.
	 */	
	private class CRCResponsibilityListener implements PropertyChangeListener {

		private final CRCResponsibilityMetaModelElement model;
		private final Row row;

		public CRCResponsibilityListener(CRCResponsibilityMetaModelElement metaModel, Row row) {
			this.model = metaModel;
			this.row = row;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			String property = evt.getPropertyName();
			// Only name and collaborator update the row; other responsibility properties are
			// ignored.
			if (property.equals("name")) {
				row.getCell(CELL_RESPONSIBILITY_NAME).setValue(model.getNickname());
				_card.repaintCard();
			} else if (property.equals("collaborator")) {
				row.getCell(CELL_RESPONSIBILITY_COLLABORATOR).setValue(model.getCollaborator());
				_card.repaintCard();
			}
		}

	}
}
