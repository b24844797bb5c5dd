/*
 * Paints a Cell's border as solid lines in the cell's display widths and colours, with the Cell
 * supplied through setCell before use. Insets equal those widths plus one pixel of padding left
 * and right; with no cell there is only that padding and nothing is drawn.
 */
package obnetec;

import obnetec.model.Cell;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

import uiwidgets.util.InstallerUIConstants;

public class CRCTableCellBorder implements Border {
	private Cell _cell;
	
	public void setCell(Cell cell) {
		_cell = cell;
	}
	
	public Insets getBorderInsets(Component c) {
		if (_cell == null) {
			return new Insets(0, 1, 0, 1);
		} else {
			return new Insets(_cell.getDisplayNorthBorder(), _cell.getDisplayWestBorder() + 1, _cell.getDisplaySouthBorder(), _cell.getDisplayEastBorder() + 1);
		}
	}
	
	public boolean isBorderOpaque() {
		return true;
	}
	
	/**
	 * Draws over the component's whole bounds from its origin, not the given rectangle; a side of
	 * width n gets n one-pixel lines from the edge inward, in order north, south, east, west, so
	 * later sides paint over the corners.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		
		if (_cell == null) return;
		
		InstallerUIConstants.EnsureScaledStroke stroke = new InstallerUIConstants.EnsureScaledStroke(g);
		
		int w = c.getWidth();
		int h = c.getHeight();
		int xx = 0;
		int yy = 0;
		
		g.setColor(_cell.getDisplayNorthBorderColor());
		for(int i = _cell.getDisplayNorthBorder() - 1; i >= 0; i--) {
			g.drawLine(xx, yy + i, xx + w, yy + i);
		}
		g.setColor(_cell.getDisplaySouthBorderColor());
		for(int i = _cell.getDisplaySouthBorder() - 1; i >= 0; i--) {
			g.drawLine(xx, yy + h - 1 - i, xx + w, yy + h - 1 - i);
		}
		g.setColor(_cell.getDisplayEastBorderColor());
		for(int i = _cell.getDisplayEastBorder() - 1; i >= 0; i--) {
			g.drawLine(xx + w - 1 - i, yy, xx + w - 1 - i, yy + h);
		}
		
		g.setColor(_cell.getDisplayWestBorderColor());
		for(int i = _cell.getDisplayWestBorder() - 1; i >= 0; i--) {
			g.drawLine(xx + i, yy, xx + i, yy + h);
		}
		
		stroke.rollback();
	}
	
}
