/*
 * Builds a card's header: a black line border around a class-name field that fills the bar and has
 * a fixed light-blue background; getNameField gives callers that field.
 */
package obnetec;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

import uiwidgets.util.BorderUtil;

public class ObneTecTitleBar extends JComponent {
    
    private final static Color CLASS_NAME_FIELD_BG = new Color( 128, 196, 255 );

    private ObneTecClassNameField _nameField;

    public ObneTecTitleBar( ObneTec card ){
    	setLayout( new BorderLayout() );
    	setOpaque( true );
    	setBorder( BorderUtil.createLineBorder( Color.BLACK ) );
        _nameField = new ObneTecClassNameField( card );
        _nameField.setBackground( CLASS_NAME_FIELD_BG );
        add( _nameField, BorderLayout.CENTER );
    }

    protected ObneTecClassNameField getNameField(){
    	return _nameField;
    }
}
