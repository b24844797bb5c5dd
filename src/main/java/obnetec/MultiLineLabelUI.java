package obnetec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * A label UI that paints the text on several lines: at each line break of the text, and where a
 * line is wider than the label, at the last word that still fits (a word wider than the label is
 * cut between characters). It honours the label's font, foreground, insets and horizontal and
 * vertical alignment. Icons are not painted.
 * <p>
 * The preferred size is that of the text without wrapping. The height that the text needs at a
 * given width comes from getPreferredHeight; the table's row heights and the card's fitting rely
 * on it.
 */
public class MultiLineLabelUI extends BasicLabelUI {

	public MultiLineLabelUI() {
		super();
	}

	/**
	 * Returns the width of the widest line of the label's text, without wrapping, plus the
	 * label's left and right insets.
	 * 
	 * @param label the label to measure.
	 * @return the preferred width.
	 */
	public int getPreferredWidth(JLabel label) {
		int width = 0;
		FontMetrics fm = getFontMetrics(label);
		if (fm != null) {
			String[] lines = toLines(label.getText());
			for (String line : lines) {
				// Measured with the same rounded-up stringWidth as wrap, so a label exactly this
				// wide paints each line without wrapping it.
				width = Math.max(width, stringWidth(label, fm, line));
			}
		}
		Insets insets = label.getInsets();
		if (insets != null) {
			width += insets.left + insets.right;
		}
		return width;
	}

	/**
	 * Returns the height the label's text needs when it is wrapped at the given width: the number
	 * of lines times the line height. The insets are not included, and the width is the width
	 * left for the text (without the insets); the callers take the insets off the width and add
	 * them to the height themselves.
	 * 
	 * @param label the label to measure.
	 * @param width the width the text may use; 0 or less means no wrapping.
	 * @return the height of the text, 0 for an empty text.
	 */
	public int getPreferredHeight(JLabel label, int width) {
		FontMetrics fm = getFontMetrics(label);
		if (fm == null) {
			return 0;
		}
		// Example: three wrapped lines at a font height of 15 give 45. An empty last line, as in
		// "a\n", counts as a full line.
		return wrap(label, fm, label.getText(), width).size() * fm.getHeight();
	}

	/**
	 * The preferred size of the text without wrapping, plus the insets.
	 * @see javax.swing.plaf.basic.BasicLabelUI#getPreferredSize(javax.swing.JComponent)
	 */
	public Dimension getPreferredSize(JComponent c) {
		JLabel label = (JLabel)c;
		int height = 0;
		FontMetrics fm = getFontMetrics(label);
		if (fm != null) {
			height = toLines(label.getText()).length * fm.getHeight();
		}
		Insets insets = label.getInsets();
		if (insets != null) {
			height += insets.top + insets.bottom;
		}
		return new Dimension(getPreferredWidth(label), height);
	}

	/**
	 * Paints the wrapped lines of the text. The background of an opaque label has already been
	 * filled by update().
	 * @see javax.swing.plaf.basic.BasicLabelUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	public void paint(Graphics g, JComponent c) {
		JLabel label = (JLabel)c;
		String text = label.getText();
		Font font = label.getFont();
		if (text == null || text.length() == 0 || font == null) {
			return;
		}
		FontMetrics fm = label.getFontMetrics(font);

		Insets insets = label.getInsets();
		if (insets == null) {
			insets = new Insets(0, 0, 0, 0);
		}
		int areaX = insets.left;
		int areaY = insets.top;
		int areaWidth = label.getWidth() - insets.left - insets.right;
		int areaHeight = label.getHeight() - insets.top - insets.bottom;
		if (areaWidth <= 0 || areaHeight <= 0) {
			return;
		}

		List<String> lines = wrap(label, fm, text, areaWidth);
		int lineHeight = fm.getHeight();
		int textHeight = lines.size() * lineHeight;

		// Vertical position of the first line.
		int y;
		switch (label.getVerticalAlignment()) {
		case SwingConstants.TOP:
			y = areaY;
			break;
		case SwingConstants.BOTTOM:
			y = areaY + areaHeight - textHeight;
			break;
		default:
			// A text taller than the area starts above it, so its middle is shown: area 30 high
			// and text 45 high give y = areaY - 7.
			y = areaY + (areaHeight - textHeight) / 2;
			break;
		}

		Color foreground;
		if (label.isEnabled()) {
			foreground = label.getForeground();
		} else {
			foreground = UIManager.getColor("Label.disabledForeground");
			if (foreground == null) {
				foreground = label.getBackground().darker();
			}
		}

		// A copy, so the font and colour set here do not stay on the caller's Graphics; the
		// finally releases it even when drawing throws.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			g2.setFont(font);
			g2.setColor(foreground);
			int alignment = getHorizontalAlignment(label);
			for (String line : lines) {
				// Lines wholly below the label are not painted.
				if (y >= areaY + areaHeight) {
					break;
				}
				int lineWidth = stringWidth(label, fm, line);
				int x;
				if (alignment == SwingConstants.CENTER) {
					x = areaX + (areaWidth - lineWidth) / 2;
				} else if (alignment == SwingConstants.RIGHT) {
					x = areaX + areaWidth - lineWidth;
				} else {
					x = areaX;
				}
				// drawString uses the baseline, so the ascent is added to the top of the line.
				BasicGraphicsUtils.drawString(label, g2, line, x, y + fm.getAscent());
				y += lineHeight;
			}
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Returns the label's horizontal alignment as LEFT, CENTER or RIGHT, resolving LEADING and
	 * TRAILING by the label's orientation.
	 */
	private static int getHorizontalAlignment(JLabel label) {
		int alignment = label.getHorizontalAlignment();
		boolean leftToRight = label.getComponentOrientation().isLeftToRight();
		if (alignment == SwingConstants.LEADING) {
			return leftToRight ? SwingConstants.LEFT : SwingConstants.RIGHT;
		}
		if (alignment == SwingConstants.TRAILING) {
			return leftToRight ? SwingConstants.RIGHT : SwingConstants.LEFT;
		}
		return alignment;
	}

