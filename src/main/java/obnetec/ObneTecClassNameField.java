/*
 * Shows a card's class name either as a multi-line label or as an editable, spell-checked text
 * area, and uses a CardLayout to switch between the two. startEditing shows the text area,
 * validates its text and selects it. finishEditing copies the text to the label, the card and the
 * card's CRC model, then fires the pane's modified event. cancelEditing reloads the card's stored
 * name. Listeners for resizing and editing are attached only when the card pane is modifiable, and
 * _isFirstEditing carries the first-edit state from startEditing to finishEditing.
 */
package obnetec;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

import spellchecker.BackgroundChecker;
import spellchecker.SpellChecker;

import uiwidgets.util.BorderUtil;
import uiwidgets.util.InstallerUIConstants;

import userlanguage.LanguageController;

import util.ScreenUtil;

class ObneTecClassNameField extends JComponent {
    private static final String LABEL = "label";
    private static final String FIELD = "field";
    private ObneTec _card;
    /**
     * Set by startEditing and reset by finishEditing or cancelEditing; finishEditing passes it to
     * the card's classNameUpdated.
     */
    private boolean _isFirstEditing = false;
    private boolean _isEditing;
    /**
     * Result of the last validation; when false, the text area draws its red marker and carries
     * the invalid-name tooltip.
     */
    private boolean _isValidateClassName = true;
    private JLabel _label;
    private JTextArea _field;
    private BackgroundChecker _backgroundSpellChecker;
    /**
     * Set and cleared by the spell-check suggestion menu's listener, and read through
     * isPopupVisible.
     */
    private boolean _popupVisible;

    public ObneTecClassNameField(ObneTec card) {
        // The label is stored under LABEL and the text area under FIELD, and only one of them is
        // visible at a time.
        setLayout(new CardLayout());
        setOpaque(true);
        _card = card;
        _label = new JLabel();
        CRCUIConstants.applyComponentSetting(_label);
        _label.setUI(new MultiLineLabelUI());
        _label.setVerticalAlignment(JLabel.TOP);
        // Paints the normal text area first, then the invalid-name marker on top of it.
        _field = new JTextArea() {
            public void paint(Graphics g) {
                super.paint(g);
                // The flag starts true, so the first check that fails sets the tooltip too.
                if (!_isValidateClassName) {
                    // draw a small red cross marking an invalid class name
                    InstallerUIConstants.EnsureAntialiasing ea = new InstallerUIConstants.EnsureAntialiasing(g);
                    InstallerUIConstants.EnsureScaledStroke es = new InstallerUIConstants.EnsureScaledStroke(g);
                    // The marker is a d-by-d circle at (1,1), where d is 6 scaled for the screen.
                    // At scale 1, d is 6, so the cross runs from (2,2) to (5,5) and from (2,5) to
                    // (5,2).
                    int d = ScreenUtil.getInstance().getScaledInt(6);
                    g.setColor(Color.WHITE);
                    g.fillOval(1,1,d,d);
                    g.setColor(Color.BLACK);
                    g.drawOval(1, 1, d-1, d-1);
                    g.setColor(Color.RED);
                    g.drawLine(2,2,d-1,d-1);
                    g.drawLine(2,d-1,d-1,2);
                    es.rollback();
                    ea.rollback();
                }
            }
        };
        CRCUIConstants.applyComponentSetting(_field);
        _field.setLineWrap(true);
        _field.setWrapStyleWord(true);
        // add spell check
        _backgroundSpellChecker = SpellChecker.getInstance()
                .createBackgroundChecker(_field);
        // Both press and release are checked because, in Swing, the platform decides which of the
        // two events reports isPopupTrigger.
        _field.addMouseListener(new MouseAdapter () {
            private void mayPopup (MouseEvent ev) {
                if (ev.isPopupTrigger()) {
                    if (_backgroundSpellChecker.isInMisspelledWord(ev.getPoint())) {
                        JPopupMenu pop = _backgroundSpellChecker.createPopupMenu(ev.getX(), ev.getY(), 10);
                        // Only the visible and invisible notifications change _popupVisible; a
                        // cancel leaves it alone.
                        pop.addPopupMenuListener(new PopupMenuListener () {
                            public void popupMenuCanceled (PopupMenuEvent e) {
                            }
                            public void popupMenuWillBecomeInvisible (PopupMenuEvent e) {
                                _popupVisible = false;
                            }
                            public void popupMenuWillBecomeVisible (PopupMenuEvent e) {
                                _popupVisible = true;
                            }
                        });
                        pop.show(ObneTecClassNameField.this, ev.getX(), ev.getY());
                    }
                }
            }
            public void mousePressed (MouseEvent ev) {
                mayPopup(ev);
            }
            public void mouseReleased (MouseEvent ev) {
                mayPopup(ev);
            }
        });
        // Sizes both children to this component now; when the pane is modifiable, the resize
        // listener below keeps them matched.
        _label.setSize(getSize());
        _field.setSize(getSize());
        _label.setBorder(BorderUtil.createEmptyBorder(1, 1, 1, 1));
        _field.setBorder(BorderUtil.createLineBorder(_field.getBackground(),1));
        _field.setBorder(_label.getBorder());
        add(_label, LABEL);
        add(_field, FIELD);
        // setText can be invoked after _label and _field are initialized
        setText(_card.getClassName(), false);
        // On a read-only pane no resize, mouse, focus or key listeners are attached, so the label
        // only shows the name.
        if (card.getCardPane().isModifiable()) {
            addComponentListener(new ComponentListener () {
                public void componentResized(ComponentEvent e) {
                    _label.setSize(getSize());
                    _field.setSize(getSize());
                }
                public void componentMoved(ComponentEvent e) {
                }
                public void componentShown(ComponentEvent e) {
                }
                public void componentHidden(ComponentEvent e) {
                }
            });
            addMouseListener(new EditClassNameFieldMouseListener(card));
            _field.addFocusListener(new ClassNameFieldOnFoucsListenerForField(card, this));
            _field.addKeyListener(new ClassNameFieldKeyListener(this));
        }
    }

