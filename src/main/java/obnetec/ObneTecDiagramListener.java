/*
 * Callback through which a card pane reports that its diagram was modified.
 */
package obnetec;

public interface ObneTecDiagramListener {
	
	public void diagramModified (ObneTecPane cardPane);

}
