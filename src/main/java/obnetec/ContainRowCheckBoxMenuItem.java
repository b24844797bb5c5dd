package obnetec;

import obnetec.model.Row;

import javax.swing.JCheckBoxMenuItem;

import userlanguage.LanguageController;

/**
 * Show/Hide check item of the card menu bound to one top-level row. Its label is the translated
 * display name of the row; ShowHideActionListener reads the row back through getRow().
 */
class ContainRowCheckBoxMenuItem extends JCheckBoxMenuItem {

	private final Row _row;

	public ContainRowCheckBoxMenuItem(Row row) {
		// The label is translated once, when the item is made, with the row's display name as the
		// key.
		super(LanguageController.instance().getString(row.getDisplayName()));
		_row = row;
	}

	/**
	 * Returns the row this item shows or hides.
	 */
	public Row getRow() {
		return _row;
	}
}
