// Stand-in for the host's vpmodelui.diagram.DiagramUIModelPane: the specification pane of a diagram.
package vpmodelui.diagram;

import javax.swing.JLabel;
import javax.swing.JPanel;

import vpmodel.vpuimodel.DiagramUIModel;

/**
 * The content of a diagram's specification dialog. The stand-in shows the diagram's name.
 */
public class DiagramUIModelPane extends JPanel {

    public DiagramUIModelPane(DiagramUIModel diagram) {
        add(new JLabel("Specification of " + diagram.getNickname()));
    }

    /** Selects the specification tab to show; the stand-in has no tabs, so there is nothing to select. */
    public void setSelectedTab(int tabIndex) {}
}
