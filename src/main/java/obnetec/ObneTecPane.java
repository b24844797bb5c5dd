/*
 * Shows a diagram of card components on a layered pane inside a scroll pane, with a vertical
 * toolbar on the west edge that switches between a selector state and a new-card state. Cards are
 * tracked in two ObneTecCollection instances: one follows membership in the layered pane, the
 * other is an activation queue with the active card at index 0, which drives activation depth,
 * layout and paint order. The pane reads cards from its ObneTecDiagramUIModel and writes them back
 * to it, follows background and nickname changes through listeners on the model and its
 * repository, and accepts drops that create cards. For PFPrintInterface it paints cards either
 * directly or through a cached, scaled image buffer, and it reports edits to registered
 * ObneTecDiagramListener instances through fireModified.
 */
package obnetec;

import obnetec.dragdrop.NewCardDragGestureListener;
import obnetec.model.Row;
import obnetec.model.RowBlock;

import editioncontrol.EditionController;

import icon.ResizableIconUtil;
import icon.palette.Cursor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import printingframework.PFPrintInterface;
import printingframework.RenderEditorBorderController;

import resourcehandler.ResourceHandlerUtil;

import uiwidgets.toolbar.RollOverToggleButton;

import userlanguage.Lang;
import userlanguage.LanguageController;

import util.LogFile;
import util.ScreenUtil;

import vpmodel.ModelTransitionUtil;
import vpmodel.VPUMLProject;
import vpmodel.lock.LockableElement;
import vpmodel.metamodel.AttributeMetaModelElement;
import vpmodel.metamodel.CRCAttributeMetaModelElement;
import vpmodel.metamodel.ObneTecMetaModelElement;
import vpmodel.metamodel.CRCResponsibilityMetaModelElement;
import vpmodel.metamodel.ClassMetaModelElement;
import vpmodel.metamodel.MetaModelElement;
import vpmodel.metamodel.MetaModelUtil;
import vpmodel.metamodel.ModelElementFactory;
import vpmodel.metamodel.ModelRepository;
import vpmodel.metamodel.ModelRepositoryDefaultListener;
import vpmodel.metamodel.ModelRepositoryListener;
import vpmodel.metamodel.OperationMetaModelElement;
import vpmodel.metamodel.undo.UndoableGrouping;
import vpmodel.vpuimodel.ObneTecDiagramUIModel;
import vpmodel.vpuimodel.DiagramElement;
import vpmodel.vpuimodel.DiagramUIModel;
import vpmodel.vpuimodel.RenderDiagramUIModelOptions;
import vpmodel.vpuimodel.UIModelRepository;
import vpmodel.vpuimodel.editorcomponentimagerenderable.EditorComponentImageRenderable;
import vpmodel.vpuimodel.editorcomponentimagerenderable.EditorComponentImageRenderableRenderDiagramAsImageDelegate;
import vpmodel.vpuimodel.shape.ObneTecUIModel;

import vpmodelui.interactiondiagramtexteditor.editchange.EditorModifiableSupport;
import vpmodelui.matrixdiagram.ui.table.MatrixHorizontalScrollMouseListener;

import vpumlbasicui.transferable.DiagramIDModel;
import vpumlbasicui.transferable.DiagramIDModelSelection;
import vpumlbasicui.transferable.ModelElementIDSelection;
import vpumlbasicui.util.LookAndFeelChecker;
import vpumlbasicui.wxplaf.WXPLAFToolBarToggleButton;

import vpumlinfo.FeatureConstants;

/**
 * ObneTec Diagram UI.
 * 
 */
public class ObneTecPane extends JPanel implements PFPrintInterface {
    
    /** Selectable state. */
    protected static final int STATE_SELECTOR = 1;
    /** NewCard state. */
    protected static final int STATE_NEW_CARD = 2;
    
    /**
     * Forwards property changes of the diagram model to this_diagramUIModelPropertyChange. It is
     * kept in a final field so that setObneTecDiagramUIModel removes the same instance it
     * registered.
     */
    private final PropertyChangeListener _diagramUIModelPropertyChangeListener;
    /**
     * Repository listener that, on a "nickname" change, renames every card and rewrites its
     * attribute and responsibility cells. It is final so the same instance is added and removed in
     * setObneTecDiagramUIModel.
     */
    private final ModelRepositoryListener _modelRepositoryListener;
    
    /** JScrollPane contains diagram editing contents. */
    private JScrollPane _contentScrollPane;
    /** JLayeredPane which contains diagram components. */
    private JLayeredPane _contentPane;
    
    /** ObneTecDiagramUIModel. */
    private ObneTecDiagramUIModel _cardDiagramUIModel;
    /** ObneTecOnFocusListener. */
    private ObneTecOnFocusListener _cardFocusListener;
    
    /** Popup menu. */
    private ObneTecPanePopupMenu _popupMenu;
    
    /** ObneTec Collection. */
    private final ObneTecCollection _cardCollection;
    /** ObneTec queue(active cards are located in front). */
    private final ObneTecCollection _cardQueue;

    /**
     * Card last passed to activeCard, or null before any activation. activeCard compares against
     * it to skip repeat work, and hasSelection and copySelectionAsImage read it.
     */
    private ObneTec _activeCard;
    
    /** Print margin as horizontal. */
    private static final int MARGIN_X = 10;
    /** Print margin as vertical. */
    private static final int MARGIN_Y = 10;
    
    /**
     * Cached image of all cards at print scale. printOut builds it lazily through paintToBuffer,
     * and it is cleared whenever a ratio changes or the buffer is prepared or released, so the
     * next buffered print rebuilds it.
     */
    private Image _printBuffer;
    /**
     * When set, paintToBuffer asks this component for a volatile image; when null it creates a
     * BufferedImage instead.
     */
    private Component _printBufferComponent;
    /**
     * Zoom factor from setPrintZoomRatio. paintToBuffer multiplies it with _pageRatio, and the
     * buffered path of printOut scales by its inverse when drawing the buffer.
     */
    private float _printRatio;
    /**
     * Page scale from setRatio, applied directly in the unbuffered path of printOut and folded
     * into the buffer size in paintToBuffer.
     */
    private float _pageRatio;
    /**
     * Raw border option from setPrintBorderOption; getRenderDiagramBorderController maps it to a
     * different value before use.
     */
    private int _printBorderOption;
    /**
     * When true, paintToBuffer fills the buffer with this pane's background color; otherwise it
     * fills with white.
     */
    private boolean _printBackground;
    /**
     * Chooses the buffered branch of printOut. Only preparePrintBuffer sets it and only
     * releasePrintBuffer clears it.
     */
    private boolean _isUsePrintBuffer;
    
    /** Current state. */
    private int _state;

    /**
     * Set by toState; while true, toDefault leaves the state and the selected toolbar item
     * unchanged, so a tool stays chosen after it has been used once.
     */
    private boolean _isLocking;
    /** Selected item on the toolbar. */
    private JToggleButton _selectedItem;
    /** Default selected item. */
    private JToggleButton _defaultItem;
    /** State for a default selected item. */
    private int _defaultState;
    
    /** application service */
    private ApplicationService _applicationService;

    /**
     * Rebuilt by setObneTecDiagramUIModel from the diagram model, and null when the model is null.
     * The drop handler and actionForMouseEvent call checkModifiable on it before creating any
     * card.
     */
    private EditorModifiableSupport _editorModifiableSupport;

    /** Supporting the rendering of this pane to an image. */
    private final EditorComponentImageRenderable _editorComponentImageRenderable;
    
