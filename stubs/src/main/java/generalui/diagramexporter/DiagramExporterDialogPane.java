// Stand-in for the host's generalui.diagramexporter.DiagramExporterDialogPane: the export-as-image dialog content.
package generalui.diagramexporter;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;

import util.LogFile;

import vpmodel.vpuimodel.DiagramUIModel;
import vpmodel.vpuimodel.UIModelRepository;

/**
 * The pane of the host's "Export as Image" dialog. The stand-in lists the diagrams it was handed
 * and records them in lastDiagrams; the host would render and save them.
 */
public class DiagramExporterDialogPane extends JPanel {

    /** The diagrams most recently handed to an exporter pane, for tests to check the hand-off. */
    public static DiagramUIModel[] lastDiagrams;

    public DiagramExporterDialogPane(UIModelRepository repository, DiagramUIModel[] diagrams) {
        lastDiagrams = diagrams;
        String names = Arrays.stream(diagrams).map(DiagramUIModel::getNickname).collect(Collectors.joining(", "));
        add(new JLabel("Export as image: " + names));
        LogFile.debug("Export as image requested for " + diagrams.length + " diagram(s): " + names);
    }
}
