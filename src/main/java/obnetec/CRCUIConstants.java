package obnetec;

import java.awt.Font;

import javax.swing.JComponent;

import util.ScreenUtil;

/**
 * Look shared by the components of a card: the labels of the class name and of the table cells,
 * the cell editor, the class name editor and the status bar all get the same font.
 */
public class CRCUIConstants {

	/** Family of the default font. */
	private static final String DEFAULT_FONT_NAME = "Dialog";
	/** Size of the default font before it is scaled for the screen. */
	private static final int DEFAULT_FONT_SIZE = 12;

	/** The default font, created on first use so that the screen scale is known. */
	private static Font _defaultFont;

	/**
	 * Only static members; the class is never instantiated.
	 */
	private CRCUIConstants() {
	}

	/**
	 * Returns the plain font every card component uses. Bold cells derive their font from it, so
	 * family and size stay the same.
	 */
	public static synchronized Font getDefaultFont() {
		// Synchronized so that first callers on different threads all get the one Font instance,
		// which applyComponentSetting compares by identity.
		if (_defaultFont == null) {
			// A plain Font, not a FontUIResource, so installing a UI on the component afterwards
			// keeps it.
			_defaultFont = new Font(DEFAULT_FONT_NAME, Font.PLAIN,
				ScreenUtil.getInstance().getScaledInt(DEFAULT_FONT_SIZE));
		}
		return _defaultFont;
	}

	/**
	 * Applies the common settings to a card component. Only the font is set: opacity and colours
	 * are left to the callers, which set them per use (the cell editor makes its area white, the
	 * renderer makes a label opaque only for a cell with a background colour).
	 * 
	 * @param component the component to set up; null is ignored.
	 */
	public static void applyComponentSetting(JComponent component) {
		if (component == null) {
			return;
		}
		// The identity test below holds for every component already set here, since this returns
		// the same object once it is created.
		Font font = getDefaultFont();
		// Setting the same font again would only fire a property change, so it is skipped.
		if (component.getFont() != font) {
			component.setFont(font);
		}
	}
}
