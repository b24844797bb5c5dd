/*
 * Draws a card's bottom strip, with a status text label in the centre and a fixed square label on
 * the east side that paints a diagonal resize grip only when the pane is modifiable. A pane that
 * is not modifiable gets a plain label of the same size, so the layout does not change.
 * getResizeLabel exposes that corner label, and setStatusText updates the text.
 */
package obnetec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

import uiwidgets.util.InstallerUIConstants;

import util.ScreenUtil;

/**
 * StatusBar
 */
public class ObneTecStatusBar extends JComponent {
    private JLabel _label;
    private JLabel _resizeLabel;

    public ObneTecStatusBar( ObneTecPane pane ){
    	setLayout( new BorderLayout() );
    	setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED ) );
    	
        // A single space gives the label a text line's height even before any status text is set.
        _label = new StatusLabel( " " );
        CRCUIConstants.applyComponentSetting( _label );
        if( pane.isModifiable() ){
        	_resizeLabel = new JLabel(){
        		public void paint( Graphics g ){
        			InstallerUIConstants.EnsureAntialiasing ea = new InstallerUIConstants.EnsureAntialiasing( g );
        			InstallerUIConstants.EnsureScaledStroke  ess = new InstallerUIConstants.EnsureScaledStroke( g );

                    int width = getWidth();
                    int height = getHeight();
                    int offset = 0;
                    
        			// draw the diagonal resize grip in the bottom right corner
        			int unit = ScreenUtil.getInstance().getScaledInt( 2 );
        			// Three groups of two gray diagonal lines and one white line; offset grows by
        			// unit before each group and by one after each gray line. With unit 2 the gray
        			// lines sit at 2, 3, 6, 7, 10 and 11 and the white ones at 4, 8 and 12.
        			for( int i = 0; i < 3; ++i ){
        				offset += unit;
        				g.setColor( Color.GRAY );
        				for( int j = 0; j < 2; ++j ){
        					g.drawLine( width - offset, height, width, height - offset );
        					++offset;
        				}
        				g.setColor( Color.WHITE );
        				g.drawLine( width - offset, height, width, height - offset );
        			}

        			// Restores the stroke and antialiasing settings that the helpers changed on
        			// this Graphics.
        			ess.rollback(); ea.rollback();
        		}
        	};
        	CRCUIConstants.applyComponentSetting( _resizeLabel );
        } else {
        	_resizeLabel = new JLabel();
        	CRCUIConstants.applyComponentSetting( _resizeLabel );
        }
        // The preferred size is copied from the scaled 15x15 size, so BorderLayout gives the east
        // cell that fixed width.
        _resizeLabel.setSize( ScreenUtil.getInstance().getScaledDimension( 15, 15 ) );
        _resizeLabel.setPreferredSize( _resizeLabel.getSize() );

        add( _label, BorderLayout.CENTER );
        add( _resizeLabel, BorderLayout.EAST );
    }

    protected JLabel getResizeLabel(){
    	return _resizeLabel;
    }
    
    protected void setStatusText( String text ){
        // Null or empty text becomes a single space, the same placeholder the constructor uses.
        if( text == null || text.length() == 0 ){
            text = " ";
        }
        _label.setText( text );
    }

    /**
     * Fills the whole bounds with the background color before the border and children are painted.
     */
    public void paint( Graphics graphics ){
    	graphics.setColor( getBackground() );
    	graphics.fillRect( 0, 0, getWidth(), getHeight() );
		super.paint( graphics );
    }

    private class StatusLabel extends JLabel implements ICRCPrintableComponent{
    	private boolean _forPrint;
    	
    	public StatusLabel( String text ){
    		super( text );
    	}
    	
    	public void setForPrint( boolean flag ){
    		_forPrint = flag;
    	}
    	
		public boolean isForPrint(){
			return _forPrint;
		}
		
		/**
		 * In print mode the text is cleared for the duration of the paint and then restored, so a
		 * print shows the label without its status text.
		 */
		public void paint( Graphics g ){
			String text = null;
			if( isForPrint() ){
				text = getText();
				setText( "" );
			}
			super.paint( g );
			if( text != null ){
				setText( text );
			}
		}
    }
}
