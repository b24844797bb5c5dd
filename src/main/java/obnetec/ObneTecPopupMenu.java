/*
 * Builds the right-click menu for a card's table, with Show/Hide toggles for its rows, an Add
 * submenu of child types, Remove, Move Up/Down, Fit to size and Delete. The fixed items and the
 * Show/Hide check items are built once in the constructor. Each show call stops any cell edit,
 * stores the row under the given point in _selectedRowIndex, and rebuilds or hides the
 * row-dependent entries before the menu appears. The Remove and Move listeners read that stored
 * index when they fire, so they act on the row found by the latest show. Every action first asks
 * the card's modifiable support and does nothing if it refuses; changes are made on the card's
 * meta-model element rather than on the table.
 */
package obnetec;

import obnetec.model.Row;
import obnetec.model.RowBlock;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellEditor;

import resourcehandler.ToolBarIcons;

import userlanguage.LanguageController;

import util.LogFile;

import vpmodel.metamodel.MetaModelElement;
import vpmodel.metamodel.MetaModelElementCollectionImpl;

public class ObneTecPopupMenu extends JPopupMenu {
    
    private final ObneTec _card;
    private final ObneTecPopupMenuMouseListener _listener;
    private final ActionListener _addChildModelActionListener;
    
    /**
     * Table row under the point at the last show, or -1 when the point hit no row; the Remove and
     * Move listeners read it later.
     */
    private int _selectedRowIndex;
    
    private JMenuItem 	_showHideRowMenuItem;
    private JMenuItem 	_addRowMenu;
    private JMenuItem 	_removeRowMenuItem;
    private JMenuItem 	_moveRowMenu;
    private JMenuItem 	_moveUpMenuItem;
    private JMenuItem 	_moveDownMenuItem;
    private JMenuItem 	_cardFitToSizeMenuItem;
    private JMenuItem 	_deleteCardMenuItem;

    public ObneTecPopupMenu( ObneTec card ){
    	super();
    	_card = card;
        _listener = new ObneTecPopupMenuMouseListener( this );
        // A single AddChildListener is shared by every Add item and works out which item fired
        // from the event source.
        _addChildModelActionListener = new AddChildListener( card );
        
        LanguageController language = LanguageController.instance();
        
        // Show/Hide, Add and Move are JMenu instances held in JMenuItem fields so that they can
        // carry submenu items.
        _showHideRowMenuItem  	= new JMenu( language.getString( "Show/Hide" ) );
        _showHideRowMenuItem.setIcon( ToolBarIcons.EMPTY_IMAGE );
        _addRowMenu  		= new JMenu( language.getString( "Add" ) );
        _addRowMenu.setIcon( ToolBarIcons.EMPTY_IMAGE );
        _removeRowMenuItem  = new JMenuItem( language.getString( "Remove" ), ToolBarIcons.EMPTY_IMAGE );
        _moveRowMenu 		= new JMenu( language.getString( "Move" ) );
        _moveRowMenu.setIcon( ToolBarIcons.EMPTY_IMAGE );
        _moveUpMenuItem 	= new JMenuItem( language.getString( "Up" ) );
        _moveDownMenuItem 	= new JMenuItem( language.getString( "Down" ) );
        _cardFitToSizeMenuItem  	= new JMenuItem( language.getString( "Fit to size" ), ToolBarIcons.EMPTY_IMAGE );
        _deleteCardMenuItem  	= new JMenuItem( language.getString( "Delete" ), ToolBarIcons.EMPTY_IMAGE );
        
        add( _showHideRowMenuItem 	);
        add( _addRowMenu 			);
        add( _moveRowMenu 			);
        add( _removeRowMenuItem 	);
        _moveRowMenu.add( _moveUpMenuItem 		);
        _moveRowMenu.add( _moveDownMenuItem 	);
        addSeparator();
        add( _cardFitToSizeMenuItem 	);
        add( _deleteCardMenuItem 		);
        
        // The Show/Hide list reflects the rows present at construction time, and show does not
        // rebuild it; a null row array gives an empty submenu.
        Row[] rows = _card.getCRCModel().toRowArray();
        int rowCount = ( rows == null ) ? 0 : rows.length;
        for( int i = 0; i < rowCount; ++i ){
        	Row row = rows[ i ];
        	ContainRowCheckBoxMenuItem item = 
        		new ContainRowCheckBoxMenuItem( row );
        	// Each check item starts ticked or unticked according to row.shouldDisplay().
        	item.setSelected( row.shouldDisplay() );
        	item.addActionListener( 
        		new ShowHideActionListener( _card, item ) );
        	_showHideRowMenuItem.add( item );
        }
        
        _removeRowMenuItem.addActionListener( new RemoveChildListener() );
        _moveUpMenuItem.addActionListener( new MoveChildUpListener() );
        _moveDownMenuItem.addActionListener( new MoveChildDownListener() );
        _cardFitToSizeMenuItem.addActionListener( 
        	new ActionListener(){
			    public void actionPerformed( ActionEvent e ){
				    // When checkModifiable returns false the action stops before the card is
				    // touched; the Delete handler and every listener below use the same guard.
				    if( !_card.getEditorModifiableSupport().checkModifiable() ){
				        return;
				    }
		            _card.fitToSize();
			    }
        	});
        _deleteCardMenuItem.addActionListener( 
        	new ActionListener(){
			    public void actionPerformed( ActionEvent e ){
				    if( !_card.getEditorModifiableSupport().checkModifiable() ){
				        return;
				    }
		            _card.delete();
			    }
        	});
    }
    
