/*
 * Passes a finished cell edit on to its card. editingStopped marks the ObneTec as modified and
 * then has the card's pane fire a modification notice. A cancelled edit does nothing.
 */
package obnetec;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * CRCカードのテーブルのセルが編集された場合に呼び出される実装クラス。
 *
 */
public class CRCTableCellEditorListener implements CellEditorListener {

	/**
	 * コンストラクタ。
	 * 
	 * @param card カード。
	 */
	public CRCTableCellEditorListener(ObneTec card) {
		_card = card;
	}
	
	/**
	 * @see javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void editingCanceled(ChangeEvent e) {
	}

	/**
	 * @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		// カードが変更されたことを通知する
		_card.modified();
		// The card is marked first, and only then does its pane notify.
		ObneTecPane cardPane = _card.getCardPane(); 
		cardPane.fireModified();
	}

	/**
	 * このクラスがリスナーとなっているカード。
	 */
	private ObneTec _card;
}
