// Stand-in for the host's printingframework.PFPrintInterface: what the host's printing asks of a diagram editor.
package printingframework;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JScrollBar;

/**
 * A diagram editor that the host can print and preview: page naming, size, scaling, buffering,
 * the painting itself, and copying the selection as an image.
 */
public interface PFPrintInterface {

    String getPrintingID();

    String getPageName();

    Icon getPageIcon();

    String getParentPackage();

    String getParentHierarchy();

    int getPrintWidth();

    int getPrintHeight();

    int getXTranslateForImage();

    int getYTranslateForImage();

    void setRatio(float ratio);

    void setPrintZoomRatio(float ratio);

    void setPrintableSize(double width, double height);

    void setPrintImageableSize(double width, double height);

    void setPrintGradient(boolean gradient);

    void setPrintTransparent(boolean transparent);

    void setPrintBorderOption(int printBorderOption);

    void setPrintBackground(boolean printBackground);

    void preparePrintBuffer(Component component);

    void releasePrintBuffer();

    void printOut(Graphics graphics) throws Exception;

    void printOut(Graphics graphics, Container container);

    void prepareDisposeForPrinting();

    JScrollBar getHScrollBar();

    JScrollBar getVScrollBar();

    void addComponentForPreview(Component component);

    void removeComponentForPreview(Component component);

    boolean hasSelection();

    /** Copies the selection to the clipboard as an image, framed with the given border option. */
    void copySelectionAsImage(int borderOption, boolean antialias, boolean textAntialias);
}