    /**
     * Builds the pane for one diagram model. The property and repository listeners must exist before
     * the model is set, because setting the model registers them, and the model must be set before isModifiable()
     * is called, because that reads the model.
     */
    public ObneTecPane(ApplicationService applicationService,
                       ObneTecDiagramUIModel obneTecDiagramUIModel,
                       EditorComponentImageRenderable editorComponentImageRenderable) {
        
        this._editorComponentImageRenderable = editorComponentImageRenderable;
        this._diagramUIModelPropertyChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                this_diagramUIModelPropertyChange(evt);
            }
        };
        this._applicationService = applicationService;
        // Both ratios start at 1 so a print that never calls setRatio or setPrintZoomRatio draws
        // at natural size, and the direct painting path is used until preparePrintBuffer is
        // called.
        this._printRatio = 1.0f;
        this._pageRatio = 1.0f;
        this._isUsePrintBuffer = false;
        
        this._modelRepositoryListener = new ModelRepositoryDefaultListener() {
            public void modelRepositoryPropertyChanged(ModelRepository source, String propertyName, Object oldValue, Object newValue) {
                
                // Only nickname changes are handled. The whole refresh runs inside one try block,
                // so an exception on one card stops the loop for the remaining cards and is only
                // logged.
                if ("nickname".equals(propertyName)) {
                    
                    try {
                        final ObneTec[] crcCards = ObneTecPane.this.toCRCCards();
                        if (crcCards != null) {
                            
                            for (int i = 0; i < crcCards.length; i++) {
                                final ObneTec obneTec = crcCards[i];
                                // The card name is read from the meta model element behind the
                                // card's diagram element, so the label follows that element's
                                // nickname.
                                final MetaModelElement metaModelElement = obneTec.getDiagramElement().getMetaModelElement();

                                obneTec.r_setName(metaModelElement.getNickname());
                                
                                // Indexes the element's direct children by id so each row, which
                                // carries the id of the child it shows, can be matched by one
                                // lookup. Example: a child with id X is stored under X, and a row
                                // whose getID() is X then receives that child's nickname.
                                final Map modelElementIDMap = new HashMap();
                                final MetaModelElement[] modelElements = metaModelElement.toChildrenArray();
                                if (modelElements != null) {
                                    for (int k = 0; k < modelElements.length; k++) {
                                        final MetaModelElement modelElement = modelElements[k];
                                        modelElementIDMap.put(modelElement.getId(), modelElement);
                                    }
                                }
                                
                                // Rows can be nested inside RowBlock instances; updateRow walks
                                // every level, so nested rows are refreshed too.
                                final Row[] rows = obneTec.getCRCModel().toRowArray();
                                if (rows != null) {
                                    
                                    for (int j = 0; j < rows.length; j++) {
                                        updateRow(rows[j], modelElementIDMap);
                                    }
                                }
                            }
                        }
                    } catch (final Exception e) {
                        LogFile.warning(e);
                    }
                }
             }
             
             // Rows with a null id, or an id with no matching child, are left as they are. An
             // attribute child writes its nickname into the "attributeName" cell and a
             // responsibility child into "responsibilityName". A RowBlock's children are visited
             // whether or not the block itself matched.
             private void updateRow(Row row, Map modelElementIDMap) {
              
                if (row.getID() != null) {
                    
                    final MetaModelElement modelElement = (MetaModelElement) modelElementIDMap.get(row.getID());
                    if (modelElement != null) {
                        
                        if (modelElement instanceof CRCAttributeMetaModelElement) {
                            row.getCell("attributeName").setValue(modelElement.getNickname());
                        } else if (modelElement instanceof CRCResponsibilityMetaModelElement) {
                          row.getCell("responsibilityName").setValue(modelElement.getNickname());
                        }
                    }
                }
                
                if (row instanceof RowBlock) {
                    final Row[] rowChildren = ((RowBlock) row).toRowArray();
                    if (rowChildren != null) {
                        
                        for (int i = 0; i < rowChildren.length; i++) {
                            updateRow(rowChildren[i], modelElementIDMap);
                        }
                    }
                }
            }
        };
        
        // Besides registering both listeners, this creates _editorModifiableSupport, which the
        // drop handler and actionForMouseEvent later depend on.
        setObneTecDiagramUIModel(obneTecDiagramUIModel);
        
        // Captured so the anonymous container listener below can hand this pane to addToCardPane.
        final ObneTecPane cardPane = this;
        
        this._contentPane = new JLayeredPane();
        // The popup menu exists only for a modifiable diagram; showPopupMenu checks for null, so
        // right-clicks do nothing otherwise.
        if (isModifiable() == true) {
            this._popupMenu = new ObneTecPanePopupMenu(this);
        } else {
            this._popupMenu = null;
        }
        // _cardCollection follows the cards present in the layered pane, while _cardQueue keeps
        // activation order. A card removed from the layered pane leaves _cardCollection through
        // the container listener, but it leaves _cardQueue only through removeCard.
        this._cardCollection = new ObneTecCollection();
        this._cardQueue = new ObneTecCollection();
        
        // One focus listener instance is shared by every card and attached when the card enters
        // the layered pane.
        this._cardFocusListener = new ObneTecOnFocusListener(this);
        
        /** A panel where under the card pane as a background. */
        final JPanel bgPanel = new JPanel();
        
        // Every card added to the layered pane, whether by newCard, a drop or readFromUIModel, is
        // registered here, which is how cards enter both collections.
        this._contentPane.addContainerListener(new ContainerListener() {
            //Sync between _cardQueue and _cardCollection.
            public void componentAdded(ContainerEvent evt) {
                
                final Component component = evt.getChild();
                if (component instanceof ObneTec) {
                    final ObneTec card = (ObneTec)component;
                    // An already known card is skipped, so adding it again neither registers it
                    // twice nor attaches the focus listener a second time.
                    if (ObneTecPane.this._cardCollection.indexOfCard(card) == -1) {
                        ObneTecPane.this._cardCollection.addCard(card);
                        card.addToCardPane(cardPane);
                        
                        // The card can already be in the queue if it was removed from the layered
                        // pane without removeCard and then added back; this check prevents a
                        // duplicate entry.
                        if (ObneTecPane.this._cardQueue.contains(card) == false) {
                            ObneTecPane.this._cardQueue.addCard(card);
                        }
                        
                        card.addFocusListener(ObneTecPane.this._cardFocusListener);
                    }
                    
                    // Move the background panel backside.
                    ObneTecPane.this._contentPane.moveToBack(bgPanel);
                }
            }
    
            public void componentRemoved(ContainerEvent evt) {
                
                final Component component = evt.getChild();
                if (component instanceof ObneTec) {
                    final ObneTec card = (ObneTec)component;
                    // Only _cardCollection is updated here; removeCard is what removes the card
                    // from the activation queue.
                    ObneTecPane.this._cardCollection.removeCard(card);
                    card.removeFromCardPane();
                }
            }
        });
        
        // Non-opaque, so the pane's background color shows through behind the cards.
        bgPanel.setOpaque(false);
        // bgPanel also fires componentAdded, but the listener ignores it because it is not an
        // ObneTec.
        this._contentPane.add(bgPanel);
        this._contentPane.moveToBack(bgPanel);
        
        this._contentPane.addComponentListener(new ComponentListener() {
            public void componentShown(ComponentEvent evt) {};
            public void componentHidden(ComponentEvent evt) {};
            public void componentMoved(ComponentEvent evt) {};

            // Sync a size of the background panel to a size of the _contentPane.
            public void componentResized(ComponentEvent evt) {
                // JLayeredPane uses no layout manager by default, so the filler is sized by hand
                // to cover the whole layered pane after each resize.
                bgPanel.setSize(evt.getComponent().getSize());
            }
        });

        setLayout(new BorderLayout());
        this._contentScrollPane = new JScrollPane(this._contentPane);
        add(this._contentScrollPane, BorderLayout.CENTER);
        add(createToolbar(), BorderLayout.WEST);
        
        this._contentScrollPane.setOpaque(false);
        this._contentScrollPane.getViewport().setOpaque(false);
        // One scroll step equals the print margin of 10 pixels in each direction.
        this._contentScrollPane.getHorizontalScrollBar().setUnitIncrement(MARGIN_X);
        this._contentScrollPane.getVerticalScrollBar().setUnitIncrement(MARGIN_Y);
        
        this._contentPane.addMouseListener(new ObneTecPaneMouseListener(this));
        this._contentPane.addMouseWheelListener(new MatrixHorizontalScrollMouseListener(this._contentScrollPane));
        
        // Accepts three payload kinds, tested in order: model element ids, diagram id models, and
        // a plain string; only the first supported flavor is read. Elements gathered by the first
        // two branches become cards after the branches and are tiled from the drop point, while
        // the string branch creates one empty card itself.
        new DropTarget(this._contentPane, DnDConstants.ACTION_LINK, new DropTargetListener() {
            public void dropActionChanged(DropTargetDragEvent evt) {};
            public void dragEnter(DropTargetDragEvent evt) {};
            public void dragOver(DropTargetDragEvent evt) {};
            public void dragExit(DropTargetEvent evt) {};
            
            public void drop(DropTargetDropEvent evt) {
                
                final Transferable transferable = evt.getTransferable();
                final Collection droppedMetaModelElements = new ArrayList();
                
                // Ids are resolved through the project repository. Only ObneTecMetaModelElement or
                // ClassMetaModelElement instances that MetaModelUtil.canVisualize accepts are
                // kept; an id that resolves to null fails the instanceof test and is dropped.
                if (transferable.isDataFlavorSupported(ModelElementIDSelection.META_MODEL_ELEMENT_ID_DATAFLAVOR) == true) {
                    
                    try {
                        final String[] metaModelElementIDs = (String[])transferable.getTransferData(ModelElementIDSelection.META_MODEL_ELEMENT_ID_DATAFLAVOR);
                        // A null id array is treated as empty, so nothing is looked up.
                        final int len = metaModelElementIDs == null ? 0 : metaModelElementIDs.length;
                        
                        if (len > 0) {
                            VPUMLProject vpumlProject = ObneTecPane.this._cardDiagramUIModel.getUIModelRepository().getVpumlProject();
                            ModelRepository modelRepository = vpumlProject.getModelRepository();
                            
                            for (int i = 0; i < len; i++) {
                                MetaModelElement metaModelElement = modelRepository.getMetaModelElementById(metaModelElementIDs[i]);
                                // Drop only Card or Class.
                                if ((metaModelElement instanceof ObneTecMetaModelElement || metaModelElement instanceof ClassMetaModelElement)
                                    && MetaModelUtil.canVisualize(metaModelElement, vpumlProject) == true) {
                                    droppedMetaModelElements.add(metaModelElement);
                                }
                            }
                        }
                    } catch(final Throwable th) {
                        LogFile.warning(th);
                    }
                
                } else if (transferable.isDataFlavorSupported(DiagramIDModelSelection.DIAGRAM_ID_MODEL_DATAFLAVOR) == true) {
                    
                    try {
                        DiagramIDModel[] diagramIDModelArray = (DiagramIDModel[])transferable.getTransferData(DiagramIDModelSelection.DIAGRAM_ID_MODEL_DATAFLAVOR);
                        if (diagramIDModelArray != null) {
                            
                            for (int i = 0; i < diagramIDModelArray.length; i++) {
                                DiagramIDModel diagramIDModel = diagramIDModelArray[i];
                                if (diagramIDModel.getType() == 'a') {
                                    
                                    String diagramElementID = diagramIDModel.getID();
                                    UIModelRepository uiModelRepository = ObneTecPane.this._cardDiagramUIModel.getUIModelRepository();
                                    VPUMLProject vpumlProject = uiModelRepository.getVpumlProject();
                                    MetaModelElement metaModelElement = uiModelRepository.getDiagramElementById(diagramElementID).getMetaModelElement();
                                    // Drop only Card or Class.
                                    if ((metaModelElement instanceof ObneTecMetaModelElement || metaModelElement instanceof ClassMetaModelElement)
                                        && MetaModelUtil.canVisualize(metaModelElement, vpumlProject) == true) {
                                        droppedMetaModelElements.add(metaModelElement);
                                    }
                                }
                            }
                        }
                    } catch(final Throwable th) {
                        LogFile.warning(th);
                    }
                
                } else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor) == true) {
                    
                    // This is ObneTec to add.
                    try {
                        final String str = (String)transferable.getTransferData(DataFlavor.stringFlavor);
                        if ("New CRC Card".equals(str) == true) {
                            
                            if (ObneTecPane.this._editorModifiableSupport.checkModifiable() == false) {
                                toDefault();
                                return;
                            }
                            
                            // Get Drop Location.
                            Point point = evt.getLocation();
                            // A missing drop location falls back to the origin, so the new card is
                            // placed at (0, 0).
                            if (point == null) {
                                point = new Point(0, 0);
                            }
                            
                            newCard(point.x, point.y);
                            toDefault();
                        }
                    } catch (final Throwable th) {
                        LogFile.warning(th);
                    }
                }
                
                // Modifiability is checked once for the whole batch, so either every gathered
                // element becomes a card or none does.
                final int len = droppedMetaModelElements.size();
                if (len > 0) {
                    
                    if (ObneTecPane.this._editorModifiableSupport.checkModifiable() == false) {
                        return;
                    }

                    // Cards are built in the order the elements were collected, then
                    // tileLayoutCards re-sorts them by class name and lays them out in a grid
                    // whose first cell is the drop point.
                    final ObneTec[] cards = new ObneTec[len];
                    final MetaModelElement[] metaModelElements = (MetaModelElement[]) droppedMetaModelElements.toArray(new MetaModelElement[len]);
                    for (int i = 0; i < len; i++) {
                        cards[i] = dropCard(metaModelElements[i]);
                    }
                    
                    Point point = evt.getLocation();
                    tileLayoutCards(cards, point.x, point.y);
                }
            }
            
            // A ClassMetaModelElement is first converted into a new ObneTec element, created under
            // the class's parent or, for a class with no parent, in the project repository, and
            // named after the class. Nickname and both descriptions are copied. Attribute children
            // become CRCAttribute children with name, nickname and descriptions; operation
            // children become CRCResponsibility children with name and nickname only; other
            // children are skipped. An ObneTecMetaModelElement is used as it is.
            private ObneTec dropCard(MetaModelElement metaModelElement) {
                
                if (metaModelElement instanceof ClassMetaModelElement) {
                    
                    final ClassMetaModelElement classMetaModelElement = (ClassMetaModelElement) metaModelElement;
                    final MetaModelElement parentModelElement = classMetaModelElement.getParent();
                    final ObneTecMetaModelElement newObneTecMetaModelElement;

                    if (parentModelElement != null) {  // Class has parent
                        newObneTecMetaModelElement = (ObneTecMetaModelElement)parentModelElement.createChild("ObneTec", classMetaModelElement.getName());
                    } else {
                        newObneTecMetaModelElement = (ObneTecMetaModelElement)ObneTecPane.this._cardDiagramUIModel.getUIModelRepository().getVpumlProject().getModelRepository().createMetaModelElement("ObneTec", classMetaModelElement.getName());
                    }
                    
                    newObneTecMetaModelElement.setNickname(classMetaModelElement.getNickname());
                    ModelTransitionUtil.transit(classMetaModelElement, null, newObneTecMetaModelElement, null, false);
                    
                    newObneTecMetaModelElement.setDescription(classMetaModelElement.getDescription());
                    newObneTecMetaModelElement.setHTMLDescription(classMetaModelElement.getHTMLDescription());

                    MetaModelElement[] modelElements = classMetaModelElement.toChildrenArray();
                    if (modelElements != null) {
                        
                        for (int i = 0; i < modelElements.length; i++) {
                            
                            final MetaModelElement childModelElement = modelElements[i];

                            if (childModelElement instanceof AttributeMetaModelElement) {
                              final AttributeMetaModelElement attributeMetaModelElement = (AttributeMetaModelElement) childModelElement;
                                final CRCAttributeMetaModelElement crcAttributeMetaModelElement = (CRCAttributeMetaModelElement) newObneTecMetaModelElement.createChild("CRCAttribute", attributeMetaModelElement.getName());
                                crcAttributeMetaModelElement.setNickname(attributeMetaModelElement.getNickname());
                                crcAttributeMetaModelElement.setDescription(attributeMetaModelElement.getDescription());
                                crcAttributeMetaModelElement.setHTMLDescription(attributeMetaModelElement.getHTMLDescription());
                            } else if (childModelElement instanceof OperationMetaModelElement) {
                                final OperationMetaModelElement operationMetaModelElement = (OperationMetaModelElement) childModelElement;
                                final CRCResponsibilityMetaModelElement crcResponsibilityMetaModelElement = (CRCResponsibilityMetaModelElement) newObneTecMetaModelElement.createChild("CRCResponsibility", operationMetaModelElement.getName());
                                crcResponsibilityMetaModelElement.setNickname(operationMetaModelElement.getNickname());
                            }
                        }
                    }
                    
                    metaModelElement = newObneTecMetaModelElement;
                }
                
                // The card gets its own new diagram element, joins both collections through the
                // container listener when added, is activated and marked modified, is sized to its
                // content, and the layered pane then shrinks or grows to enclose all cards.
                final ObneTec card = createCard(ObneTecPane.this.createCardUIModelOnly(metaModelElement));
                ObneTecPane.this._contentPane.add(card);
                ObneTecPane.this.activeCard(card, true);
                
                card.fitToSize();
                ObneTecPane.this.fireModified();
                ObneTecPane.this.toMinimumSize();

                return card;
            }
        });
    }
    
    protected JScrollPane getContentScrollPane() {
        return this._contentScrollPane;
    }
    
    public JLayeredPane getContentPane() {
        return this._contentPane;
    }
    
    EditorModifiableSupport getEditorModifiableSupport() {
        return this._editorModifiableSupport;
    }
    
    /**
     * Display PopupMenu.
     */
    void showPopupMenu(Component component, int x, int y) {
        
        if (this._popupMenu != null) {
            this._popupMenu.show(component, x, y);
        }
    }
    
    /**
     * Activate the specified ObneTec.
     * @param card The specified ObneTec.
     * @param isOnFocus True to mark the card as modified.
     */
    protected void activeCard(ObneTec card, boolean isOnFocus) {

        // Reactivating the current card returns at once, so it is neither marked modified nor
        // reordered.
        if (this._activeCard == card) {
            return;
        }
                
        if (isOnFocus == true) {
            card.modified();
        }
        // moveToFront puts the card at index 0, and the depth passed to active is count minus
        // index, so the front card gets the largest value. Example: with 3 queued cards the active
        // card gets 3 - 0 = 3, and the loop below gives the cards at indexes 1 and 2 the values 2
        // and 1.
        this._cardQueue.moveToFront(card);

        this._activeCard = card;
        this._activeCard.active(this._cardQueue.cardCount() - this._cardQueue.indexOfCard(card));
        
        // Stops before index 0, so every card except the one just activated is deactivated with
        // its depth.
        for (int i = this._cardQueue.cardCount() - 1; i >= 1; i--) {
            deactiveCard(this._cardQueue.getCard(i));
        }
    }
    
    /**
     * DeActivate the specified ObneTec.
     * @param card the specified ObneTec.
     */
    private void deactiveCard(ObneTec card) {
        
        // Uses the same count-minus-index depth as activeCard. For a card not yet in the queue, as
        // in createCard, indexOfCard returns -1, so the value is count + 1.
        card.deactive(this._cardQueue.cardCount() - this._cardQueue.indexOfCard(card));
    }
    
    /**
     * Return CRCCards in an array.
     * @return A array with ObneTec.
     */
    private ObneTec[] toCRCCards() {
        
        // Returns the cards currently in the layered pane, in _cardCollection order rather than
        // activation order.
        return this._cardCollection.toCardArray();
    }
    
    /**
     * Create a ObneTec.
     * @param obneTecUIModel A ObneTecUIModel.
     * @return A ObneTec.
     */
    private ObneTec createCard(ObneTecUIModel obneTecUIModel) {
        
        // A new card starts deactivated and belongs to no collection yet; adding it to the layered
        // pane registers it through the container listener.
        final ObneTec card = new ObneTec(obneTecUIModel, this);
        deactiveCard(card);
        return card;
    }
    
    /**
     * Create a ObneTec.
     * @return A ObneTec.
     */
    private ObneTec createCard() {
        
        // Unlike createCardUIModelOnly, this path also creates and stores a fresh ObneTec meta
        // model element.
        return createCard(createCardUIModel());
    }
    
    /**
     * Remove the specified ObneTec.
     * @param card the ObneTec to remove.
     */
    protected void removeCard(ObneTec card) {
        
        // The card leaves the queue first; removing it from the layered pane then fires
        // componentRemoved, which removes it from _cardCollection and calls removeFromCardPane.
        this._cardQueue.removeCard(card);
        getContentPane().remove(card);
        repaint();
        fireModified();
    }
    
    /**
     * Cascade layout the ObneTec.
     */
    protected void cascadeLayoutCards() {
        
        // The queue is front-first and is walked from the back, so each card is offset by 20
        // pixels per card behind it. Example: with 3 cards, the one at index 2 goes to (0, 0),
        // index 1 to (20, 20), and the active card at index 0 to (40, 40).
        final ObneTec[] cardArray = this._cardQueue.toCardArray();
        final int WIDTH = 20;
        final int HEIGHT = 20;
        if (cardArray != null) {
            
            final int len = cardArray.length;
            for (int i = len - 1; i >= 0; i--) {
                final ObneTec card = cardArray[i];
                final int pushCount = len - i - 1;
                card.setLocation(pushCount * WIDTH, pushCount * HEIGHT, true);
            }
        }
        
        toMinimumSize();
        fireModified();
    }
    
    /**
     * Tile layout the ObneTec.
     */
    protected void tileLayoutCards() {
        
        // Tiles every queued card starting from the top-left corner of the content.
        tileLayoutCards(this._cardQueue.toCardArray(), 0, 0);
    }

    /**
     * Tile layout the ObneTec.
     */
    protected void tileLayoutCards(final ObneTec[] cards, int startX, int startY) {
        
        // Builds cardArray as an insertion sort on class name, ascending. Each card goes into the
        // first empty slot or before the first strictly greater name. Example: input [B, A, C] is
        // processed C, A, B, giving [C], then [A, C], then [A, B, C]. Among equal names, cards
        // later in the input end up first.
        final ObneTec[] cardArray = new ObneTec[cards == null ? 0 : cards.length];
        int maxWidth = 0, maxHeight = 0;

        if (cards != null) {
            
            final int len = cards.length;
            for (int i = len - 1; i >= 0; i--) {
                final ObneTec card = cards[i];
                
                // Insert sorted by class name.
                for (int j = 0; j < len; j++) {
                    if (cardArray[j] == null) {
                        cardArray[j] = card;
                        break;
                    }
                    
                    if (card.getClassName().compareTo(cardArray[j].getClassName()) < 0) {
                        for (int k = len - 1; k > j; k--) {
                            cardArray[k] = cardArray[k - 1];
                        }
                        cardArray[j] = card;
                        break;
                    }
                }
                
                // The largest width and height among all cards define a uniform grid cell, so
                // cards of different sizes never overlap.
                maxWidth = Math.max(maxWidth, card.getWidth());
                maxHeight = Math.max(maxHeight, card.getHeight());
            }
        }
        
        // The wrap limit is the width of this whole pane, toolbar included. Example: width 500,
        // cell width 200, startX 0: cards go to x 0 and 200; x then becomes 400 and 400 + 200 >=
        // 500, so the next card starts a new row at x 0, y + maxHeight.
        final int paneWidth = getWidth();
        int x = startX, y = startY;

        for (int i = 0, len = cardArray.length; i < len; i++) {
            final ObneTec card = cardArray[i];
            
            card.setLocation(x, y, true);
            
            x += maxWidth;
            if (x + maxWidth >= paneWidth) {
                x = startX;
                y += maxHeight;
            }
        }
        
        toMinimumSize();
        fireModified();
    }
    
    /**
     * Minimum size.
     */
    protected void toMinimumSize() {
        
        // Both size and preferred size are set so the layered pane changes at once and the scroll
        // pane sees the new extent on its next layout.
        Dimension dimension = r_getMinimumSize();

        getContentPane().setSize(dimension);
        getContentPane().setPreferredSize(dimension);
    }

    /**
     * Fit to size.
     */
    protected void toFitSize() {
        
        // The preferred size covers both the cards' extent and the area up to the far edge of the
        // current viewport, so adding a card does not shrink the view under the user. Example:
        // scrolled 300 right with a 400-wide viewport and cards reaching 650, the preferred width
        // becomes 700.
        final JScrollPane scrollPane = getContentScrollPane();
        final Dimension minimumSize = r_getMinimumSize();
        final Dimension viewSize = new Dimension(scrollPane.getHorizontalScrollBar().getValue() + scrollPane.getViewport().getSize().width, scrollPane.getVerticalScrollBar().getValue() + scrollPane.getViewport().getSize().height);
        
        getContentPane().setPreferredSize(new Dimension(Math.max(minimumSize.width, viewSize.width), Math.max(minimumSize.height, viewSize.height)));
    }
    
    /**
     * Minimum size.
     */
    private Dimension r_getMinimumSize() {
        
        // Takes the largest right and bottom card edge. Starting from 0 means negative coordinates
        // add nothing, and no cards gives a 0 x 0 size.
        final ObneTec[] cardArray = this._cardQueue.toCardArray();
        int width = 0;
        int height = 0;
        
        if (cardArray != null) {
            for (int i = cardArray.length - 1; i >= 0; i--) {
                final ObneTec card = cardArray[i];
                width = Math.max(width, card.getX() + card.getWidth());
                height = Math.max(height, card.getY() + card.getHeight());
            }
        }
        
        return new Dimension(width, height);
    }
    
    /**
     * Create the toolbar.
     */
    private JComponent createToolbar() {
        
        final JComponent toolbar = new JPanel();
        // 24 units wide after ScreenUtil scaling; the BoxLayout stacks the buttons vertically.
        toolbar.setSize(ScreenUtil.getInstance().getScaledDimension(24, 0));
        toolbar.setPreferredSize(toolbar.getSize());
        toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.Y_AXIS));

        /** Create Selectable item. */
        
        final JToggleButton selectableButton = createToolBarButton(ResizableIconUtil.prepareIcon(new Cursor()));
        selectableButton.setToolTipText(LanguageController.instance().getString("Selector"));
        final ObneTecToolBarItemListener selectableItemListener = new ObneTecToolBarItemListener(selectableButton, this, STATE_SELECTOR);
        selectableButton.addMouseListener(selectableItemListener);
        selectableButton.addActionListener(selectableItemListener);
        toolbar.add(selectableButton);

        /** Create New CRC Card item. */
        if (isModifiable() == true) {
            final JToggleButton newCardButton = createToolBarButton(ResizableIconUtil.prepareIcon(new icon.modelicon.diagram.crccarddiagram.ObneTec()));
            newCardButton.setToolTipText(Lang.translate("CRC Card - a simple index card that describes the attributes and responsibilities of a class"));
            toolbar.add(newCardButton);
            final ObneTecToolBarItemListener newCardItemListener = new ObneTecToolBarItemListener(newCardButton, this, STATE_NEW_CARD);
            newCardButton.addMouseListener(newCardItemListener);
            newCardButton.addActionListener(newCardItemListener);
            
            // DragGestureListener.
            DragSource dragSource = DragSource.getDefaultDragSource();
            dragSource.createDefaultDragGestureRecognizer(newCardButton, DnDConstants.ACTION_COPY, new NewCardDragGestureListener());
        }
             
        // set default item.
        setDefaultItem(selectableButton, STATE_SELECTOR);
        return toolbar;
    }

    /**
     * Create a button(JToggleButton) with Icon. 
     */
    private JToggleButton createToolBarButton(Icon icon) {	
        // The button class follows the current look and feel, so toolbar buttons match the host
        // style.
        if (LookAndFeelChecker.isUseWinXPLAF()) {
            return new WXPLAFToolBarToggleButton(icon);
        } else {
            return new RollOverToggleButton(icon);
        }
    }
    
    /**
     * Handles a mouse event on the content pane according to the current state.
     * @param evt Produced mouse event.
     */
    protected void actionForMouseEvent(MouseEvent evt) {
        
        // Only STATE_NEW_CARD acts on a mouse event: it creates a card at the event point and then
        // returns to the default tool unless locked. When editing is refused, the tool is reset
        // and no card is created.
        switch (this._state) {
            case STATE_NEW_CARD: // New ObneTec(generate a new ObneTec).
                if (this._editorModifiableSupport.checkModifiable() == false) {
                    toDefault();
                    return;
                }
                
                newCard(evt.getX(), evt.getY());
                toDefault();
                break;
            case STATE_SELECTOR:
            default:
                break;
        }         
    }
    
    /**
     * Switch to the specified state.
     * @param item Item on a toolbar.
     * @param state State.
     * @param isLocking True to lock the state so that it does not return to the default state.
     */
    protected void toState(JToggleButton item, int state, boolean isLocking) {

        // State and lock flag are always replaced. When the item changes, the previous button is
        // deselected and disarmed so it does not stay drawn as pressed; the given item is then
        // selected in either case.
        this._state = state;
        this._isLocking = isLocking;

        if (this._selectedItem != item) {
            if (this._selectedItem != null) {
                this._selectedItem.setSelected(false);
                try {
                    this._selectedItem.getModel().setArmed(false);
                } catch (Exception ignore) {
                    LogFile.warning(ignore);
                }
            }

            this._selectedItem = item;
        }
        
        this._selectedItem.setSelected(true);
    }
    
    /**
     * Go to default state.
     */
    private void toDefault() {
        
        // A locked state is left untouched. Otherwise the current button is deselected, disarmed
        // and has rollover cleared, and the default button and state are restored; _defaultItem
        // must already be set, which setDefaultItem guarantees.
        if (this._isLocking == false) {
            if (this._selectedItem != null) {
                this._selectedItem.setSelected(false);
                try {
                    this._selectedItem.getModel().setArmed(false);
                } catch (Exception ignore) {
                    LogFile.warning(ignore);
                }

                if (this._selectedItem instanceof RollOverToggleButton) {
                    ((RollOverToggleButton) this._selectedItem).setRollOver(false);
                }
            }
            this._selectedItem = this._defaultItem;
            this._selectedItem.setSelected(true);
            
            this._state = this._defaultState;
        }
    }
    
    /**
     * Set default item.
     */
    private void setDefaultItem(JToggleButton item, int state) {
        
        this._defaultItem = item;
        this._defaultState = state;
        toDefault();
    }

    /**
     * Make a new ObneTec.
     * @param x Coordinate x.
     * @param y Coordinate y.
     */
    public void newCard(int x, int y) {
        
        // The element, diagram element and card created below are bracketed between startGrouping
        // and endGrouping of one UndoableGrouping.
        UndoableGrouping grouping = new UndoableGrouping();
        grouping.startGrouping(0);
        grouping.cancelGrouping(true);
        
        ObneTec card = createCard();
        getContentPane().add(card);
        card.setLocation(x, y);
        // Starts editing the class name so a new card can be named right away; toFitSize is used
        // instead of toMinimumSize so the current scroll position is kept.
        card.toClassNameEditingStart(true);
        activeCard(card, true);
        card.fitToSize();
        toFitSize();
        fireModified();
        
        grouping.endGrouping();
    }
    
    /**
     * Create ObneTecUIModel.
     * @return A new ObneTecUIModel.
     */
    private ObneTecUIModel createCardUIModel() {
       
        // The element is created as a child of the diagram's parent model when there is one, or
        // through the factory otherwise, and in both cases is added to the project repository.
        // Name and nickname both come from the localized PREFERRED_NAME.
        final MetaModelElement parentMetaModelElement = this._cardDiagramUIModel.getParentModel();
        final MetaModelElement obneTecMetaModelElement;
        if (parentMetaModelElement != null) {
            obneTecMetaModelElement = parentMetaModelElement.createChild("ObneTec");
        } else {
            obneTecMetaModelElement = ModelElementFactory.getInstance().createMetaModelElement("ObneTec");
        }
        this._cardDiagramUIModel.getUIModelRepository().getVpumlProject().getModelRepository().addMetaModelElement(obneTecMetaModelElement);
        
        obneTecMetaModelElement.setNameForCreate(LanguageController.instance().getString(ObneTec.PREFERRED_NAME));
        obneTecMetaModelElement.setNickname(LanguageController.instance().getString(ObneTec.PREFERRED_NAME));
        
        return createCardUIModelOnly(obneTecMetaModelElement);
    }
    
    /**
     * Create ObneTecUIModel.
     * @return A new ObneTecUIModel.
     */
    private ObneTecUIModel createCardUIModelOnly(MetaModelElement obneTecMetaModelElement) {
        
        // Creates a new "ObneTec" diagram element, binds it to the given element, adds it to the
        // diagram and gives it the preferred card size; a card created from it then reads that
        // size.
        final ObneTecUIModel obneTecUIModel = (ObneTecUIModel) this._cardDiagramUIModel.createDiagramElement("ObneTec", false);
        obneTecUIModel.setMetaModelElement(obneTecMetaModelElement);
        this._cardDiagramUIModel.addDiagramElement(obneTecUIModel);
       
        obneTecUIModel.setWidth(ObneTec.PREFERRED_WIDTH);
        obneTecUIModel.setHeight(ObneTec.PREFERRED_HEIGHT);
        
        return obneTecUIModel;
    }
    
    private void this_diagramUIModelPropertyChange(PropertyChangeEvent e) {
        
        // Only the background property is mirrored; every other property change is ignored.
        if ("diagramBackground".equals(e.getPropertyName())) {
            setBackground(this._cardDiagramUIModel.getDiagramBackground());
        }
    }
    
    private void setObneTecDiagramUIModel(ObneTecDiagramUIModel cardDiagramUIModel) {

        // Passing the current model changes nothing. Otherwise the pane detaches from the old
        // model and its repository, walking the chain with null checks, then stores the new model,
        // rebuilds the modifiable support and attaches both listeners. Passing null detaches and
        // clears the support.
        if (cardDiagramUIModel != this._cardDiagramUIModel) {
            if (this._cardDiagramUIModel != null) {
                this._cardDiagramUIModel.removePropertyChangeListener(this._diagramUIModelPropertyChangeListener);
                final UIModelRepository uiModelRepository = this._cardDiagramUIModel.getUIModelRepository();
                if (uiModelRepository != null) {
                    final VPUMLProject vpumlProject = uiModelRepository.getVpumlProject();
                    if (vpumlProject != null) {
                        final ModelRepository modelRepository = vpumlProject.getModelRepository();
                        if (modelRepository != null) {
                            modelRepository.removeModelRepositoryListener(this._modelRepositoryListener);
                        }
                    }
                }
            }
           
            this._cardDiagramUIModel = cardDiagramUIModel;

            if (cardDiagramUIModel != null) {
                this._editorModifiableSupport = EditorModifiableSupport.create(
                    new LockableElement[] {cardDiagramUIModel});
            } else {
                this._editorModifiableSupport = null;
            }

            if (this._cardDiagramUIModel != null) {
                this._cardDiagramUIModel.addPropertyChangeListener(this._diagramUIModelPropertyChangeListener);
                final UIModelRepository uiModelRepository = this._cardDiagramUIModel.getUIModelRepository();
                if (uiModelRepository != null) {
                    final VPUMLProject vpumlProject = uiModelRepository.getVpumlProject();
                    if (vpumlProject != null) {
                        final ModelRepository modelRepository = vpumlProject.getModelRepository();
                        if (modelRepository != null) {
                            modelRepository.addModelRepositoryListener(this._modelRepositoryListener);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Read from UIModel.
     */
    public void readFromUIModel() {
        
        // One card is created per diagram element, each cast to ObneTecUIModel. Activation then
        // runs from last to first with no modified mark, so the first element ends at the front.
        // Example: elements E0, E1, E2 are activated as E2, E1, E0, leaving the queue as E0, E1,
        // E2.
        if (this._cardDiagramUIModel != null) {
            final ObneTecDiagramUIModel cardDiagramUIModel = this._cardDiagramUIModel;

            setBackground(cardDiagramUIModel.getDiagramBackground());
            DiagramElement[] diagramElements = cardDiagramUIModel.toDiagramElementArray();
            if (diagramElements != null && diagramElements.length > 0) {
                
                final int len = diagramElements.length;
                final ObneTec[] cardArray = new ObneTec[len];
                
                for (int i = len - 1; i >= 0; i--) {
                    final ObneTec card = createCard((ObneTecUIModel) diagramElements[i]);
                    getContentPane().add(card);
                    
                    cardArray[i] = card;
                }
                
                for (int i = len - 1; i >= 0; i--) {
                    activeCard(cardArray[i], false);
                }
            }
            toMinimumSize();
            cardDiagramUIModel.fireDiagramUIModelOpened();
        }
    }

    /**
     * Returns null when the model or its repository is missing.
     */
    public VPUMLProject getVPUMLProject() {
        VPUMLProject ret = null;
        if (this._cardDiagramUIModel != null) {
            UIModelRepository uiModelRepository = this._cardDiagramUIModel.getUIModelRepository();
            if (uiModelRepository != null) {
                ret = uiModelRepository.getVpumlProject();
            }
        }
        return ret;
    }

    /**
     * Write to UIModel from View.
     */
    public void writeToUIModel() {
        // Model writes run with ignoreModified set, and the finally block clears it even if
        // writing throws. Without a project nothing is written.
        VPUMLProject vpumlProject = getVPUMLProject();
        if (vpumlProject != null) {
            vpumlProject.setIgnoreModified(true);
            try {
                writeToUIModelImpl();
            } finally {
                vpumlProject.setIgnoreModified(false);
            }
        }
    }

    /**
     * Writes the background, then each card in queue order, then stamps the model with one
     * timestamp stored both as a number and as its decimal string.
     */
    protected void writeToUIModelImpl() {
        final ObneTecDiagramUIModel cardDiagramUIModel = this._cardDiagramUIModel;

        if (cardDiagramUIModel != null) {
            
            cardDiagramUIModel.setDiagramBackground(getBackground());
            
            final ObneTec[] cardArray = this._cardQueue.toCardArray();
            if (cardArray != null) {
                for (int i = 0, len = cardArray.length; i < len; i++) {
                    final ObneTec card = cardArray[i];
                    
                    card.writeToUIModel();
                }
            }
            
            long currentTime = System.currentTimeMillis();
            cardDiagramUIModel.setLastModified(currentTime);
            cardDiagramUIModel.setPmLastModified(String.valueOf(currentTime));
        }
    }

    public String getPrintingID() {
        return this._cardDiagramUIModel.getId();
    }

    public String getPageName() {
        return this._cardDiagramUIModel.getNickname();
    }

    public Icon getPageIcon() {
        return ResourceHandlerUtil.loadImage("icons/VPUML/diagram/crccarddiagram/ObneTecPaper.png");
    }

    /**
     * With no cards nothing is drawn. The buffer is built at _printRatio * _pageRatio and drawn
     * scaled by 1 / _printRatio, so its net scale on the page is _pageRatio. Example: _printRatio
     * 2 and _pageRatio 1 give a buffer twice the size, drawn at half scale. Each branch undoes its
     * scale afterwards.
     */
    public void printOut(Graphics graphics) throws Exception {
        
        if (this._cardCollection.cardCount() == 0) {
            return;
        }

        if (this._isUsePrintBuffer == true && this._printBuffer == null) {
            paintToBuffer();
        }
        if (this._isUsePrintBuffer) {
            final Graphics2D g2d = (Graphics2D) graphics;
            double ratio = this._printRatio;
            g2d.scale(1 / ratio, 1 / ratio);
            graphics.drawImage(this._printBuffer, 0, 0, null);
            g2d.scale(ratio, ratio);
            
        } else {
            final Graphics2D g2d = (Graphics2D) graphics;
            double ratio = this._pageRatio;
            g2d.scale(ratio, ratio);
            realPrintOut(graphics, getXTranslateForImage(), getYTranslateForImage());
            g2d.scale(1 / ratio, 1 / ratio);
        }
    }
    
    /**
     * The origin is shifted so that the leftmost and topmost card lands at the margin. The border
     * is painted first, then cards from the back of the queue to the front, so the active card is
     * drawn last and on top. Each card's print flag is set over its whole subtree and reset in a
     * finally block, and the shift is reversed at the end.
     */
    void realPrintOut(Graphics graphics, int xTranslate, int yTranslate) {
        final ObneTec[] cardArray = this._cardQueue.toCardArray();
        
        // Render Print border.
        graphics.translate(-xTranslate, -yTranslate);
        getRenderDiagramBorderController().paintBorder(graphics, getPrintWidth(), getPrintHeight(), xTranslate, yTranslate);

        if (cardArray != null) {
            for (int i = cardArray.length - 1; i >= 0; i--) {
                final ObneTec card = cardArray[i];
                
                graphics.translate(card.getX(), card.getY());
                try {
                    allForPrint(card, true);
                    paintChild(card, graphics);
                } finally {
                    allForPrint(card, false);
                }
                graphics.translate(-card.getX(), -card.getY());
            }
        }
        graphics.translate(xTranslate, yTranslate);
    }

    /**
     * Hidden components and all their descendants are skipped; visible ones get the flag, and
     * containers pass it on to every child.
     */
    private void allForPrint(Component component, boolean enabled) {
        
        if (component.isVisible() == false) {
            return;
        }
        
        if (component instanceof ICRCPrintableComponent) {
            final ICRCPrintableComponent printableComponent = (ICRCPrintableComponent) component;
            printableComponent.setForPrint(enabled);
        }

        if (component instanceof Container) {
            final Component[] children = ((Container)component).getComponents();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    allForPrint(children[i], enabled);
                }
            }
        }
    }
    
    /**
     * doLayout runs first so the component is painted with current child bounds. A printable
     * component is painted with its print flag on and its earlier flag restored afterwards.
     * Children are then painted through a graphics clipped and offset to their bounds, which is
     * disposed after use.
     */
    private void paintChild(Component component, Graphics g) {
        
        if (component.isVisible() == false) {
            return;
        }
        
        component.doLayout();
        
        if (component instanceof ICRCPrintableComponent) {
            final ICRCPrintableComponent printableComponent = (ICRCPrintableComponent) component;
            final boolean originalIsForPrint = printableComponent.isForPrint(); 
            
            try {
                printableComponent.setForPrint(true);
                component.paint(g);
            } finally {
                printableComponent.setForPrint(originalIsForPrint);
            }
        } else {
            component.paint(g);
        }

        if (component instanceof Container) {
            
            final Component[] children = ((Container)component).getComponents();
            if (children != null) {
                
                for (int i = 0; i < children.length; i++) {
                    final Component child = children[i];
                    final Graphics childGraphics = g.create(child.getX(), child.getY(), child.getWidth(), child.getHeight());
                    paintChild(child, childGraphics);
                    childGraphics.dispose();
                }
            }
        }
    }

    /**
     * Maps the stored option: 2 becomes 1, 0 becomes 2, and any other value becomes 0. A new
     * controller is built on every call.
     */
    private RenderEditorBorderController getRenderDiagramBorderController() {
        RenderEditorBorderController renderDiagramBorderController = new RenderEditorBorderController();
        int printBorderOption;
        if (this._printBorderOption == 2) {
            printBorderOption = 1;
        } else if (this._printBorderOption == 0) {
            printBorderOption = 2;
        } else {
            printBorderOption = 0;
        }
        renderDiagramBorderController.init(printBorderOption, new RenderCRCDiagramBorderComponent(this));
        return renderDiagramBorderController;
    }

    /**
     * Spans from the leftmost card edge to the rightmost, then adds the margin and the side border
     * on both sides; minX starts at -1 to mark that no card has been seen yet. Example: a card at
     * x 30, width 100 and one at x 200, width 150 give 350 - 30 + 20 = 340, plus twice the side
     * border.
     */
    public int getPrintWidth() {
        final ObneTec[] cardArray = this._cardCollection.toCardArray();
        int minX = -1;
        int maxX = 0;
        for (int i = cardArray.length - 1; i >= 0; i--) {
            final ObneTec card = cardArray[i];
            int x = card.getX();
            
            maxX = Math.max(maxX, x + card.getWidth());
            if (minX == -1) {
                minX = x;
            } else {
                minX = Math.min(minX, x);
            }
        }
        
        return maxX - minX + (MARGIN_X * 2) + getRenderDiagramBorderController().getXBorder() * 2;
    }
    
    /**
     * Same span rule as getPrintWidth on the vertical axis, plus both margins and the top and
     * bottom borders.
     */
    public int getPrintHeight() {
        final ObneTec[] cardArray = this._cardCollection.toCardArray();
        int minY = -1;
        int maxY = 0;
        for (int i = cardArray.length - 1; i >= 0; i--) {
            final ObneTec card = cardArray[i];
            int y = card.getY();
            
            maxY = Math.max(maxY, y + card.getHeight());
            if (minY == -1) {
                minY = y;
            } else {
                minY = Math.min(minY, y);
            }
        }
        
        RenderEditorBorderController renderDiagramBorderController = getRenderDiagramBorderController();
        return maxY - minY + (MARGIN_Y * 2) + renderDiagramBorderController.getTopBorder() + renderDiagramBorderController.getBottomBorder();
    }
    
    /**
     * The buffer is dropped only when the value actually changes, so repeated calls with the same
     * ratio keep the cached image.
     */
    public void setRatio(float ratio) {
        if (this._pageRatio != ratio) {
            this._pageRatio = ratio;
            this._printBuffer = null;
        }
    }

    public void setPrintZoomRatio(float ratio) {
        if (this._printRatio != ratio) {
            this._printRatio = ratio;
            this._printBuffer = null;
        }
    }
    
    /**
     * Accepted for PFPrintInterface and ignored; the print size comes from getPrintWidth and
     * getPrintHeight.
     */
    public void setPrintableSize(double width, double height) {
    }
    
    /**
     * Switches printOut to the buffered path and drops any old buffer; the component, when not
     * null, is used to create a volatile image.
     */
    public void preparePrintBuffer(Component component) {
        this._printBuffer = null;
        this._isUsePrintBuffer = true;
        this._printBufferComponent = component;
    }

    public void releasePrintBuffer() {
        this._printBuffer = null;
        this._isUsePrintBuffer = false;
    }
    
    /**
     * Buffer size is the unscaled print size times both ratios, truncated to int. Example: width
     * 321 at ratio 1.5 gives 481. The fill is done before scaling, so it covers the whole buffer
     * in device pixels.
     */
    private void paintToBuffer() {
        if (this._cardCollection.cardCount() == 0) {
            return;
        }

        int unscaledWidth = getPrintWidth();
        int unscaledHeight = getPrintHeight();

        double ratio = this._printRatio * this._pageRatio;
        int printBufferWidth = (int)(unscaledWidth * ratio);
        int printBufferHeight = (int)(unscaledHeight * ratio);
        
        Image printBuffer;
        if (this._printBufferComponent != null) {
            printBuffer = this._printBufferComponent.createVolatileImage(printBufferWidth, printBufferHeight);
        } else {
            printBuffer = new BufferedImage(printBufferWidth, printBufferHeight, BufferedImage.TYPE_4BYTE_ABGR);
        }

        Graphics2D g = (Graphics2D)printBuffer.getGraphics();
        
        if (this._printBackground == true) {
            g.setColor(getBackground());
            g.fillRect(0, 0, printBufferWidth, printBufferHeight);
        } else {
            g.setColor(Color.white);
            g.fillRect(0, 0, printBufferWidth, printBufferHeight);
        }
        
        g.scale(ratio, ratio);
        this._printBuffer = printBuffer;
        realPrintOut(g, getXTranslateForImage(), getYTranslateForImage());
        g.scale(1 / ratio, 1 / ratio);
    }
    
    /**
     * Reuses realPrintOut as the paint routine for the shared image-rendering delegate, so images
     * and prints draw the same content.
     */
    public Image renderDiagramAsImage(final RenderDiagramUIModelOptions options, final boolean limitSize) {
        return new EditorComponentImageRenderableRenderDiagramAsImageDelegate(this._editorComponentImageRenderable) {
            
            protected void realPrintOut(Graphics2D g, int xTranslate, int yTranslate) {
                ObneTecPane.this.realPrintOut(g, xTranslate, yTranslate);
            }
            
        }.renderDiagramAsImage(options, limitSize);
    }
    
    /**
     * Returns the leftmost card x minus the margin, so shifting by its negative puts that card at
     * x 10. Example: leftmost x 30 gives 20. With no cards it returns MARGIN_X.
     */
    public int getXTranslateForImage() {
        final ObneTec[] cards = this._cardCollection.toCardArray();
        if (cards != null && cards.length > 0) {
            final int len = cards.length;
            int minX = cards[0].getX();
            for (int i = 1; i < len; i++) {
                minX = Math.min(minX, cards[i].getX());
            }
            
            return minX - MARGIN_X;
        } else {
            return MARGIN_X;
        }
    }
    
    /**
     * Vertical counterpart of getXTranslateForImage: topmost card y minus the margin, or MARGIN_Y
     * with no cards.
     */
    public int getYTranslateForImage() {
        final ObneTec[] cards = this._cardCollection.toCardArray();
        if (cards != null && cards.length > 0) {
            final int len = cards.length;
            int minY = cards[0].getY();
            for (int i = 1; i < len; i++) {
                minY = Math.min(minY, cards[i].getY());
            }
            
            return minY - MARGIN_Y;
        } else {
            return MARGIN_Y;
        }
    }

    /**
     * Gradient and transparency settings are accepted for PFPrintInterface and have no effect in
     * this pane.
     */
    public void setPrintGradient(boolean f) {
    }

    public void setPrintTransparent(boolean f) {
    }
    
    /**
     * Stored unmapped; getRenderDiagramBorderController translates the value each time a border
     * controller is built.
     */
    public void setPrintBorderOption(final int printBorderOption) {
        this._printBorderOption = printBorderOption;
    }

    public void setPrintBackground(final boolean printBackground) {
        this._printBackground = printBackground;
    }

    /**
     * The container argument is not used, and any print failure is only logged at debug level.
     */
    public void printOut(Graphics g, Container container) {
        try {
            printOut(g);
        } catch (final Exception e) {
            LogFile.debug(e);
        }
    }

    /**
     * True once any card has been activated; nothing in this class sets _activeCard back to null.
     */
    public boolean hasSelection() {
        return this._activeCard != null;
    }
    
    /**
     * Expects an active card. The image is the card size plus borders, filled white; the border is
     * drawn, then the card is painted offset by the left and top border. The clip is reset to the
     * full image before the watermark is drawn, and the result goes to the system clipboard.
     */
    public void copySelectionAsImage(final int outMapBorderType, final boolean currentUsingAntialias, final boolean currentUsingTextAntialias) {
        final ObneTec card = this._activeCard;

        final int printWidth = card.getWidth();
        final int printHeight = card.getHeight();
        
        final RenderEditorBorderController renderDiagramBorderController = new RenderEditorBorderController();
        renderDiagramBorderController.init(outMapBorderType, new RenderCRCDiagramBorderComponent(this));
        final int xBorder = renderDiagramBorderController.getXBorder();
        final int drawWidth = printWidth + (xBorder * 2);
        final int topBorder = renderDiagramBorderController.getTopBorder();
        final int drawHeight = printHeight + (topBorder + renderDiagramBorderController.getBottomBorder());

        final BufferedImage image = new BufferedImage(drawWidth, drawHeight, BufferedImage.TYPE_4BYTE_ABGR);
        final Graphics2D g2d = image.createGraphics();
        if (currentUsingAntialias == true) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        if (currentUsingTextAntialias == true) {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);   
        }
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, drawWidth, drawHeight);
        renderDiagramBorderController.paintBorder(g2d, drawWidth, drawHeight, 0, 0);
       
        if (topBorder != 0 || xBorder != 0) {
            g2d.translate(xBorder, topBorder);
        }
        card.paint(g2d);
        if (topBorder != 0 || xBorder != 0) {
            g2d.translate(-xBorder, -topBorder);
        }
        g2d.setClip(0, 0, drawWidth, drawHeight);
        EditionController.instance().paintWaterMarkToGraphics(g2d, drawWidth, drawHeight);
        
        final ClipImage clipImage = new ClipImage(image);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(clipImage, null);
    }
    
    /**
     * Clipboard wrapper offering a single image flavor. Flavors are compared by identity, so only
     * the shared DataFlavor.imageFlavor instance is accepted, and any other flavor throws
     * UnsupportedFlavorException.
     */
    private class ClipImage implements Transferable {
    
        private DataFlavor _myFlavors[] = {DataFlavor.imageFlavor};
        private BufferedImage _myImage;
        
        public ClipImage(BufferedImage bi) {
            this._myImage = bi;
        }
    
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (flavor != DataFlavor.imageFlavor) {
                throw new UnsupportedFlavorException(flavor);
            }
            return this._myImage;
        }
    
        public DataFlavor[] getTransferDataFlavors() {
            return this._myFlavors;
        }
    
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor == DataFlavor.imageFlavor; 
        }
    }

    ApplicationService getApplicationService() {
        return this._applicationService;
    }
    
    ObneTecDiagramUIModel getCardDiagramUIModel() {
        return this._cardDiagramUIModel;
    }
    
    /** ObneTecDiagramListener. */
    private ObneTecDiagramListener[] _obneTecDiagramListeners;
    
    /**
     * The array is replaced by a copy one element longer on each add. A listener added twice is
     * stored twice and notified twice.
     */
    public void addObneTecDiagramListener(ObneTecDiagramListener listener) {
        if (this._obneTecDiagramListeners == null) {
            this._obneTecDiagramListeners = new ObneTecDiagramListener[] {listener};
        } else {
            final int len = this._obneTecDiagramListeners.length;
            final ObneTecDiagramListener[] newArray = new ObneTecDiagramListener[len + 1];
            System.arraycopy(this._obneTecDiagramListeners, 0, newArray, 0, len);
            newArray[len] = listener;
            this._obneTecDiagramListeners = newArray;
        }
    }

    /**
     * Removes only the first identical entry; removing the last remaining listener sets the array
     * back to null.
     */
    public void removeObneTecDiagramListener(ObneTecDiagramListener listener) {
        if (this._obneTecDiagramListeners != null) {
            
            int removedIndex = -1;
            final int len = this._obneTecDiagramListeners.length;
            for (int i = 0; removedIndex == -1 && i < len; i++) {
                if (listener == this._obneTecDiagramListeners[i]) {
                    removedIndex = i;
                }
            }
            
            if (removedIndex >= 0) {
                if (len == 1) {
                    this._obneTecDiagramListeners = null;
                } else {
                    final ObneTecDiagramListener[] newArray = new ObneTecDiagramListener[len - 1];
                    System.arraycopy(this._obneTecDiagramListeners, 0, newArray, 0, removedIndex);
                    System.arraycopy(this._obneTecDiagramListeners, removedIndex + 1, newArray, removedIndex, len - removedIndex - 1);
                    this._obneTecDiagramListeners = newArray;
                }
            }
        }
    }
    
    /**
     * Calls each registered listener in registration order with this pane; when none are
     * registered nothing happens.
     */
    void fireModified() {
        if (this._obneTecDiagramListeners != null) {
            final int len = this._obneTecDiagramListeners.length;
            for (int i = 0; i < len; i++) {
                this._obneTecDiagramListeners[i].diagramModified(this);
            }
        }
    }

    /**
     * Accepted for PFPrintInterface and ignored.
     */
    public void setPrintImageableSize(double width, double height) {
        
    }

    public JScrollBar getHScrollBar() {
        return getContentScrollPane().getHorizontalScrollBar();
    }

    public JScrollBar getVScrollBar() {
        return getContentScrollPane().getVerticalScrollBar();
    }
    
    public void prepareDisposeForPrinting() {}

    /**
     * Nickname of the diagram's parent model, or null when the diagram has no parent.
     */
    public final String getParentPackage() {
        String ret = null;
        MetaModelElement parentMetaModelElement = getCardDiagramUIModel().getParentModel();
        if (parentMetaModelElement != null) {
            ret = parentMetaModelElement.getNickname();
        }
        return ret;
    }
    
    /**
     * Full name with nickname of the diagram's parent model, or null when there is no parent.
     */
    public final String getParentHierarchy() {
        String ret = null;
        MetaModelElement parentMetaModelElement = getCardDiagramUIModel().getParentModel();
        if (parentMetaModelElement != null) {
            ret = MetaModelUtil.getMetaModelProxyFullNameWithNickname(parentMetaModelElement);
        }
        return ret;
    }
    
    /**
     * Select and scroll to ObneTec which refers the specified ObneTecDiagramElement.
     * @param diagramElement
     */
    public void selectAndScrollToDiagramElement(DiagramElement diagramElement) {
        // Matches by identity on the card's diagram element. A matching card is activated without
        // being marked modified, then scrolled into view both inside itself and within the content
        // scroll pane at a 10 x 10 area at its location.
        if (diagramElement != null) {
            ObneTec[] cards = this._cardCollection.toCardArray();
            if (cards != null) {
                for (int i = 0; i < cards.length; i++) {
                    ObneTec card = cards[i];
                    if (diagramElement == card.getDiagramElement()) {
                        activeCard(card, false);
                        card.scrollRectToVisible(new Rectangle(0, 0, card.getWidth(), card.getHeight()));
                        this._contentScrollPane.scrollRectToVisible(new Rectangle(card.getX(), card.getY(), 10, 10));
                    }
                }
            }
        }
    }
    
    /**
     * Needs both the global feature flag and the model's permission, and reads the model, so it
     * must not run before a model is set.
     */
    public final boolean isModifiable() {
        return FeatureConstants._canModify && this._cardDiagramUIModel.isAllowModify();
    }
    
    public DiagramUIModel getDiagramUIModel() {
        return this._cardDiagramUIModel;
    }

    public void addComponentForPreview(Component component) {
        // Uses the current component count as the layer number, so each preview component sits
        // above those added earlier. Example: with 3 components present, the new one goes to layer
        // 3.
        this._contentPane.add(component, new Integer(this._contentPane.getComponentCount()));
    }
    
    public void removeComponentForPreview(Component component) {
        this._contentPane.remove(component);
    }
    
    /**
     * Makes the content pane and every descendant non-focusable and strips all mouse, motion,
     * wheel and key listeners from them; this class has no method that adds them back.
     */
    public void disableModification() {
        disableModificationImpl(this._contentPane);
    }

    private void disableModificationImpl(Component component) {
        component.setFocusable(false);

        MouseListener[] mouseListeners = component.getMouseListeners();
        if (mouseListeners != null) {
            for (int j = 0; j < mouseListeners.length; j++) {
                component.removeMouseListener(mouseListeners[j]);
            }
        }
        MouseMotionListener[] mouseMotionListeners = component.getMouseMotionListeners();
        if (mouseMotionListeners != null) {
            for (int j = 0; j < mouseMotionListeners.length; j++) {
                component.removeMouseMotionListener(mouseMotionListeners[j]);
            }
        }
        MouseWheelListener[] mouseWheelListeners = component.getMouseWheelListeners();
        if (mouseWheelListeners != null) {
            for (int j = 0; j < mouseWheelListeners.length; j++) {
                component.removeMouseWheelListener(mouseWheelListeners[j]);
            }
        }
        KeyListener[] keyListener = component.getKeyListeners();
        if (keyListener != null) {
            for (int j = 0; j < keyListener.length; j++) {
                component.removeKeyListener(keyListener[j]);
            }
        }

        if (component instanceof Container) {
            final Component[] children = ((Container)component).getComponents();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    disableModificationImpl(children[i]);
                }
            }
        }
    }

}
