// Stand-in for the host's vpmodelgenericui.opendocspipeline.OpenDocsPipeline: sends diagrams to the host's document pipeline.
package vpmodelgenericui.opendocspipeline;

import java.awt.Component;

import javax.swing.Icon;

import resourcehandler.ToolBarIcons;

import util.LogFile;

import vpmodel.vpuimodel.DiagramUIModel;

/**
 * Sends a diagram to the host's document pipeline. The stand-in records the diagram in lastSent and logs it.
 */
public final class OpenDocsPipeline {

    /** The diagram most recently sent, for tests to check the hand-off. */
    public static DiagramUIModel lastSent;

    private OpenDocsPipeline() {}

    /** Any diagram can be sent. */
    public static boolean isSupportSendToOpenDocsPipeline(DiagramUIModel diagram) {
        return diagram != null;
    }

    public static String getSendToOpenDocsPipelineText() {
        return "Send to Document Pipeline";
    }

    public static Icon getSendToOpenDocsPipelineImageIcon() {
        return ToolBarIcons.EMPTY_IMAGE;
    }

    public static void sendToOpenDocsPipeline(Component invoker, DiagramUIModel diagram) {
        lastSent = diagram;
        LogFile.debug("Diagram sent to the document pipeline: " + diagram.getNickname());
    }
}
