package obnetec;

import printingframework.RenderEditorBorderComponent;

import vpmodel.vpuimodel.ObneTecDiagramUIModel;

/**
 * Gives the border painter of the printing framework the information about the diagram it draws
 * in the border, when the pane prints or copies a card as an image.
 */
public class RenderCRCDiagramBorderComponent implements RenderEditorBorderComponent {

	private final ObneTecPane _cardPane;

	public RenderCRCDiagramBorderComponent(ObneTecPane cardPane) {
		_cardPane = cardPane;
	}

	/**
	 * Returns the nickname of the pane's diagram, or null when the pane has no diagram.
	 */
	public String getDiagramName() {
		ObneTecDiagramUIModel diagramUIModel = _cardPane.getCardDiagramUIModel();
		// A pane without a diagram gives null, not an empty name.
		if (diagramUIModel == null) {
			return null;
		}
		return diagramUIModel.getNickname();
	}
}