    private CRCTable getTable(){
        return _card.getTable();
    }

    public ObneTecPopupMenuMouseListener getListener(){
    	return _listener;
    }
    
    /**
     * The extra point p is used only to find the row under the pointer, while x and y place the
     * menu.
     */
    public void show( Component invoker, int x, int y, Point p ){
        LanguageController language = LanguageController.instance();
        
        CRCTable table = getTable();
        // Ends any active cell edit before rows are read, so the row lookup below is not made
        // while an editor is open.
        table.editingStopped( null );
        CRCTableModel model = (CRCTableModel) table.getModel();

        // rowAtPoint gives -1 outside every row, and in that case only the always-visible entries
        // are shown.
        _selectedRowIndex = table.rowAtPoint( p );
        // The row-dependent entries are cleared and hidden on every call so that nothing from an
        // earlier show remains visible.
        _addRowMenu.removeAll();
        _addRowMenu.setVisible( false );
        _removeRowMenuItem.setVisible( false );
        _moveRowMenu.setVisible( false );
        
        if( _selectedRowIndex != -1 ){
        		Row selectedRow = model.getRow( _selectedRowIndex );
        		
        		RowBlock parentRow = selectedRow.getParentRow();
        		// Climbs to the outermost RowBlock ancestor, and addRowMenuSetting then scans that
        		// whole subtree; for a row in block B nested in block A, Add can offer types for
        		// A, B and any other block inside A.
        		if( parentRow != null ){
        			while( parentRow.getParentRow() != null ){
        				parentRow = parentRow.getParentRow();
        			}
        			addRowMenuSetting( parentRow, model.getMultipleRows() );
        		}
        		// Remove appears only for rows marked multiple, and its label becomes the
        		// localized "Remove", a space, and the localized display name of the row.
        		if( selectedRow.isMultiple() ){
        			_removeRowMenuItem.setVisible( true );
        			_removeRowMenuItem.setText( language.getString( "Remove" ) + " " + language.getString( selectedRow.getDisplayName() ) );
        		}
        		boolean canMoveUp   = table.canMoveUp( _selectedRowIndex );
        		boolean canMoveDown = table.canMoveDown( _selectedRowIndex );
        		// The Move submenu is shown when at least one direction is possible, and the
        		// direction that is not possible is disabled.
        		if( canMoveUp || canMoveDown ){
        			_moveRowMenu.setVisible( true );
        			_moveUpMenuItem.setEnabled( canMoveUp );
        			_moveDownMenuItem.setEnabled( canMoveDown );
        		} else {
        			_moveRowMenu.setVisible( false );
        		}
        }
        super.show( invoker, x, y );
    }
    
