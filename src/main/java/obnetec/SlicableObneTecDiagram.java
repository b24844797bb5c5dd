/*
 * Adapts an ObneTec pane to the SlicableDiagram interface for printing: output goes to the pane's
 * printOut on a white background with watermarks on, ignoring the selected-only flag, while
 * preparation and cleanup do nothing.
 */
package obnetec;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;

import vpmodel.vpuimodel.SlicableDiagram;

public class SlicableObneTecDiagram implements SlicableDiagram {
    
    private ObneTecPane _cardPane;
    
    public SlicableObneTecDiagram(ObneTecPane cardPane) {
        _cardPane = cardPane;
    }
    
    public Color getBackground() {
        return Color.WHITE;
    }
    
    public void printOutImpl(Graphics2D g2d, boolean isSelectedOnly, Container container) {
        _cardPane.printOut(g2d, container);
    }
    
    public boolean isPaintWatermarks()
    {
        return true;
    }
    
    public void preparePrintOut() {
    }
    
    public void afterPrintOut() {
    }
}