	/**
	 * Returns the metrics of the label's font, or null when it has no font.
	 */
	private static FontMetrics getFontMetrics(JLabel label) {
		Font font = label.getFont();
		if (font == null) {
			return null;
		}
		return label.getFontMetrics(font);
	}

	private static int stringWidth(JComponent c, FontMetrics fm, String text) {
		// Rounded up so that a line never measures narrower than it draws: 40.2 becomes 41.
		return (int)Math.ceil(BasicGraphicsUtils.getStringWidth(c, fm, text));
	}

	/**
	 * Splits the text at its line breaks (\r\n, \r or \n). An empty or null text has no lines; a
	 * text ending in a line break ends with an empty line.
	 */
	private static String[] toLines(String text) {
		if (text == null || text.length() == 0) {
			return new String[0];
		}
		// The limit -1 keeps trailing empty strings: "a\n" gives "a" and "", so heights count the
		// last empty line. "\r\n" is tried first, so a CRLF is one break, not two.
		return text.split("\r\n|\r|\n", -1);
	}

	/**
	 * Splits the text into the lines it is painted on when it may use the given width.
	 */
	private static List<String> wrap(JComponent c, FontMetrics fm, String text, int width) {
		List<String> result = new ArrayList<String>();
		// Every paragraph adds at least one line, an empty one too: "a\n\nb" gives three lines.
		for (String paragraph : toLines(text)) {
			wrapParagraph(c, fm, paragraph, width, result);
		}
		return result;
	}

	/**
	 * Wraps one line of the text. Lines are broken where a BreakIterator allows it (after the
	 * spaces between words, between ideographs); spaces at the end of a wrapped line are dropped.
	 * A piece without a break that is wider than the width is cut between characters, keeping at
	 * least one character on each line.
	 */
	private static void wrapParagraph(JComponent c, FontMetrics fm, String paragraph, int width, List<String> lines) {
		// Example with characters 1 wide and a width of 5: "aa bb cc" has breaks at 3, 6 and 8.
		// "aa" and "aa bb" fit but "aa bb cc" does not, so "aa bb" becomes a line. Then "cc" fits
		// and is added after the loop.
		if (width <= 0 || stringWidth(c, fm, paragraph) <= width) {
			lines.add(paragraph);
			return;
		}
		BreakIterator breakIterator = BreakIterator.getLineInstance();
		breakIterator.setText(paragraph);

		int lineStart = 0;
		// End of the longest piece from lineStart that fits, or lineStart when none fits yet.
		int lastFit = 0;
		int end = breakIterator.next();
		while (end != BreakIterator.DONE) {
			String piece = trimEnd(paragraph.substring(lineStart, end));
			if (stringWidth(c, fm, piece) <= width) {
				lastFit = end;
				end = breakIterator.next();
			} else if (lastFit > lineStart) {
				// The line ends at the last break that fits; the same break is tried again on the
				// next line.
				lines.add(trimEnd(paragraph.substring(lineStart, lastFit)));
				lineStart = lastFit;
			} else {
				// Not even the first piece fits: cut it between characters.
				int cut = paragraph.offsetByCodePoints(lineStart, 1);
				// cut starts one code point in, so each line takes at least one character, the
				// loop always advances, and a surrogate pair is never split.
				while (cut < end) {
					int next = paragraph.offsetByCodePoints(cut, 1);
					if (stringWidth(c, fm, paragraph.substring(lineStart, next)) > width) {
						break;
					}
					cut = next;
				}
				lines.add(paragraph.substring(lineStart, cut));
				lineStart = cut;
				lastFit = cut;
			}
		}
		// The loop ends at DONE without adding its last fitting piece, so it is added here.
		// Nothing is added when a cut ended exactly at the end.
		if (lineStart < paragraph.length()) {
			lines.add(trimEnd(paragraph.substring(lineStart)));
		}
	}

	/**
	 * Returns the string without the white space at its end.
	 */
	private static String trimEnd(String s) {
		int length = s.length();
		while (length > 0 && Character.isWhitespace(s.charAt(length - 1))) {
			length--;
		}
		return s.substring(0, length);
	}
}
