/*
 * Gives CRC table cells in-place editing. The editor component is a word-wrapping JTextArea inside
 * a borderless scroll pane, and the table gets the text area's text back as the edited value.
 * getTableCellEditorComponent finds the Cell being edited through the CRCTableModel and stores it
 * in _editingCell. The key and focus listeners then read that cell to decide how Enter behaves and
 * which validation type to check. Validation results go into _isValidationCheckPassed, and the
 * text area's paint override reads that flag to draw a red cross. Editing stops on Enter
 * (depending on the preference) or on focus loss, unless Escape was the last key pressed.
 */
package obnetec;

import obnetec.model.Cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

import uiwidgets.util.InstallerUIConstants;

import util.ScreenUtil;

import vppreference.VPPreference;

/**
 * その場編集が行われる際に使用するTableCellEditorクラス。
 *
 */
public class CRCTableCellEditor extends AbstractCellEditor implements
		TableCellEditor {

	/**
	 * コンストラクタ。
	 * 
	 * @param table 編集テーブル。
	 * @param cardPane カードペイン。
	 */
	public CRCTableCellEditor(CRCTable table, ObneTecPane cardPane) {
		super();
		_table = table;
		_cardPane = cardPane;
		// Starts as passed so that no cross is drawn before the first check has run.
		_isValidationCheckPassed = true;
		_escapePressed = false;
		_textArea = new JTextArea(){
			@Override
			public void paint(Graphics g) {
                super.paint(g);
                // The cross is drawn after super.paint so that it lies over the text. The flag is
                // set only through toValidateCheckResult.
                if(!_isValidationCheckPassed){
					// 妥当性チェックに失敗した場合、左上に×印を描画する
					InstallerUIConstants.EnsureAntialiasing aa = new InstallerUIConstants.EnsureAntialiasing(g);
					InstallerUIConstants.EnsureScaledStroke stroke = new InstallerUIConstants.EnsureScaledStroke(g);
					// The size is the 6-unit mark scaled for the screen. The outline uses size-1
					// because drawOval covers width+1 pixels, so the outline lines up with the
					// filled circle.
					final int size = ScreenUtil.getInstance().getScaledInt(6);
					final int size1 = size - 1;
					g.setColor(Color.WHITE);
					g.fillOval(1, 1, size, size);
					g.setColor(Color.BLACK);
					g.drawOval(1, 1, size1, size1);
					g.setColor(Color.RED);
					// These two diagonals form the cross inside the circle, inset one pixel from
					// its top-left corner.
					g.drawLine(2, 2, size1, size1);
					g.drawLine(2, size1, size1, 2);
					// Undoes the stroke helper and then the antialiasing helper, in the reverse
					// order of their creation.
					stroke.rollback();
					aa.rollback();
                }
			}
		};
		// Both scroll bars are turned off below, so wrapping at word boundaries keeps long text
		// inside the cell width.
		_textArea.setLineWrap(true);
		_textArea.setWrapStyleWord(true);
		_scrollPane = new JScrollPane(_textArea);
		_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The pane's own border is removed so that only the CRCTableCellBorder on the text area is
		// drawn.
		_scrollPane.setBorder(null);
		// This border is pointed at the edited cell in getTableCellEditorComponent.
		_textArea.setBorder(new CRCTableCellBorder());
		_textArea.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				int key = e.getKeyCode();
				if (key == KeyEvent.VK_ENTER) {
					// A single-line cell always stops editing on Enter. A multi-line cell picks
					// between stopping and a line break from the preference below.
					if(_editingCell.isMultiLineAvailable()){
						boolean isCtrl =  e.isControlDown();
						boolean isAlt = e.isAltDown();
						boolean createNewLine = false;
						boolean isEditStop = false;
						// With preference 0, plain Enter stops and Ctrl+Enter adds a line. With 1,
						// Ctrl+Enter stops and plain Enter sets neither flag, so this listener
						// does nothing for it. With 2, plain Enter stops and Alt+Enter adds a
						// line. Any other value sets neither flag.
						switch(VPPreference.instance().getDiagramOptions().getCreateNewLineKey()){
							case 0:
								createNewLine=(isCtrl && !isAlt);
								isEditStop=(!isCtrl && !isAlt);
								break;
							case 1:
								isEditStop=(isCtrl && !isAlt);
								break;
							case 2:
								createNewLine=(!isCtrl && isAlt);
								isEditStop=(!isCtrl && !isAlt);
								break;							
							default:
								break;
						}
						if(isEditStop) {
							// 編集を終了する
							stopCellEditing();
						} else if(createNewLine){
							// The line break is made by running the action the text area binds to
							// plain Enter.
							KeyStroke strokeForEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
							ActionListener newLine = _textArea.getActionForKeyStroke(strokeForEnter);
							newLine.actionPerformed(null);
						}						
					} else {
						// 編集を終了する
						stopCellEditing();
					}
				} else {
					// Only a non-Enter key updates this flag, so Escape is remembered until the
					// next other key. focusLost reads it.
					_escapePressed = (key == KeyEvent.VK_ESCAPE);
				} 
			}
			@Override
			public void keyReleased(KeyEvent e) {
				// The check runs on every key release against the trimmed text, so leading and
				// trailing spaces never change the result. _editingCell must already be set by
				// getTableCellEditorComponent.
				String txt = _textArea.getText();
				if(txt!=null){
					// 入力文字の妥当性をチェックする
					toValidateCheckResult(ValidationCheck.validationCheck(_editingCell.getValidationType(), txt.trim()));
				}
			}
		});
		_textArea.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// Rechecks when focus returns so that the cross matches the current text.
				String txt = _textArea.getText();
				if(txt!=null){
					// 入力文字の妥当性をチェックする
					toValidateCheckResult(ValidationCheck.validationCheck(_editingCell.getValidationType(), txt.trim()));
				}
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Losing focus commits the edit unless Escape was the last key pressed.
				if (!_escapePressed) {
					// 編集を終了する
					stopCellEditing();
				}
			}
		});
	}

	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int rowIndex, int columnIndex) {
		// フォントを設定する
		CRCUIConstants.applyComponentSetting(_textArea);
		
		// The table's model must be a CRCTableModel, or this cast throws ClassCastException.
		CRCTableModel model = (CRCTableModel) table.getModel();
		Cell cell = model.getRow(rowIndex).getCell(columnIndex);
		// When the row has no cell at this column, the cell stored earlier and the border's cell
		// are left as they were.
		if(cell!=null){
			_editingCell = cell;
			CRCTableCellBorder border = (CRCTableCellBorder) _textArea.getBorder();
			border.setCell(cell);
		}
		// A null value opens the editor with empty text.
		if (value!=null) {
			_textArea.setText(value.toString());
		} else {
			_textArea.setText("");
		}
		_textArea.setBackground(Color.WHITE);
		// Repaints the whole table, not only the edited cell.
		_table.repaint();
		return _scrollPane;
	}
	
	/**
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// Editing is allowed only while the pane is modifiable. A mouse event also needs a double
		// click (count above 1) that is not on the grid margin. Other events fall back to
		// AbstractCellEditor, which returns true.
		if (_cardPane.isModifiable()) {
			if (anEvent instanceof MouseEvent) {
				return !_table.isOnGridMargin() && ((MouseEvent) anEvent).getClickCount()>1;
			} else {
				return super.isCellEditable(anEvent);
			}
		} else {
			return false;
		}
	}
	
	/**
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		// Returns the raw, untrimmed text. The validation result only drives the drawn cross and
		// is not consulted here.
		return _textArea.getText();
	}
	
	/**
	 * このセルエディタのテキストエリアを返す。
	 * 
	 * @return このセルエディタのテキストエリア。
	 */
	public JTextArea getTextArea() {
		return _textArea;
	}

	/**
	 * 文字の妥当性チェック結果を設定し、再描画する。
	 *
	 * @param result 妥当性チェックの結果。
	 */
	private void toValidateCheckResult(boolean result) {
		_isValidationCheckPassed = result;
		_textArea.repaint();
	}

	/**
	 * 編集対象のテーブルを保持する。
	 */
	private CRCTable _table;

	/**
	 * カードペインを保持する。
	 */
	private ObneTecPane _cardPane;
	
	/**
	 * 表示されるテキストを保持する。
	 */
	private JTextArea _textArea;
	
	/**
	 * The wrapper returned to the table as the editor component.
	 */
	private JScrollPane _scrollPane;
	
	/**
	 * 現在編集している対象を保持する。
	 */
	private Cell _editingCell;

	/**
	 * ESCキーが押下されたか否かを保持する。
	 */
	private boolean _escapePressed;
	
	/**
	 * 文字の妥当性チェック結果を保持する。
	 */
	private boolean _isValidationCheckPassed;
}
