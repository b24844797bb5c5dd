package obnetec.dragdrop;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import util.LogFile;

/**
 * Starts a drag that carries the marker for a new CRC card.
 */
public class NewCardDragGestureListener implements DragGestureListener {
  /**
   * The string placed on the clipboard for the drag; a drop target identifies a new-card drag by
   * comparing the transferred text with this value.
   */
  public static final String NEW_CRC_CARD = "New CRC Card";

  public void dragGestureRecognized(DragGestureEvent event) {
    // The drag starts with the copy cursor; the transferable carries only the marker text, so
    // nothing at the source is consumed by a drop.
    event.startDrag(DragSource.DefaultCopyDrop, new StringSelection(NEW_CRC_CARD),
        new MyDragSourceListener());
  }

  /**
   * Listens to changes of a drag operation.
   */
  private static class MyDragSourceListener implements DragSourceListener {

    /**
     * This method is invoked to signify that the Drag and Drop operation is
     * complete.
     * 
     * @param dsde The drag source drop event.
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {

      // Only a successful move would affect the source; a copy or a failed drop leaves it
      // untouched and logs nothing.
      if (dsde.getDropSuccess()) {
        if (dsde.getDropAction() == DnDConstants.ACTION_MOVE) {
          LogFile.warning("MOVE: remove node");
        }
      }
    }

    /**
     * Sets the drag cursor according to the drop action.
     * 
     * @param dsde The drag source drag event.
     */
    public void dragEnter(DragSourceDragEvent dsde) {

      DragSourceContext dragSourceContext = dsde.getDragSourceContext();
      int dropAction = dsde.getDropAction();

      // Copy is tested before move, so an action allowing both shows the copy cursor; an action
      // with neither shows the no-drop cursor.
      if ((dropAction & DnDConstants.ACTION_COPY) != 0) {
        dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
      } else if ((dropAction & DnDConstants.ACTION_MOVE) != 0) {
        dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
      } else {
        dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
      }
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }
  }
}
