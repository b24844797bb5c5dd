/*
 * Moves a CRC card between its meta model element and the editable row tree. readFromMetaModel
 * rebuilds the rows from ObneTec.MODEL_TEMPLATE, fills the text cells and turns the template
 * attribute and responsibility rows into one row per child element. writeToMetaModel goes the
 * other way: it writes the card's text, then matches each attribute and responsibility row to a
 * child by the ID stored on the row, creates children for rows without one, sets their order and
 * deletes children no row refers to.
 */
package obnetec.model.handler;

import obnetec.ObneTec;
import obnetec.model.CRCModel;
import obnetec.model.CRCModelConstants;
import obnetec.model.Row;
import obnetec.model.RowBlock;
import obnetec.model.RowCollection;
import obnetec.model.RowCollectionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vpmodel.metamodel.ObneTecMetaModelElement;
import vpmodel.metamodel.CRCDiagramModelConstants;
import vpmodel.metamodel.MetaModelElement;

public class CRCModelHandler implements CRCDiagramModelConstants, CRCModelConstants {

  public static void readFromMetaModel(CRCModel crcModel,
                                       ObneTecMetaModelElement cardMetaModelElement,
                                       RowCollection rowCollection) {
    crcModel.setClassName(cardMetaModelElement.getNickname());

    // The template supplies the named cells and row blocks looked up below; getCell and getRow
    // return null for any name it lacks.
    RowCollectionManager.copyFrom(rowCollection, ObneTec.MODEL_TEMPLATE);

    RowCollectionManager.getCell(rowCollection, "superClasses").setValue(cardMetaModelElement.getSuperClasses());
    RowCollectionManager.getCell(rowCollection, "subClasses").setValue(cardMetaModelElement.getSubClasses());
    RowCollectionManager.getCell(rowCollection, "description").setValue(cardMetaModelElement.getDescription());

    RowBlock rowBlock;

    // Attributes
    rowBlock = (RowBlock) RowCollectionManager.getRow(rowCollection, "attributesRowBlock");
    // The template's first attribute row is a prototype: it is renamed with resetName and taken
    // out of the block, then copied once per CRCAttribute child, with createRow building each
    // copy's name from the prototype's getName(). A card without attributes ends with no attribute
    // row.
    Row attributeRow =  rowBlock.getRow("attributeRow", 0);
    attributeRow.resetName();
    rowBlock.removeRow(attributeRow);

    Iterator attributesIterator = cardMetaModelElement.childIterator("CRCAttribute");
    // A null iterator is read as no children.
    if (attributesIterator != null) {
      while (attributesIterator.hasNext()) {
        MetaModelElement attributeMetaModel = (MetaModelElement) attributesIterator.next();

        Row newAttributeRow = RowCollectionManager.createRow(attributeRow, rowBlock);
        // The ID stored on the row is what lets writeToMetaModel find the same element again.
        newAttributeRow.setID(attributeMetaModel.getId());
        newAttributeRow.getCell("attributeName").setValue(attributeMetaModel.getNickname());
        newAttributeRow.getCell("attributeDescription").setValue(attributeMetaModel.getModelPropertyAsString("documentation"));
      }
    }

    // Responsibilities
    rowBlock = (RowBlock) RowCollectionManager.getRow(rowCollection, "responsibilitiesRowBlock");
    // Same prototype handling as for attributes, for CRCResponsibility children.
    Row responsibilityRow =  rowBlock.getRow("responsibilityRow", 0);
    responsibilityRow.resetName();
    rowBlock.removeRow(responsibilityRow);

    Iterator responsibilitiesIterator = cardMetaModelElement.childIterator("CRCResponsibility");
    if (responsibilitiesIterator != null) {
      while (responsibilitiesIterator.hasNext()) {
        MetaModelElement responsibilityModel = (MetaModelElement) responsibilitiesIterator.next();

        Row newResponsibilityRow = RowCollectionManager.createRow(responsibilityRow, rowBlock);
        newResponsibilityRow.setID(responsibilityModel.getId());
        newResponsibilityRow.getCell("responsibilityName").setValue(responsibilityModel.getNickname());
        newResponsibilityRow.getCell("responsibilityCollaborator").setValue(responsibilityModel.getModelPropertyAsString("collaborator"));
      }
    }
  }

  public static void writeToMetaModel(CRCModel crcModel,
                                      ObneTecMetaModelElement cardMetaModelElement,
                                      RowCollection rowCollection) {
    // Compared null-safely; the nickname is set only when it differs.
    if (!isStringEquals(cardMetaModelElement.getNickname(), crcModel.getClassName())) {
      cardMetaModelElement.setNickname(crcModel.getClassName());
    }

    // These three cells are read from crcModel, passed here as a RowCollection, while the rows
    // below come from rowCollection.
    cardMetaModelElement.setSuperClasses(RowCollectionManager.getCell(crcModel, "superClasses").getValue());
    cardMetaModelElement.setSubClasses(RowCollectionManager.getCell(crcModel, "subClasses").getValue());
    cardMetaModelElement.setDescription(RowCollectionManager.getCell(crcModel, "description").getValue());

    writeAttributesToMetaModel(cardMetaModelElement, rowCollection);

    writeResponsibilitiesToModel(cardMetaModelElement, rowCollection);
  }

