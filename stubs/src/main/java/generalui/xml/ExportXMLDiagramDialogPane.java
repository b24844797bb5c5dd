// Stand-in for the host's generalui.xml.ExportXMLDiagramDialogPane: the export-to-XML entry point.
package generalui.xml;

import java.awt.Component;
import java.util.Arrays;
import java.util.stream.Collectors;

import util.LogFile;

import vpmodel.VPUMLProject;
import vpmodel.modelexporter.ModelNavigatingActionService;
import vpmodel.vpuimodel.DiagramUIModel;

/**
 * Exports diagrams to XML. The host asks for a file and writes it; the stand-in records the
 * diagrams in lastExported and logs them.
 */
public final class ExportXMLDiagramDialogPane {

    /** The diagrams most recently handed over for XML export, for tests to check the hand-off. */
    public static DiagramUIModel[] lastExported;

    private ExportXMLDiagramDialogPane() {}

    public static void exportXML(Component owner, VPUMLProject project, boolean modal, DiagramUIModel[] diagrams,
            ModelNavigatingActionService navigatingService) {
        lastExported = diagrams;
        LogFile.debug("Export XML requested for " + diagrams.length + " diagram(s): "
                + Arrays.stream(diagrams).map(DiagramUIModel::getNickname).collect(Collectors.joining(", ")));
    }
}
