// Stand-in for the host's vpmodelui.interactiondiagramtexteditor.editchange.EditChange: guards text edits with a modifiable check.
package vpmodelui.interactiondiagramtexteditor.editchange;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * Ties a text component to an EditorModifiableSupport.
 */
public final class EditChange {

    private EditChange() {}

    /** Installs a filter that refuses every change to the component's text when checkModifiable() is false. */
    public static void registerModifiableListener(JTextComponent component, final EditorModifiableSupport support) {
        if (!(component.getDocument() instanceof AbstractDocument)) {
            return;
        }
        ((AbstractDocument) component.getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
                if (support.checkModifiable()) {
                    super.insertString(fb, offset, text, attrs);
                }
            }

            public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                if (support.checkModifiable()) {
                    super.remove(fb, offset, length);
                }
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                if (support.checkModifiable()) {
                    super.replace(fb, offset, length, text, attrs);
                }
            }
        });
    }
}
