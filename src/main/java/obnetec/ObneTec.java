/*
 * Builds and runs one Swing card component that shows a class name in a title bar, a table of rows
 * and a status bar, all backed by a CRCModel read from an ObneTecUIModel. The constructor creates
 * the model, the child components and two companion panels (a drop shadow and a resize outline)
 * that follow the card and are placed in the card pane's layers by addToCardPane, active and
 * deactive. readFromUIModel copies bounds, row visibility and row heights from the UI model into
 * the card, and writeToUIModel writes them back, flattening row blocks into one ordered list of UI
 * rows. Mouse and key listeners for moving, resizing, row resizing, F2 editing and deletion are
 * registered only when the card pane reports itself modifiable. delete asks for confirmation,
 * detaches the card and its companion panels, strips every listener from the card's component tree
 * and then deletes the UI model inside one undo grouping.
 */
package obnetec;

import obnetec.model.CRCModel;
import obnetec.model.Cell;
import obnetec.model.Row;
import obnetec.model.RowBlock;
import obnetec.model.RowCollection;
import obnetec.model.RowCollectionManager;
import obnetec.xmlhandler.CRCReader;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import swingui.SwingUI;

import uiwidgets.util.InstallerUIConstants;

import util.LogFile;
import util.ScreenUtil;

import vpmodel.lock.LockableElement;
import vpmodel.metamodel.DeleteController;
import vpmodel.metamodel.DeleteControllerFactory;
import vpmodel.metamodel.MetaModelElement;
import vpmodel.metamodel.undo.UndoableGrouping;
import vpmodel.vpuimodel.DiagramElement;
import vpmodel.vpuimodel.DiagramElementDeleteController;
import vpmodel.vpuimodel.shape.ObneTecRow;
import vpmodel.vpuimodel.shape.ObneTecUIModel;

import vpmodelui.interactiondiagramtexteditor.editchange.EditChange;
import vpmodelui.interactiondiagramtexteditor.editchange.EditorModifiableSupport;

/**
 * The card itself; it is a plain JComponent with a BorderLayout, and its shadow panels live beside
 * it in the card pane rather than inside it.
 */
public class ObneTec extends JComponent
{
	/** 「名前付きで配置」時の名前。*/
	public static final String PREFERRED_NAME;
	/** 「名前付きで配置」時の幅。*/
	public static final int PREFERRED_WIDTH;
	/** 「名前付きで配置」時の高さ。*/
	public static final int PREFERRED_HEIGHT;
	
	/** アクティブ状態時のシャドウパネルの背景色。*/
	private static final Color SHADOW_ACTIVE_BG;
	/** 非アクティブ状態時のシャドウパネルの背景色。*/
	private static final Color SHADOW_NON_ACTIVE_BG;

	/****************************************
	 *						モデルのテンプレート
	 ****************************************/
    
	public static RowCollection MODEL_TEMPLATE;
	
	/****************************************
	 *				インスタンス変数
	 ****************************************/
	/** UI モデル。*/
	private ObneTecUIModel _cardUIModel;
	/** CRC カードモデル。*/
	private CRCModel _crcModel;
	/** タイトルバー。*/
	private ObneTecTitleBar _titleBar;
	/** テーブル。*/
	private CRCTable _table;
	/** ステータスバー。*/
	private ObneTecStatusBar _statusBar;
	/** この CRC カードが表示されている CRC カードパネル。*/
	private ObneTecPane _cardPane;
	/** アクティブ状態となったとき等に表示するシャドウパネル。*/
	private JPanel _shadowPane;
	/** リサイズするときに表示するシャドウパネル。*/
	private JPanel _resizeShadowPane;
	/** アクティブ状態かどうか。*/
	private boolean _isActive;
	/** Editor modifiable support. */
	private final EditorModifiableSupport _editorModifiableSupport;

	/** 削除時の実行に、その位置を求めるために使える親──１つ前まで表示されていたところ。*/
	private Component _parentForDeleteFunction;
	
	/****************************************
	 *					定数群
	 ****************************************/
	static {
		PREFERRED_NAME = "ObneTec";
		PREFERRED_WIDTH = 300;
		PREFERRED_HEIGHT = 250;
		// Grey at half alpha, so the shadow panel darkens what lies beneath it; the inactive
		// colour has alpha 0 and leaves the shadow invisible although it stays visible.
		SHADOW_ACTIVE_BG = new Color(96,96,96,128);
		SHADOW_NON_ACTIVE_BG = new Color(0,0,0,0);
	}
	static {
		// Read once, when the class is initialised, from a resource named templateModel.xml; every
		// card shares this single instance.
		MODEL_TEMPLATE = new CRCReader().readTemplateModel("templateModel.xml");
	}
	
	
	/****************************************
	 *				メソッド定義
	 ****************************************/
	
