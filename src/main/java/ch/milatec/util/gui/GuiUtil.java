package ch.milatec.util.gui;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class GuiUtil {

	/**
	 * Returns the Window that holds c, c itself if it is a Window, or null if there is none.
	 */
	public static Window getParentWindow(Component c) {
		if(c == null || c instanceof Window) {
			return (Window) c;
		}
		return SwingUtilities.getWindowAncestor(c);
	}

}
