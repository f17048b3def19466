/*
 * Checks that RollingTextAreaPanel trims old text to its limit, follows the end unless
 * scroll-locked, and clears.
 */
package ch.milatec.util.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RollingTextAreaPanelTest {

	@Test
	public void keepsTheNewestCharactersAndClears() {
		RollingTextAreaPanel panel = new RollingTextAreaPanel();
		panel.setMaxCharacters(10);
		panel.append("0123456789");
		panel.append("abc");
		// 13 characters against a limit of 10 drop the first 3, leaving the caret at the end,
		// position 10.
		assertEquals("3456789abc", panel.getTextArea().getText());
		assertEquals(10, panel.getTextArea().getCaretPosition());

		panel.getTextArea().setCaretPosition(0);
		panel.setScrollLock(true);
		panel.append("d");
		assertEquals(0, panel.getTextArea().getCaretPosition());

		panel.clear();
		assertEquals("", panel.getTextArea().getText());
	}
}
