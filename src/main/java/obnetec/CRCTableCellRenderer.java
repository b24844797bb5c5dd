/*
 * Paints CRC table cells with one shared multi-line label that is reset for each cell. The border
 * target, selection, alignment, background and bold font come from the Cell looked up through
 * CRCTableModel. The text comes from the value passed in. The inner label draws selection as a
 * translucent blue overlay and skips it while the renderer is flagged for printing. The print flag
 * is passed straight through to that label.
 */
package obnetec;

import obnetec.model.Cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import util.LogFile;

/**
 * テーブルをレンダリングするときに使用するTableCellRendererクラス。
 *
 */
public class CRCTableCellRenderer implements TableCellRenderer, ICRCPrintableComponent {

	/**
	 * コンストラクタ。
	 */
	public CRCTableCellRenderer() {
		// Runs once. The font it sets is replaced for each cell in getTableCellRendererComponent.
		CRCUIConstants.applyComponentSetting(_label);
		// The multi-line UI lets text span several lines, and top alignment keeps it starting at
		// the cell's top.
		_label.setUI(new MultiLineLabelUI());
		_label.setBorder(new CRCTableCellBorder());
		_label.setVerticalAlignment(SwingConstants.TOP);
	}

	/**
	 * このコンポーネントが印刷用に使用されているかをセットする。
	 * 
	 * @param forPrint このコンポーネントが印刷用に使用されている場合はtrue。そうでない場合はfalse。
	 */
	@Override
	public void setForPrint(boolean forPrint) {
		_label.setForPrint(forPrint);
	}

	/**
	 * このコンポーネントが印刷用に使用されているかを返す。
	 * 
	 * @return このコンポーネントが印刷用に使用されている場合はtrue。そうでない場合はfalse。
	 */
	@Override
	public boolean isForPrint() {
		return _label.isForPrint();
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean isFocused, int rowIndex, int columnIndex) {		
		CRCTableModel model = (CRCTableModel) table.getModel();
		Cell cell = model.getRow(rowIndex).getCell(columnIndex);
		// If the row has no cell here, the border, alignment, background and font of the
		// previously rendered cell stay on the shared label and only the text changes.
		if (cell != null) {
			CRCTableCellBorder border = (CRCTableCellBorder) _label.getBorder();
			border.setCell(cell);
			
			// Only editable cells show the selection tint.
			_label.setSelected(cell.isEditable() && isSelected);
			
			// Any alignment other than "center" is drawn left-aligned. getAlignment must not
			// return null, or equals throws.
			if(cell.getAlignment().equals("center")){
				_label.setHorizontalAlignment(SwingConstants.CENTER);
			}else{
				_label.setHorizontalAlignment(SwingConstants.LEFT);
			}
			
			// 背景色設定
			Color backgroundColor = cell.getBackground();
			// A null background makes the label transparent so the table shows through.
			if(backgroundColor != null){
				_label.setOpaque(true);
				_label.setBackground(backgroundColor);
			}else{
				_label.setOpaque(false);
			}
			
			// フォント設定
			_label.setFont(getFont(cell));
		}
		
		// テキストを設定する
		if (value != null) {
			String text = value.toString();
			if(text != null){
				// Each tab becomes two spaces, so "a\tb" is drawn as "a  b".
				text = text.replaceAll("\\t", "  ");
			}
			_label.setText(text);
		} else {
			_label.setText("");
		}
		
		return _label;
	}
	
	/**
	 * フォントの形式を返す
	 * @param cell 対象のセル。
	 * @return セルに応じたフォント。
	 */
    public static Font getFont(Cell cell){
    	// Bold cells get a bold copy of the default font, and all other cells get the default font
    	// itself.
    	if(cell.isBold()) {
			return CRCUIConstants.getDefaultFont().deriveFont(Font.BOLD);
    	}else{
			return CRCUIConstants.getDefaultFont();
    	}
    }

	/**
	 * TableCellRendererとして使用するJLabel。
	 */
	private final CRCTableCellRendererLabel _label = new CRCTableCellRendererLabel();

	/**
	 * A JLabel that keeps the selection and print flags between renders so that paintComponent can
	 * decide on the overlay.
	 */
	private static class CRCTableCellRendererLabel extends JLabel implements ICRCPrintableComponent {
		/**
		 * セルを選択状態で表示するときの色。
		 */
		private static final Color _selectedColor = new Color(0x80, 0x80, 0xff, 0x40);
		
		/**
		 * このセルが選択されているか否かを保持する。
		 */
		private boolean _isSelected;
		/**
		 * When true, paintComponent leaves out the selection overlay.
		 */
		private boolean _forPrint;

		/**
		 * 新しく取得したJLabelに対し、セルが選択されているか否かを設定する。
		 */
		public void setSelected(boolean isSelected) {
			_isSelected = isSelected;
		}

		/**
		 * このコンポーネントが印刷用に使用されているかをセットする。
		 * 
		 * @param forPrint このコンポーネントが印刷用に使用されている場合はtrue。そうでない場合はfalse。
		 */
		@Override
		public void setForPrint(boolean forPrint) {
			_forPrint = forPrint;
		}

		/**
		 * このコンポーネントが印刷用に使用されているかをを返す。
		 * 
		 * @return このコンポーネントが印刷用に使用されている場合はtrue。そうでない場合はfalse。
		 */
		@Override
		public boolean isForPrint() {
			return _forPrint;
		}
		
		@Override
		public void paintComponent(Graphics g) {
			// The overlay is painted after the label, so it tints both the background and the
			// text.
			super.paintComponent(g);
			if (!_forPrint && _isSelected) {
				try {
					int width = getWidth();
					int height = getHeight();
					g.setColor(_selectedColor);
					g.fillRect(0, 0, width-1, height-1);
				} catch (Exception e) {
					// An exception while painting the overlay is only logged at debug level, and
					// painting carries on.
					LogFile.debug(e);
				}
			} 
		}
	}
}