  /**
   * Rows with default name attributeRow are matched to CRCAttribute children. A row with no ID, or
   * an ID no child has, gets a new child and stores its ID; matched children get indexInParent 0,
   * 1, 2 in row order. Afterwards unclaimed CRCAttribute children are removed: rows holding IDs A
   * and B against children A, B and C remove C.
   */
  private static void writeAttributesToMetaModel(MetaModelElement cardMetaModelElement, RowCollection rowCollection) {
    List childrenInRows = null;
    Row[] rows = ((RowBlock) RowCollectionManager.getRow(rowCollection, "attributesRowBlock")).toRowArray();
    int indexInParent = 0;
    int rowLength = (rows == null) ? 0 : rows.length;

    for (int i = 0; i < rowLength; i++) {
      Row row = rows[i];

      // Other rows in the block are skipped and take no index.
      if ("attributeRow".equals(row.getDefaultName())) {
        MetaModelElement attributeModelElement;

        if (row.getID() == null) {
          attributeModelElement = cardMetaModelElement.createChild("CRCAttribute");
          row.setID(attributeModelElement.getId());

        } else {
          attributeModelElement = findChild(cardMetaModelElement, row.getID());

          if (attributeModelElement == null) {
            attributeModelElement = cardMetaModelElement.createChild("CRCAttribute");
            row.setID(attributeModelElement.getId());
          }
        }

        attributeModelElement.setIndexInParent(indexInParent++);

        String name = row.getCell("attributeName").getValue();
        if (!isStringEquals(name, attributeModelElement.getNickname())) {
          attributeModelElement.setNickname(name);
        }

        attributeModelElement.setModelPropertyAsString("documentation",
                                                       row.getCell("attributeDescription").getValue());

        if (childrenInRows == null) {
          childrenInRows = new ArrayList();
        }

        childrenInRows.add(attributeModelElement);
      }
    }

    // childrenInRows stays null when no attribute row exists, and then every CRCAttribute child is
    // removed.
    if (childrenInRows != null) {
      MetaModelElement[] children = cardMetaModelElement.toChildrenArray();
      int arrayLength = (children == null) ? 0 : children.length;

      for (int i = 0; i < arrayLength; i++) {
        MetaModelElement child = children[i];

        if ("CRCAttribute".equals(child.getModelType()) && !childrenInRows.contains(child)) {
          cardMetaModelElement.removeChild(child);
        }
      }

    } else {
      MetaModelElement[] children = cardMetaModelElement.toChildrenArray();
      int arrayLength = (children == null) ? 0 : children.length;

      for (int i = 0; i < arrayLength; i++) {
        MetaModelElement child = children[i];

        if ("CRCAttribute".equals(child.getModelType())) {
          cardMetaModelElement.removeChild(child);
        }
      }
    }
  }

  /**
   * Same sync as writeAttributesToMetaModel, for responsibilityRow rows and CRCResponsibility
   * children, storing the collaborator text as a property.
   */
  private static void writeResponsibilitiesToModel(MetaModelElement cardMetaModelElement, RowCollection rowCollection) {
    List childrenInRows = new ArrayList();
    Row[] rows = ((RowBlock) RowCollectionManager.getRow(rowCollection, "responsibilitiesRowBlock")).toRowArray();
    int indexInParent = 0;
    int rowLength = (rows == null) ? 0 : rows.length;

    for (int i = 0; i < rowLength; i++) {
      Row row = rows[i];

      if ("responsibilityRow".equals(row.getDefaultName())) {
        MetaModelElement responsibilityModelElement;

        if (row.getID() == null) {
          responsibilityModelElement = cardMetaModelElement.createChild("CRCResponsibility");
          row.setID(responsibilityModelElement.getId());

        } else {
          responsibilityModelElement = findChild(cardMetaModelElement, row.getID());

          if (responsibilityModelElement == null) {
            responsibilityModelElement = cardMetaModelElement.createChild("CRCResponsibility");
            row.setID(responsibilityModelElement.getId());
          }
        }

        responsibilityModelElement.setIndexInParent(indexInParent++);

        String name = row.getCell("responsibilityName").getValue();
        if (!isStringEquals(name, responsibilityModelElement.getNickname())) {
          responsibilityModelElement.setNickname(name);
        }

        responsibilityModelElement.setModelPropertyAsString("collaborator",
                                                            row.getCell("responsibilityCollaborator").getValue());

        if (childrenInRows == null) {
          childrenInRows = new ArrayList();
        }

        childrenInRows.add(responsibilityModelElement);
      }
    }

    // With no responsibility rows the list is empty, so every CRCResponsibility child fails the
    // contains test and is removed.
    if (childrenInRows != null) {
      MetaModelElement[] children = cardMetaModelElement.toChildrenArray();
      int arrayLength = (children == null) ? 0 : children.length;

      for (int i = 0; i < arrayLength; i++) {
        MetaModelElement child = children[i];

        if ("CRCResponsibility".equals(child.getModelType()) && !childrenInRows.contains(child)) {
          cardMetaModelElement.removeChild(child);
        }
      }

    } else {
      MetaModelElement[] children = cardMetaModelElement.toChildrenArray();
      int arrayLength = (children == null) ? 0 : children.length;

      for (int i = 0; i < arrayLength; i++) {
        MetaModelElement child = children[i];

        if ("CRCResponsibility".equals(child.getModelType())) {
          cardMetaModelElement.removeChild(child);
        }
      }
    }
  }

  /**
   * Linear search over all children by ID, whatever their model type; null when there is no
   * iterator or no match. Each child must have a non-null ID, since equals is called on it.
   */
  private static MetaModelElement findChild(MetaModelElement parent, String id) {
    Iterator childrenIterator = parent.childIterator();

    if (childrenIterator != null) {
      while (childrenIterator.hasNext()) {
        MetaModelElement child = (MetaModelElement) childrenIterator.next();

        if (child.getId().equals(id)) {
          return child;
        }
      }
    }

    return null;
  }

  /**
   * Null-safe equality: two nulls are equal, a null and a string are not.
   */
  private static boolean isStringEquals(String s1, String s2) {
    if (s1 == null) {
      return s2 == null;
    }

    return s1.equals(s2);
  }
}
