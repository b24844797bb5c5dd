package obnetec;

import javax.swing.JMenuItem;

import userlanguage.LanguageController;

import vpmodel.metamodel.MetaModelElement;

/**
 * An entry of the card menu's Add submenu. It remembers the card's model element and the model
 * type of the child to create ("CRCAttribute" or "CRCResponsibility"); the action listener creates
 * the child from them, and the new row appears through the element's "childAdded" event.
 */
class CreateChildMenuItem extends JMenuItem {

	/**
	 * Final, so an item always creates its child in the element it was made for.
	 */
	private final MetaModelElement _parentModel;
	private final String _childModelType;

	/**
	 * @param parentModel the element the child is created in.
	 * @param childModelType the model type of the child to create.
	 * @param displayName the display name of the row kind, shown translated.
	 */
	public CreateChildMenuItem(MetaModelElement parentModel, String childModelType, String displayName) {
		// Translated once, here; the display name is the key passed to LanguageController, not the
		// shown text.
		super(LanguageController.instance().getString(displayName));
		_parentModel = parentModel;
		_childModelType = childModelType;
	}

	/**
	 * Returns the element the child is created in.
	 */
	public MetaModelElement getParentModel() {
		return _parentModel;
	}

	/**
	 * Returns the model type of the child to create.
	 */
	public String getChildModelType() {
		return _childModelType;
	}
}