    /**
     * For the given block, adds at most one Add item: the first MultipleRow whose parent block has
     * the same name. Blocks are matched by name, not by identity. It then recurses into every
     * nested RowBlock, so each block in the subtree can contribute its own item, each created
     * under the card's element.
     */
    private void addRowMenuSetting( RowBlock parentRow, Row.MultipleRow[] multipleRows ){
    	String parentRowName = parentRow.getName();
    	for( int i = 0, length = multipleRows.length; i < length; i++ ){
    		Row.MultipleRow multipleRow = multipleRows[ i ];
    		RowBlock multipleRowParent = multipleRow.parentRow;
    		if( multipleRowParent != null && multipleRowParent.getName().equals( parentRowName ) ){
    			JMenuItem item = 
    				new CreateChildMenuItem( 
    					_card.getCRCModel().getMetaModelElement(), 
    					multipleRow.modelType, 
    					multipleRow.row.getDisplayName() );
    			item.addActionListener( _addChildModelActionListener );
    			_addRowMenu.add( item );
    			_addRowMenu.setVisible( true );
    			// Stops after the first match, so one block never adds two items.
    			break;
    		}
    	}
    	Row[] childRows = parentRow.toRowArray();
    	// A null child array is treated as empty, which ends the recursion.
    	int childRowsCount = ( childRows == null ) ? 0 : childRows.length;
    	for( int j = 0; j < childRowsCount; ++j ){
    		if( childRows[ j ] instanceof RowBlock ){
    			addRowMenuSetting( 
    				(RowBlock) childRows[ j ], 
    				multipleRows );
    		}
    	}
    }
    
    /**
     * Static nested class, so it works only through the card it is given.
     */
    private static class AddChildListener implements ActionListener{
        private ObneTec _card;
    	public AddChildListener( ObneTec card ){
        	_card = card;
    	}
    	public void actionPerformed( ActionEvent e ){
    		if( !_card.getEditorModifiableSupport().checkModifiable() ){
    			return;
    		}
            // The cast holds because addRowMenuSetting registers this listener only on
            // CreateChildMenuItem items.
            CreateChildMenuItem item = (CreateChildMenuItem) e.getSource();
            // The child is created under the parent model the item carries, using the item's model
            // type; a null result skips the selection step.
            MetaModelElement newElement = item.getParentModel().createChild( item.getChildModelType() );
            try{
        		if( newElement != null ){
        			CRCTable table = _card.getTable();
        			// The new element's row is found by its id; a result of -1 means the table has
        			// no row for it, and nothing is selected.
        			int index = table.indexOfRow( newElement.getId() );
        			if( index > -1 ){
                		table.getSelectionModel().setSelectionInterval( index, index );
        				// Starts editing column 0 of the new row, and when the editor is a
        				// CRCTableCellEditor its text area takes focus so the user can type at
        				// once.
        				table.editCellAt( index, 0 );

                        TableCellEditor cellEditor = table.getCellEditor();
                        if( cellEditor instanceof CRCTableCellEditor ){
                        	((CRCTableCellEditor) cellEditor).getTextArea().requestFocus();
                        }

        			}
        		}
            } catch( Exception ex ){
            	// A failure while selecting or editing is logged as a warning, and the element
            	// that was already created stays.
            	LogFile.warning( ex );
            }
    	}    		
    }
    
    /**
     * Removes the child element behind the row found at the last show; rows without an ID have no
     * backing child and are left alone.
     */
    private class RemoveChildListener implements ActionListener{
    	public void actionPerformed( ActionEvent e ){
    		if( !_card.getEditorModifiableSupport().checkModifiable() ){
    			return;
    		}
            MetaModelElement parent = _card.getCRCModel().getMetaModelElement();
    	    CRCTableModel tableModel = (CRCTableModel) _card.getTable().getModel();
    	    Row row = tableModel.getRow( _selectedRowIndex );
    	    if( row.getID() != null ){
            	parent.removeChild( parent.getChildById( row.getID() ) );
    	    }
    	}
    }

