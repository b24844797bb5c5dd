// Stand-in for the host's vpmodel.vpuimodel.SlicableDiagram: a diagram printed in slices.
package vpmodel.vpuimodel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;

/**
 * What the host's sliced printing asks of a diagram.
 */
public interface SlicableDiagram {

    Color getBackground();

    void printOutImpl(Graphics2D g, boolean isSelectedOnly, Container container);

    boolean isPaintWatermarks();

    void preparePrintOut();

    void afterPrintOut();
}