    /**
     * The component is marked opaque, so it fills its whole area with the background before its
     * children paint.
     */
    public void paint(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
    }

    /**
     * Delegates with isFirstEditing set to false.
     */
    public void setText(String newClassName, boolean needSyncCard) {
    	setText(newClassName, needSyncCard, false);
    }

    /**
     * Keeps the label and the text area showing the same text. The card is told through
     * classNameUpdated only when needSyncCard is true, so loading and cancelling report no change.
     */
    public void setText(String newClassName, boolean needSyncCard, boolean isFirstEditing) {
        _label.setText(newClassName);
        _field.setText(newClassName);
        if (needSyncCard) {
            _card.classNameUpdated(newClassName, isFirstEditing);
        }
    }

    /**
     * Validates before the field is shown so the marker is already correct. It then focuses the
     * field, moves the caret to the end and selects all of it, so typing replaces the old name.
     */
    public void startEditing(boolean isFirstEditing) {
    	_isFirstEditing = isFirstEditing;
        _isEditing = true;
        validationCheck();
        getCardLayout().show(this, FIELD);
        _backgroundSpellChecker.reset();
        _field.requestFocus();
        _field.setCaretPosition(_field.getText().length());
        _field.selectAll();
    }

    /**
     * Resets the first-edit flag before syncing, so a later edit is not reported as a first one.
     * The text is then sent to the card and to its CRC model, the label is shown again and the
     * pane fires modified. The text is committed whatever the last validation returned.
     */
    public void finishEditing() {
    	if (_isFirstEditing) {
    		_isFirstEditing = false;
            setText(_field.getText(), true, true);    		
    	} else {
            setText(_field.getText(), true, false);
    	}
        _card.getCRCModel().setClassName(_field.getText());
        _isEditing = false;
        getCardLayout().show(this, LABEL);
        _card.getCardPane().fireModified();
    }

    /**
     * Discards the typed text by reloading the card's stored name without syncing, and fires no
     * modified event.
     */
    public void cancelEditing() {
    	_isFirstEditing = false;
        setText(_card.getClassName(), false);
        _isEditing = false;
        getCardLayout().show(this, LABEL);
    }

    public boolean isEditing() {
        return _isEditing;
    }

    /**
     * Does nothing when the state is unchanged, so the repaint and the tooltip update happen only
     * when the state flips.
     */
    private void setClassNameValidate (boolean isValid) {
		if (_isValidateClassName != isValid) {
			_isValidateClassName = isValid;
			_field.repaint();
			if (_isValidateClassName) {
				_field.setToolTipText(null);
			} else {
				_field.setToolTipText(LanguageController.instance().getString("Invalid class name"));
			}
		}
	}

	/**
	 * Checks the current text as a class-type name and records the result; null text keeps the
	 * previous state.
	 */
	protected void validationCheck() {
		String className = _field.getText();
		if (className != null) {
			setClassNameValidate(ValidationCheck
					.validationCheck(
							ValidationCheck.TYPE_CLASS,
							className));
		}
	}

    private CardLayout getCardLayout() {
        // Relies on the CardLayout installed in the constructor.
        return (CardLayout) getLayout();
    }

    public Font getLabelFont() {
        return _label.getFont();
    }

    public boolean isPopupVisible() {
        return _popupVisible;
    }

    JTextComponent getTextComponent() {
        return _field;
    }
    JComponent getLabelComponent() {
        return _label;
    }

}