    /**
     * Swaps the selected child with the child before it, using the index from indexOfChild and
     * getChildAt for the same model type, then passes the full rebuilt list to reorderChildren.
     * For example, children [a, b, c] with c selected give previousChild b and the new order [a,
     * c, b]. The same Row object is then looked up again and reselected, because its index has
     * changed.
     */
    private class MoveChildUpListener implements ActionListener{
    	public void actionPerformed( ActionEvent e ){
    		if( !_card.getEditorModifiableSupport().checkModifiable() ){
    			return;
    		}
    		MetaModelElement parent = _card.getCRCModel().getMetaModelElement();
    	    CRCTableModel model = (CRCTableModel) _card.getTable().getModel();
    	    Row row = model.getRow( _selectedRowIndex );
    	    if( row.getID() != null ){
        		MetaModelElement child = parent.getChildById( row.getID() );
        		int currentIndex = parent.indexOfChild( child );
        		// Index 0 is the first child, so there is nothing above it to swap with.
        		if( currentIndex > 0 ){
        			MetaModelElement previousChild = 
        				parent.getChildAt( child.getModelType(), currentIndex - 1 );
        			MetaModelElementCollectionImpl children = 
        				new MetaModelElementCollectionImpl();
        			MetaModelElement[] elements = parent.toChildrenArray();
        			int elementCount = ( elements == null ) ? 0 : elements.length;
        			// swap the child with its predecessor, keep the rest in order
        			for( int i = 0; i < elementCount; ++i ){
        				if( elements[ i ] == previousChild ){
        					children.addMetaModelElement( child );
        				} else if( elements[ i ] == child ){
        					children.addMetaModelElement( previousChild );
        				} else {
        					children.addMetaModelElement( elements[ i ] );
        				}
        			}
                    parent.reorderChildren( children );
        			int rowIndex = model.indexOfRow( row );
        			if( rowIndex > -1 ){
        				_card.getTable().setRowSelectionInterval( rowIndex, rowIndex );
        			}
        		}
    	    }
    	}
    }

    /**
     * Mirror of the move-up listener, swapping the child with the next child of the same model
     * type; for example, [a, b, c] with a selected becomes [b, a, c].
     */
    private class MoveChildDownListener implements ActionListener{
    	public void actionPerformed( ActionEvent e ){
    		if( !_card.getEditorModifiableSupport().checkModifiable() ){
    			return;
    		}
    		MetaModelElement parent = _card.getCRCModel().getMetaModelElement();
    	    CRCTableModel model = (CRCTableModel) _card.getTable().getModel();
    	    Row row = model.getRow( _selectedRowIndex );
    	    if( row.getID() != null ){
        		MetaModelElement child = parent.getChildById( row.getID() );
        		int currentIndex = parent.indexOfChild( child );
        		// The upper bound is the number of children of this model type minus one, so the
        		// last child of that type is not moved.
        		if( currentIndex < ( parent.childrenCount( child.getModelType() ) - 1 ) ){
        			MetaModelElement nextChild = 
        				parent.getChildAt( child.getModelType(), currentIndex + 1 );
        			MetaModelElementCollectionImpl children = 
        				new MetaModelElementCollectionImpl();
        			MetaModelElement[] elements = parent.toChildrenArray();
        			int elementsCount = ( elements == null ) ? 0 : elements.length;
        			// swap the child with its successor, keep the rest in order
        			for( int i = 0; i < elementsCount; ++i ){
        				if( elements[ i ] == nextChild ){
        					children.addMetaModelElement( child );
        				} else if( elements[ i ] == child ){
        					children.addMetaModelElement( nextChild );
        				} else {
        					children.addMetaModelElement( elements[ i ] );
        				}
        			}
        			parent.reorderChildren( children );
        			// The row is found again after the reorder, since the move has changed its
        			// index.
        			int rowIndex = model.indexOfRow( row );
        			if( rowIndex > -1 ){
        				_card.getTable().setRowSelectionInterval( rowIndex, rowIndex );
        			}
        		}
    	    }
    	}
    }
    
}