	/**
	 * コンストラクタ。
	 */
	public ObneTec(ObneTecUIModel cardUIModel, ObneTecPane cardPane) {
		// UI モデルからモデルのコレクションを作る(モデルを読み取る)。
		MetaModelElement aMetaModelElement = cardUIModel.getMetaModelElement();
		// The UI model and the CRC model are set first because the table model, readFromUIModel
		// and the listeners created below all read them.
		_cardUIModel = cardUIModel;
		_crcModel = new CRCModel(aMetaModelElement, this);
		
		// Both the card diagram's UI model and this card's meta model element are handed to the
		// modifiable support; the class-name field and the table editor are linked to it at the
		// end of the constructor.
		_editorModifiableSupport = EditorModifiableSupport.create(new LockableElement[] {
			cardPane.getCardDiagramUIModel(), aMetaModelElement
		});

		_cardPane = cardPane;
		
		// 図要素の変更を監視する。
		_cardUIModel.addDiagramElementListener(new ObneTecDiagramElementListener(this));
		
		// レイアウトを設定する。
		setLayout(new BorderLayout());
		
		// カードのちょっと後ろに描画されるパネルを作る。
		// (アクティブ状態になったときと、非アクティブ状態になったときで表示を
		// 切り替えるために使用。)
		_shadowPane = new JPanel() {
			// Fills with the current background and ignores children; because the panel is
			// non-opaque, a translucent background shows the card pane through it.
			public void paint(Graphics g) {
				g.setColor(getBackground());
				g.fillRect(0,0,getWidth()-1, getHeight()-1);
			}
		};
		// The card usually has no size or position yet at this point, so these initial values are
		// mostly replaced by the component listener and by addToCardPane.
		_shadowPane.setSize(getSize());
		int offset = ScreenUtil.getInstance().getScaledInt(5);
		_shadowPane.setLocation(getX()+offset, getY()+offset);
		// 透明、不透明の切り替えも行う。
		_shadowPane.setOpaque(false);
		// Keeps the shadow panel glued to the card: same size, offset down and right by 5 scaled
		// pixels, and shown or hidden together with the card.
		addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e) {
				_shadowPane.setSize(e.getComponent().getSize());
			}
			public void componentMoved(ComponentEvent e) {
				Point pos = e.getComponent().getLocation();
				int offset = ScreenUtil.getInstance().getScaledInt(5);
				_shadowPane.setLocation(pos.x+offset, pos.y+offset);
			}
			public void componentShown(ComponentEvent e) {
				_shadowPane.setVisible(true);
			}
			public void componentHidden(ComponentEvent e) {
				_shadowPane.setVisible(false);
			}
		});
		
		
		// リサイズするときに表示されるパネルを作る。
		// (リサイズボタンをマウスでドラッグしたときに表示される。)
		_resizeShadowPane = new JPanel() {
			// Always grey, so the outline colour does not depend on the look and feel.
			public Color getForeground() {
				return Color.gray;
			}
			public void paint(Graphics g) {
				if (g instanceof Graphics2D) {
					Graphics2D g2 = (Graphics2D)g;
					Stroke oldStroke = g2.getStroke();
					// Draws a 2-pixel outline scaled for the screen and restores the previous
					// stroke, so later painting with the same Graphics is not thickened.
					g2.setStroke( ScreenUtil.getInstance().getScaledBasicStroke(new BasicStroke(2f)) );
					g.drawRect(0,0,getWidth()-1,getHeight()-1);
					g2.setStroke(oldStroke);
				} else {
					// Without Graphics2D the stroke cannot be widened, so two nested 1-pixel
					// rectangles give the same 2-pixel outline.
					g.drawRect(0,0,getWidth()-1,getHeight()-1);
					g.drawRect(1,1,getWidth()-1-2,getHeight()-1-2);
				}
			}
		};
		_resizeShadowPane.setOpaque(false);
		
		// 内部コンポーネントを作る。
		_titleBar = new ObneTecTitleBar(this);
		// The status bar receives the card pane, not the card.
		_statusBar = new ObneTecStatusBar(cardPane);
		
		_table = new CRCTable(
			new CRCTableModel(getCRCModel()),
			new CRCTableCellEditorListener(this),
			cardPane);
		// The table is wrapped in a scroll pane; fitTableSize later walks from the table up to
		// this scroll pane to add the insets.
		JScrollPane tableScrollPane = new JScrollPane(_table);
		
		// Called after the table exists, because it replaces the table model and sets table row
		// heights, and before the components are added.
		readFromUIModel();
		
		// 内部コンポーネントを貼り付ける。
		add(_titleBar, BorderLayout.NORTH);
		add(tableScrollPane, BorderLayout.CENTER);
		add(_statusBar, BorderLayout.SOUTH);
		
		// ポップアップメニューを表示するためのリスナーを登録する。
		if (cardPane.isModifiable()) {
			// The popup menu is attached only to modifiable cards; a read-only card gets no
			// context menu at all.
			ObneTecPopupMenu popupMenu = new ObneTecPopupMenu(this);
			ObneTecPopupMenuMouseListener listener = popupMenu.getListener();
			_titleBar.getNameField().addMouseListener(listener);
			_table.addMouseListener(listener);
			tableScrollPane.addMouseListener(listener);
		}
		
		// カードをアクティブにするためのリスナーを登録する。
		RequestCardFocusMouseListener requestCardFocusListener = new RequestCardFocusMouseListener(this);
		// Any click on the card's parts asks for the card to become active; the name field and the
		// table get their own variants of this listener below.
		_titleBar.addMouseListener(requestCardFocusListener);
		tableScrollPane.addMouseListener(requestCardFocusListener);
		_statusBar.addMouseListener(requestCardFocusListener);
		_statusBar.getResizeLabel().addMouseListener(requestCardFocusListener);
		// クラス名フィールドとテーブルには、それぞれ専用のカードフォーカス要求リスナーを登録する。
		_titleBar.getNameField().addMouseListener(
			new RequestCardFocusMouseListenerForClassNameField(this, _titleBar.getNameField()));
		_table.addMouseListener(
			new RequestCardFocusMouseListenerForTable(this, _table));
		
		if (cardPane.isModifiable()) {
			// テーブルの行高さを変えるためのリスナーを登録する。
			ResizeTableRowMouseListener resizeTableRowMouseListener = new ResizeTableRowMouseListener(this);
			// Registered for both press and drag events, because resizing a row needs the press
			// position and the following drags.
			_table.addMouseListener(resizeTableRowMouseListener);
			_table.addMouseMotionListener(resizeTableRowMouseListener);
			
			// カード移動のためのリスナーを登録する。
			MoveCardMouseListener moveCardListener = new MoveCardMouseListener(this);
			_titleBar.addMouseListener(moveCardListener);
			_titleBar.addMouseMotionListener(moveCardListener);
			// クラス名フィールドからもカードを移動できるようにする。
			{
				// Lets a drag that starts on the class-name field move the whole card, in addition
				// to dragging the title bar.
				MoveCardMouseListenerForClassNameField moveCardListenerForClassNameField = new MoveCardMouseListenerForClassNameField(this);
				_titleBar.getNameField().addMouseListener(moveCardListenerForClassNameField);
				_titleBar.getNameField().addMouseMotionListener(moveCardListenerForClassNameField);
			}

			// カードのリサイズのためのリスナーを登録する。
			ResizeCardMouseListener resizeCardListener = new ResizeCardMouseListener(this, _resizeShadowPane);
			// Only the resize label in the status bar starts a card resize; the listener draws the
			// outline on the resize shadow panel during the drag.
			_statusBar.getResizeLabel().addMouseListener(resizeCardListener);
			_statusBar.getResizeLabel().addMouseMotionListener(resizeCardListener);

			// ステータスバー用のマウスリスナーを各コンポーネントに登録する。
			StatusBarMouseListener statusBarMouseListener = new StatusBarMouseListener(this);
			// The same status bar listener is put on the card and on each child, because mouse
			// events go to the deepest component with a listener and do not reach the card
			// otherwise.
			addMouseListener(statusBarMouseListener);
			addMouseMotionListener(statusBarMouseListener);
			_titleBar.getNameField().addMouseListener(statusBarMouseListener);
			_titleBar.getNameField().addMouseMotionListener(statusBarMouseListener);
			_table.addMouseListener(statusBarMouseListener);
			_table.addMouseMotionListener(statusBarMouseListener);
			tableScrollPane.addMouseListener(statusBarMouseListener);
			tableScrollPane.addMouseMotionListener(statusBarMouseListener);
	
			addKeyListener(new java.awt.event.KeyListener() {
				public void keyTyped(java.awt.event.KeyEvent e) {
				}
				public void keyPressed(java.awt.event.KeyEvent e) {
				}
				public void keyReleased(java.awt.event.KeyEvent e) {
					// Delete is matched either as key code or as the typed character value; F2
					// starts editing the class name.
					int keyCode = e.getKeyCode();
					char keyChar = e.getKeyChar();
					if (keyCode == java.awt.event.KeyEvent.VK_DELETE
					|| keyChar == java.awt.event.KeyEvent.VK_DELETE) {
						delete();
					} else if (keyCode == java.awt.event.KeyEvent.VK_F2
					) {
						toClassNameEditingStart();
					}
				}
			});
	
			// F2 on the table edits the selected cell instead of the class name.
			_table.addKeyListener(new java.awt.event.KeyListener() {
				public void keyPressed(java.awt.event.KeyEvent e) {
					if (e.getKeyCode() == java.awt.event.KeyEvent.VK_F2) {
						try {
							int row = _table.getSelectedRow();
							int col = _table.getSelectedColumn();
							// editCellAt returns false when no editor starts, for example when the
							// cell is not editable; then the key is left unconsumed.
							if (_table.editCellAt(row, col)) {
								try {
									// The focus request is deferred so that it runs after the
									// editor component has been installed in the table by the
									// current event.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											try {
												_table.getEditorTextComponent().requestFocus();
											} catch (Exception e) {
												LogFile.warning(e);
											}
										}
									});
								} catch (Exception ex) {
									LogFile.warning(ex);
								}
								// Consumed so the table's own F2 handling does not run again on
								// the same key press.
								e.consume();
							}
						} catch (Exception ex) {
							// Any failure here, such as an invalid selection, is only logged at
							// debug level and the key press is otherwise ignored.
							LogFile.debug(ex);
						}
					}
				}
				public void keyReleased(java.awt.event.KeyEvent e) {
				}
				public void keyTyped(java.awt.event.KeyEvent e) {
				}
			});
			
			// Both text components report edits to the shared modifiable support, so editing is
			// tied to the lock state of the two elements passed in the constructor.
			EditChange.registerModifiableListener(_titleBar.getNameField().getTextComponent(), _editorModifiableSupport);
			EditChange.registerModifiableListener(_table.getEditorTextComponent(), _editorModifiableSupport);
		
		}

	}

	
	/**
	 * コンポーネント追加時に、テーブルの行の高さの補正を後で行うよう要求する。
	 * @see javax.swing.JComponent#addNotify()
	 */
	public void addNotify() {
		// Row heights are fixed up later, after the card has been added to a container and the
		// current event has finished, so the table can be measured in place.
		super.addNotify();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_table.makeSureRowHeights();
			}
		});
	}

	
	/**
	 * このカードのクラス名を返す。
	 */
	public String getClassName() {
		// Read from the CRC model, not from the text shown in the name field.
		return getCRCModel().getClassName();
	}
	
	/**
	 * このカードを再描画する。
	 */
	public void repaintCard() {
		repaint();
		// Row heights are rechecked on every repaint request because row contents may have changed
		// their wrapped height.
		_table.makeSureRowHeights();
	}
	
	/**
	 * テーブルを返す。
	 */
	public CRCTable getTable() {
		return _table;
	}
	/**
	 * タイトルバーを返す。
	 */
	public JComponent getTitleBar() {
		return _titleBar;
	}
	
	/**
	 * CRCModel を返す。
	 */
	protected CRCModel getCRCModel() {
		return _crcModel;
	}
	
	
	/**
	 * CRC カードの状態テキストを設定する。
	 * @param text 状態テキスト
	 */
	protected void setStatusText(String text) {
		_statusBar.setStatusText(text);
	}
	
	/**
	 * カードをアクティブにする。このメソッドを呼び出すかどうかは、アクティブに
	 * しようとするカードのポジションに依存する。つまり、適切なレイヤーを指定
	 * しなければならないが、これがカード自身から導き出すことができないから。
	 * @param currentLayer アクティブにするカードの現在位置レイヤー。
	 */
	protected void active(int currentLayer) {
		// Layers from bottom to top: shadow, card, resize outline; for example active(10) puts
		// them at 10, 11 and 12.
		setActive(true);
		_shadowPane.setVisible(true);
		_shadowPane.setSize(getSize());
		// Uses a fixed offset of 5 pixels here, while the component listener uses the
		// screen-scaled value.
		_shadowPane.setLocation(getX()+5, getY()+5);
		_shadowPane.setBackground(SHADOW_ACTIVE_BG);
		_cardPane.getContentPane().setLayer(_shadowPane, currentLayer);
		_cardPane.getContentPane().setLayer(this, currentLayer + 1);
		_cardPane.getContentPane().setLayer(_resizeShadowPane, currentLayer + 2);
	}

	/**
	 * カードを非アクティブにする。このメソッドを呼び出すかどうかは、アクティブ
	 * から非アクティブにしようとするカードのポジションに依存する。つまり、適切
	 * なレイヤーを指定しなければならないが、これがカード自身から導き出すことが
	 * できないから。
	 * @param currentLayer 非アクティブにするカードの現在位置レイヤー。
	 */
	protected final void deactive(int currentLayer) {
		// Here currentLayer is the layer of the topmost panel, so deactive(12) puts shadow, card
		// and outline at 10, 11 and 12, the same order that active(10) produced.
		setActive(false);
		// 編集中の場合には、編集を終了させる。
		if (_table.isEditing()) {
			// A running cell edit is ended first so its value is committed before the card loses
			// its active state.
			_table.editingStopped(null);
		}
		_cardPane.getContentPane().setLayer(_shadowPane, currentLayer - 2);
		_cardPane.getContentPane().setLayer(this, currentLayer - 1);
		_cardPane.getContentPane().setLayer(_resizeShadowPane, currentLayer);
		// The shadow becomes fully transparent but stays visible and keeps its layer.
		_shadowPane.setBackground(SHADOW_NON_ACTIVE_BG);

		_table.deactive();
		
	}


	private void setActive(boolean isActive) {
		_isActive = isActive;
	}
	
	/**
	 *  このカードがアクティブかどうかを返す。
	 */
	public boolean isActive() {
		return _isActive;
	}
	
	/**
	 * この ObneTec を与えた ObneTecPane に登録する。
	 */
	protected void addToCardPane(ObneTecPane cardPane) {
		_cardPane = cardPane;
		// Both companion panels must be added to the same content pane as the card, because their
		// layers are set there in active and deactive.
		_cardPane.getContentPane().add(_shadowPane);
		_cardPane.getContentPane().add(_resizeShadowPane);
		_shadowPane.setVisible(isVisible());
		_shadowPane.setSize(getSize());
		_shadowPane.setLocation(getX()+5, getY()+5);
		// The resize outline stays hidden until a resize drag shows it; it starts with the card's
		// bounds.
		_resizeShadowPane.setVisible(false);
		_resizeShadowPane.setSize(getSize());
		_resizeShadowPane.setLocation(getLocation());
	}

	/**
	 * この ObneTec を ObneTecPane から除去する。
	 */
	protected void removeFromCardPane() {
		// Removes only the companion panels; the card itself is taken out by the card pane's
		// removeCard, which r_delete calls.
		_cardPane.getContentPane().remove(_shadowPane);
		_cardPane.getContentPane().remove(_resizeShadowPane);
		// After this, getCardPane returns null, and methods that use the pane without a check,
		// such as modified and fitToSize, must not be called.
		_cardPane = null;
	}

	/**
	 * このカードを削除する。
	 */
	protected void delete() {
		// Groups the UI model deletion into one undoable step; endGrouping runs whether or not the
		// user confirmed.
		UndoableGrouping grouping = new UndoableGrouping();
		grouping.startGrouping(0);
		grouping.cancelGrouping(true);
		// r_delete detaches the card first; the delete controller is then created for the window
		// that held the card, found through the pane recorded before detaching.
		if (r_delete(true)) {
			DeleteController deleteController
				= DeleteControllerFactory.instance().createDeleteController(SwingUtilities.getRoot(_parentForDeleteFunction));
			if (deleteController instanceof DiagramElementDeleteController) {
				_cardUIModel.delete((DiagramElementDeleteController)deleteController);
			} else {
				// When the factory returns another kind of controller, the UI model is deleted
				// with a null controller.
				_cardUIModel.delete(null);
			}
		}
		grouping.endGrouping();
	}
	
	/**
	 * このカードを実際に削除する。
	 * 
	 * @param doConfirm
	 *            確認のメッセージを表示する場合には true、表示しない場合には
	 *            false を与える。
	 * @return 削除実行の場合は true、中止の場合は false が返る。
	 */
	protected boolean r_delete(boolean doConfirm) {
		if (doConfirm) {
			// 確認のメッセージを表示する。
			int result = SwingUI.showConfirmDialog(this, "Are you sure you want to delete?", "Delete", JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		if (_cardPane != null) {
			// カードパネルから外す前に、削除処理で使う親を記録しておく。
			_parentForDeleteFunction = _cardPane;
			_cardPane.removeCard(this);
		}

		// Strips every listener from the card and all its descendants, including the internal
		// listeners the components registered for themselves.
		removeListeners(this);
		
		return true;
	}
	
	/**
	 * この ObneTec のクラス名を強制的に変更する。ObneTecUIModel モデルには変更を
	 * 通知しない。
	 */
	public void r_setName(String name) {
		// Sets the name in the CRC model and the field only; the meta model element is not
		// renamed, unlike classNameUpdated.
		_crcModel.setClassName(name);
		_titleBar.getNameField().setText(name, false);
		// Re-lays out the card because a new name can change the title bar height.
		doLayout();
	}

	
	
	/**
	 * c および c の子孫コンポーネントに対して追加されたリスナーを削除する。
	 */
	private void removeListeners(Component c) {
		// Each listener kind is removed from c first, then the method recurses into children, so
		// the whole subtree is cleared depth first.
		MouseListener[] mouseListeners = c.getMouseListeners();
		if (mouseListeners != null) {
			for (MouseListener l : mouseListeners) {
				c.removeMouseListener(l);
			}
		}
		MouseMotionListener[] mouseMotionListeners = c.getMouseMotionListeners();
		if (mouseMotionListeners != null) {
			for (MouseMotionListener l : mouseMotionListeners) {
				c.removeMouseMotionListener(l);
			}
		}
		KeyListener[] keyListeners = c.getKeyListeners();
		if (keyListeners != null) {
			for (KeyListener l : keyListeners) {
				c.removeKeyListener(l);
			}
		}
		FocusListener[] focusListeners = c.getFocusListeners();
		if (focusListeners != null) {
			for (FocusListener l : focusListeners) {
				c.removeFocusListener(l);
			}
		}
		// JComponent is a Container, so this branch reaches every Swing child, including the
		// scroll pane's viewport and the table inside it.
		if (c instanceof Container) {
			Component[] component = ((Container)c).getComponents();
			if (component != null) {
				for (Component child : component) {
					removeListeners(child);
				}
			}
		}
	}	
	
	/**
	 * このカードが表示されているカードパネルを返す。
	 * 
	 * @return このカードが表示されていなかったときにはヌルが返ることがある。
	 */
	protected ObneTecPane getCardPane() {
		return _cardPane;
	}
	

	/************************************************************************
	 ******** モデル値の保持と使用 ******************************************
	 ***********************************************************************/
	
	public EditorModifiableSupport getEditorModifiableSupport() {
		// Shared with the editors that were registered in the constructor.
		return _editorModifiableSupport;
	}
	
	/****************************************
	 *				自動調整
	 ****************************************/
	
	/**
	 * カードのサイズを内容に合わせてちょうどいい大きさに自動調整する。
	 */
	public void fitToSize() {
		// クラス名やテーブルの内容を変更すると、クラス名ラベルのサイズや
		// テーブルの使う幅が改行によって決まるので、次のように２回調整を行う。
		for (int k = 0; k < 2; ++k) {
			// Two passes because the card width decides where the class name and cells wrap, and
			// the wrapping decides the heights measured in the next pass.
			fitTableSize();
		    // fitMinHeights()のせいでテーブルサイズが調整されずに
			// 不一致になることがあるので、validate()を追加呼び出し。
		    validate();
			// Row minimum heights are fitted to the width just set, then the card is validated
			// again so the table and the card size agree.
			getTable().fitMinHeights();
		    validate();
		}
		// The new bounds are written to the UI model and the pane is told it changed; this needs a
		// non-null card pane.
		writeToUIModel();
		_cardPane.fireModified();
	}
	
	/**
	 * クラス名ラベル、テーブルの内容に合わせて、カードの大きさを調整する。
	 */
	private void fitTableSize() {
		// ClassNameField のテキストフィールドのサイズは（不要な）ボーダー
		// の分多くなっているので、カードサイズの計算には使用しない。

		Dimension classNameSize;
		// The label's own preferred size is the default; a multi-line label UI measures width
		// first and then the height wrapped at that width, plus the insets.
		JComponent labelComponent = _titleBar.getNameField().getLabelComponent();
		classNameSize = labelComponent.getPreferredSize();
		if (labelComponent instanceof JLabel) {
			JLabel label = (JLabel)labelComponent;
			if (label.getUI() instanceof MultiLineLabelUI) {
				MultiLineLabelUI labelUI = (MultiLineLabelUI)label.getUI();
				int width = labelUI.getPreferredWidth(label);
				int height = labelUI.getPreferredHeight(label, width);
				Insets insets = label.getInsets();
				if (insets != null) {
					width += insets.left+insets.right;
					height += insets.top+insets.bottom;
				}
				classNameSize = new Dimension(width, height);
			}
		}
		
		// テーブルの全幅を計算する。
		int tableWidth = _table.getPreferredColumnsWidth();
		int tableHeight = _table.getHeight();
		// テーブルから一番近いスクロールペインまでのインセットを加えて、
		// 高さ・幅を求める。
		for (Component c = _table; c != null; c = c.getParent()) {
			if (c instanceof JComponent) {
				Insets insets = ((JComponent)c).getInsets();
				if (insets != null) {
					tableWidth += insets.left+insets.right;
					tableHeight += insets.top+insets.bottom;
				}
			}
			if (c instanceof JScrollPane) {
				break;
			}
		}
			
		Dimension tableSize = new Dimension(tableWidth, tableHeight);

		// ステータスバーのサイズを求める。
		int statusBarHeight = _statusBar.getHeight();
			Insets insets = _statusBar.getInsets();
			if (insets != null) {
				statusBarHeight += insets.top+insets.bottom;
			}
			
		// The card is as wide as the wider of name and table, and as tall as name, table and
		// status bar stacked; for example a 120x20 name, a 250x180 table and a 20-pixel status bar
		// give 250x220.
		int cardWidth = Math.max(classNameSize.width, tableSize.width);
		int cardHeight =
			classNameSize.height +
			tableSize.height +
			statusBarHeight;

		// Never smaller than the scaled preferred size; at scale 1 the 250x220 example becomes
		// 300x250.
		setSize(
			Math.max(cardWidth, ScreenUtil.getInstance().getScaledInt(PREFERRED_WIDTH)),
			Math.max(cardHeight, ScreenUtil.getInstance().getScaledInt(PREFERRED_HEIGHT)) );

		// The preferred size is pinned to the fitted size so layout managers keep it.
		setPreferredSize(getSize());
	}
	
	
	/****************************************
	 *				イベントメソッド
	 ****************************************/
	
	
	/**
	 * ＣＲＣカードモデルのクラス名が変更されたとき、メタモデル要素の対応する
	 * 部分も変更する。このメソッドは変更の整合性を合わせるために利用される。
	 * @param name　変更後の名前
	 * @param renameModelElement メタモデル要素の名前も変更する場合には true、
	 *                             愛称のみ変更する場合には false を指定する。
	 */
	protected void classNameUpdated(String name, boolean renameModelElement) {
		// Does nothing when the UI model has no meta model element.
		MetaModelElement metaModelElement = _cardUIModel.getMetaModelElement();
		if (metaModelElement != null) {
			if (renameModelElement) {
			    // クラス名を変更する。
				metaModelElement.setName(name);
			}
			// 愛称も変更しておく。
			metaModelElement.setNickname(name);
		}
	}

	
	/**
	 * クラス名フィールドの編集段階に移行する。
	 */
	protected void toClassNameEditingStart() {
		toClassNameEditingStart(false);
	}
	/**
	 * クラス名フィールドの編集段階に移行する。このとき、selectAll で全選択状態
	 * にするかどうか選ぶ。
	 */
	protected void toClassNameEditingStart(boolean selectAll) {
		// クラス名項目を編集モードに変更する。
		if (!_titleBar.getNameField().isEditing()) {
			// The table selection is cleared so that only the class name appears selected while it
			// is edited.
			getTable().clearSelection();
			_titleBar.getNameField().startEditing(selectAll);
		}
	}

	/**
	 * クラス名フィールドの編集を終了する。
	 */
	protected void toClassNameEditingFinish() {
		// While the modifiable support is still checking, editing is left running and the call
		// returns without finishing.
		if (_titleBar.getNameField().isEditing()) {
			if (_editorModifiableSupport.isChecking()) {
				return;
			}
			_titleBar.getNameField().finishEditing();
		}
	}
	
	
	/**
	 * デフォルトのロケーションの設定をする。座標変更情報は与えない。
	 */
	public void setLocation(Point p) {
		// Every setLocation overload here ends in super.setLocation(Point); the autoRecordMove
		// flag has no effect.
		setLocation(p, false);
	}
	/**
	 * ObneTec の座標を設定する。
	 * @param x コンポーネントの横位置。
	 * @param y コンポーネントの縦位置。
	 * @param autoRecordMove 座標変更情報の指定(現在は使用していない)。
	 */
	public void setLocation(int x, int y, boolean autoRecordMove) {
		setLocation(new Point(x, y), autoRecordMove);
	}
	/**
	 * ObneTec の座標を設定する。
	 * @param p 座標値
	 * @param autoRecordMove 座標変更情報の指定(現在は使用していない)。
	 */
	public void setLocation(Point p, boolean autoRecordMove) {
		super.setLocation(p);
	}
	
	
	/**
	 * モデルが変更されたことを指示する。
	 */
	protected void modified() {
		// A read-only card pane records nothing; otherwise the UI model is updated and the meta
		// model element marked modified, which requires both to be non-null.
		if (_cardPane.isModifiable()) {
			writeToUIModel();
			_cardUIModel.getMetaModelElement().modified();
		}
	}
	
	
	/****************************************
	 *			アクセス動詞メソッド（戻値なし）
	 ****************************************/

	
	/**
	 * UI モデルの情報をカード内部のモデルに反映させる。
	 */
	public void readFromUIModel() {
		ObneTecUIModel uiModel = _cardUIModel;
		// Nothing is read when the UI model or its meta model element is missing; the card keeps
		// its current bounds and table.
		if (uiModel != null && uiModel.getMetaModelElement() != null) {
			
			// 座標を移す。
			setBounds(uiModel.getX(), uiModel.getY(),
				uiModel.getWidth(), uiModel.getHeight());

			// 内部モデルを作る。
			_crcModel.readFromMetaModel( uiModel.getMetaModelElement() );

			// UI rows are matched to CRC rows by data ID, not by position; a UI row whose ID
			// matches no CRC row is skipped.
			int nRow = uiModel.obneTecRowCount();
			for (int i = 0; i < nRow; ++i) {
				ObneTecRow obneTecRow = uiModel.getObneTecRowAt(i);
				Row row = RowCollectionManager.getRow(_crcModel, obneTecRow.getDataId());
				if (row != null) {
					// 表示のしかたを取り込む。
					// 表示・非表示の設定を読み込む。
					row.setDisplayable( obneTecRow.isVisible() );
					
					// Force display is set only when the stored visibility differs from the row's
					// own default, so rows that already agree keep their unforced state.
					if (obneTecRow.isVisible() && ! row.shouldDisplay()) {
						row.setForceDisplay(true);
					} else
					if (!obneTecRow.isVisible() && row.shouldDisplay()) {
						row.setForceDisplay(false);
					}
					
					// 行の高さを取り込む。
					row.setHeight(obneTecRow.getRowHeight());
					// テーブルセル用に高さを記録しておく。
					Cell[] cellArray = row.toCellArray();
					if (cellArray != null) {
						for (Cell cell : cellArray) {
							// Each cell also gets the stored height as its preferred height;
							// writeRowToUIModel later reads these cell heights back.
							cell.setPreferredHeight(obneTecRow.getRowHeight());
						}
					}
				}
			}
			
			// テーブルモデルを更新する。
			_table.setModel(new CRCTableModel(_crcModel));

			// テーブルの行の高さを設定する。
			int tableRowIndex = -1;
			// Table row indexes count displayed rows only; for example with rows A shown, B hidden
			// and C shown with height 40, C becomes table row 1 and gets height 40.
			Row[] displayedRows = _crcModel.toAllRows();
			if (displayedRows != null) {
				for (Row row : displayedRows) {
					if (row.shouldDisplay()) {
						++tableRowIndex;
						// Rows with a height of zero or less keep the table's default height.
						if (row.getHeight() > 0) {
							_table.setRowHeight(tableRowIndex, row.getHeight());
						}
					}
				}
			}
		}
	}
	
	/**
	 * カード内部のモデルの情報を UI モデルに反映させる。
	 */
	public void writeToUIModel() {
		ObneTecUIModel uiModel = _cardUIModel;
		if (uiModel != null) {
			// 変更されているかどうかを知るためのフラグ値。
			boolean updated = false;

			// 座標を変更する。
			if (getX() != uiModel.getX() || getY() != uiModel.getY()
			|| getWidth() != uiModel.getWidth() || getHeight() != uiModel.getHeight()
			) {
				uiModel.setBounds(getX(), getY(), getWidth(), getHeight());
				updated = true;
			}

			CRCModel crcModel = _crcModel;
			// 内部モデルをメタモデルに書き戻す。
			crcModel.writeToMetaModel();
			
			// 内部モデルからCRCUIModel モデルを作る。
			WriteToRow writeToRow = new WriteToRow();
			// rowIterator yields top-level rows; writeRowToUIModel expands row blocks, so UI rows
			// are the leaf rows in depth-first order.
			for (Iterator iter = crcModel.rowIterator(); iter.hasNext(); ) {
				Row row = (Row)iter.next();
				// 配下の行をすべて処理する。
				writeRowToUIModel(uiModel, row, writeToRow);
			}

			// 余っている UI モデルの行を取り除く。
			int nextRowIndex = writeToRow.getNextRowIndex();
			if (nextRowIndex < uiModel.obneTecRowCount()) {
				ObneTecRow[] oldRowArray = uiModel.toObneTecRowArray();
				if (oldRowArray != null) {
					// Removes surplus UI rows from that index to the end, for example rows 3 and 4
					// when five existed and three were written.
					for (int i = nextRowIndex, n = oldRowArray.length; i < n; ++i) {
						uiModel.removeObneTecRow(oldRowArray[i]);
					}
				}
			}

			// The non-short-circuit or evaluates both flags; the UI model is notified once,
			// whatever the number of changes.
			if (updated | writeToRow.isModified()) {
				uiModel.modified();
			}
		}
	}
	
	/**
	 * UI モデルへ書き込む際の次の行インデックスと、変更の有無を保持するオブジェクト。
	 */
	private static class WriteToRow {
		private int _rowIndex = 0;
		private boolean _modified = false;
		public WriteToRow() {
		}
		public int getNextRowIndex() {
			// Returns the current index and then advances it, so each call hands out the next slot
			// exactly once.
			return _rowIndex++;
		}
		public void modified() {
			_modified = true;
		}
		public boolean isModified() {
			return _modified;
		}
	}
	
	/**
	 * row を UI モデルの row に書き込む。
	 */
	private void writeRowToUIModel(ObneTecUIModel uiModel, Row row, WriteToRow writeToRow) {
		// 行のタイプを調べて、処理が分岐する。
		if (row instanceof RowBlock) {
			// 行集合だったとき。
			Row[] rowArray = ((RowBlock)row).toRowArray();
			if (rowArray != null) {
				for (Row childRow : rowArray) {
					// 配下の行をすべて処理する。
					writeRowToUIModel(uiModel, childRow, writeToRow);
				}
			}
		} else {

			// 欄の最小の高さを取り出すために、セルをすべて走査し、最大値を探す。
			int rowHeight = row.getHeight();
			Cell[] cellArray = row.toCellArray();
			if (cellArray != null) {
				for (Cell cell : cellArray) {
					rowHeight = Math.max(rowHeight, cell.getPreferredHeight());
				}
			}
	
			ObneTecRow uiRow = new ObneTecRow();
			// UI モデルに行がすでに存在していたら、その行を再利用し、
			// なければ新しい行を追加する。
			int index = writeToRow.getNextRowIndex();
			if (uiModel.obneTecRowCount() > index) {
				uiRow = uiModel.getObneTecRowAt(index);
			} else {
				uiRow = new ObneTecRow();
				uiModel.addObneTecRow(uiRow);
				writeToRow.modified();
			}
		
			// (a) 行が非表示でもデータ ID は保存しておきたい。
			uiRow.setDataId(row.getName());

			// (b) Row が表示されるかどうか、を記録する。 
			if (uiRow.isVisible() != row.shouldDisplay()) {
				uiRow.setVisible(row.shouldDisplay());
				writeToRow.modified();
			}
			
			// (c) 行の高さを記録する。
			if (uiRow.getRowHeight() != rowHeight) {
				uiRow.setRowHeight(rowHeight);
				writeToRow.modified();
			}

		}
	}

	/****************************************
	 *				戻値ありメソッド
	 ****************************************/
	
	/**
	 * このカードに対応する図要素。
	 */
	DiagramElement getDiagramElement() {
		// The UI model is the diagram element of this card.
		return _cardUIModel;
	}

	
	/***************************************************************
	 ****************** 描画処理 *****************************
	 ***************************************************************/
	
	/** 移動時の背景タイトル色。*/
	private static final Color MOVING_TITLE_BG = new Color(128,196,255);
	/** 移動時の背景色。*/
	private static final Color MOVING_BG = UIManager.getColor("Label.background");
	/** 移動時の境界色。*/
	private static final Color MOVING_BORDER = new Color(64,64,64);
	
	/**
	 * このカードを描画する。
	 * 通常のコンポーネントと同じ描画に加えて、移動中は文字のみの描画として軽快
	 * にしている。
	 * @param g 描画先オブジェクト。
	 */
	public void paint(Graphics g) {
		// While moving, only a flat title band, body, border and class name are drawn; children
		// are not painted at all.
		if (_moving) {
			// Graphics の状態をスコープを持って変更するためのオブジェクト。
			InstallerUIConstants.EnsureScaledStroke stroke = new InstallerUIConstants.EnsureScaledStroke(g);
			
			//カードの背景
			int w = getWidth();
			int h = getHeight();
			int titleH = _titleBar.getHeight();
			g.setColor(MOVING_TITLE_BG);
			g.fillRect(0,0, w-1, titleH-1);
			g.setColor(MOVING_BG);
			g.fillRect(0,titleH, w-1, h-titleH);
			g.setColor(MOVING_BORDER);
			g.drawRect(0,0, w-1, h-1);
			g.drawLine(0, titleH-1, w-1, titleH-1);

			//クラス名
			g.setFont( _titleBar.getNameField().getLabelFont() );
			g.setColor(Color.BLACK);
			// The text position is the title bar's offset plus its insets plus the name field's
			// offset plus its insets, so the name lands where the field normally shows it.
			int x = 0;
			int y = 0;
			y += _titleBar.getY();
			x += _titleBar.getX();
			if (_titleBar.getInsets() != null) {
				y += _titleBar.getInsets().top;
				x += _titleBar.getInsets().left;
			}
			y += _titleBar.getNameField().getY();
			x += _titleBar.getNameField().getX();
			if (_titleBar.getNameField().getInsets() != null) {
				y += _titleBar.getNameField().getInsets().top;
				x += _titleBar.getNameField().getInsets().left;
			}
			// drawString takes the baseline, so the ascent is added to the top of the field.
			g.drawString(_crcModel.getClassName(), x, y + g.getFontMetrics().getAscent());
			stroke.rollback();
		}else{
			super.paint(g);
		}
	}
	
	/** このカードが移動中（描画速度改善のために簡略化表示するフラグ）。*/
	private boolean _moving = false;
	
	/**
	 * このカードの移動中状態を設定する。
	 * この状態となったとき、paint() メソッドは簡略化描画をするようになり、描画
	 * 速度をあげる。
	 */
	public void setMoving(boolean moving) {
		_moving = moving;
		// The shadow is hidden while moving and shown again when the move ends.
		_shadowPane.setVisible(!moving);
		repaint();
		// Non-opaque while moving, so Swing paints what is under the card before the simplified
		// drawing.
		setOpaque(!moving);
	}
	
}
