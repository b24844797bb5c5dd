// Stand-in for the host's spellchecker.BackgroundChecker: hands the checking on to LanguageTool's American English spelling rule.
package spellchecker;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.languagetool.JLanguageTool;
import org.languagetool.language.AmericanEnglish;
import org.languagetool.rules.Rule;
import org.languagetool.rules.RuleMatch;

/**
 * Checks a text component's spelling. The text is checked when a word is asked about, and the
 * result is kept until the text changes or reset() is called.
 */
public class BackgroundChecker {

    /** The speller, loaded at the first check and shared by all checkers (its loading takes seconds). */
    private static final class Speller {
        static final JLanguageTool TOOL = create();

        private static JLanguageTool create() {
            JLanguageTool tool = new JLanguageTool(AmericanEnglish.getInstance());
            for (Rule rule : tool.getAllActiveRules()) {
                if (!rule.isDictionaryBasedSpellingRule()) {
                    tool.disableRule(rule.getId());
                }
            }
            return tool;
        }
    }

    private final JTextComponent _component;
    private String _checkedText;
    private List<RuleMatch> _misspellings = Collections.emptyList();

    BackgroundChecker(JTextComponent component) {
        _component = component;
    }

    public boolean isInMisspelledWord(Point point) {
        return misspellingAt(point) != null;
    }

    /** The suggestion menu for the word at (x, y), with at most maxSuggestions entries. */
    public JPopupMenu createPopupMenu(int x, int y, int maxSuggestions) {
        JPopupMenu menu = new JPopupMenu();
        RuleMatch word = misspellingAt(new Point(x, y));
        if (word == null) {
            return menu;
        }
        List<String> suggestions = word.getSuggestedReplacements();
        for (String suggestion : suggestions.subList(0, Math.min(maxSuggestions, suggestions.size()))) {
            JMenuItem item = new JMenuItem(suggestion);
            item.addActionListener(e -> replace(word.getFromPos(), word.getToPos(), suggestion));
            menu.add(item);
        }
        return menu;
    }

    /** Forgets the last check, so the next question checks the text again. */
    public void reset() {
        _checkedText = null;
        _misspellings = Collections.emptyList();
    }

    /** The misspelling covering the character under the point, or null. */
    private RuleMatch misspellingAt(Point point) {
        int offset = _component.viewToModel2D(point);
        try {
            Rectangle2D place = _component.modelToView2D(offset);
            // viewToModel gives the nearest place between characters: left of it lies the
            // character before.
            if (place != null && point.x < place.getX()) {
                offset--;
            }
        } catch (BadLocationException e) {
            return null;
        }
        for (RuleMatch match : misspellings()) {
            if (match.getFromPos() <= offset && offset < match.getToPos()) {
                return match;
            }
        }
        return null;
    }

    private List<RuleMatch> misspellings() {
        String text = _component.getText();
        if (!text.equals(_checkedText)) {
            try {
                _misspellings = Speller.TOOL.check(text);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            _checkedText = text;
        }
        return _misspellings;
    }

    /** Replaces the word through the document, so the component's listeners see the change. */
    private void replace(int from, int to, String word) {
        Document document = _component.getDocument();
        try {
            document.remove(from, to - from);
            document.insertString(from, word, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
