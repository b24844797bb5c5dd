package obnetec;

/**
 * A component of a card that draws a print version of itself while the pane prints or renders
 * the diagram as an image: no selection tint, no status text and the like. The pane sets the
 * flag on every printable component of a card before painting it and clears it afterwards.
 */
public interface ICRCPrintableComponent {

	/**
	 * Sets whether the component is painted for print.
	 * 
	 * @param forPrint true while the component is painted for print, false otherwise.
	 */
	public void setForPrint(boolean forPrint);

	/**
	 * Returns whether the component is painted for print.
	 * 
	 * @return true while the component is painted for print, false otherwise.
	 */
	public boolean isForPrint();
}
