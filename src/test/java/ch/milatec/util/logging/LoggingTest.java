/*
 * Logs through commons-logging and checks what DocumentAppender puts into its shared document, and
 * how LogPanel shows it. The document is static and shared by both tests, so each starts from a
 * known state or reads only the end of the text. Swing caret moves are checked after flushing the
 * event queue.
 */
package ch.milatec.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Document;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Test;

public class LoggingTest {

	private Log log = LogFactory.getLog(getClass());

	private static String text() throws Exception {
		Document document = DocumentAppender.getDocument();
		return document.getText(0, document.getLength());
	}

	// Runs after whatever is already queued on the event dispatch thread.
	private static void waitForEventQueue() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void logLinesReachTheDocumentRolledAndCleared() throws Exception {
		// The document is shared across tests, so it is emptied first to make the exact match
		// below possible.
		DocumentAppender.clearDocument();
		log.info("Backup started.");
		// Expected layout: an hh:mm:ss time, the level padded to five characters, the message and
		// a line break.
		assertTrue(text(), text().matches("\\d\\d:\\d\\d:\\d\\d INFO  Backup started\\.\\s+"));

		int max = DocumentAppender.getMaxCharacters();
		try {
			DocumentAppender.setMaxCharacters(20);
			log.info("0123456789 newest line");
			// With a limit of 20, older characters are dropped so the length is exactly 20 and the
			// newest line is kept at the end.
			assertEquals(20, DocumentAppender.getDocument().getLength());
			assertTrue(text(), text().trim().endsWith("newest line"));
		}
		finally {
			// Restored in finally so a failed assertion does not leave the small limit for later
			// tests.
			DocumentAppender.setMaxCharacters(max);
		}
		DocumentAppender.clearDocument();
		assertEquals(0, DocumentAppender.getDocument().getLength());
	}

	@Test
	public void logPanelFollowsNewLinesUnlessScrollLocked() throws Exception {
		LogPanel panel = new LogPanel();
		JToggleButton scrollLock = null;
		JTextArea textArea = null;
		// The scroll lock button and the text area are found by type among the panel's direct
		// children.
		for (Component c : panel.getComponents()) {
			if (c instanceof JToggleButton) {
				scrollLock = (JToggleButton) c;
			}
			else if (c instanceof JScrollPane) {
				textArea = (JTextArea) ((JScrollPane) c).getViewport().getView();
			}
		}
		assertTrue(scrollLock.getIcon().getIconWidth() > 0);
		assertTrue(textArea.getDocument() == DocumentAppender.getDocument());

		// Records for each caret update whether it ran on the event dispatch thread.
		final List<Boolean> caretMovedOnEdt = new ArrayList<Boolean>();
		textArea.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				caretMovedOnEdt.add(EventQueue.isDispatchThread());
			}
		});
		log.info("first");
		waitForEventQueue();
		assertEquals(DocumentAppender.getDocument().getLength(), textArea.getCaretPosition());
		// Exactly one caret move is expected for the new line, and it must happen on the event
		// dispatch thread.
		assertEquals(Arrays.asList(true), caretMovedOnEdt);
		scrollLock.setSelected(true);
		int locked = textArea.getCaretPosition();
		log.info("second");
		waitForEventQueue();
		assertEquals(locked, textArea.getCaretPosition());
		// The line still reaches the document while the caret stays put; the expected ending uses
		// the platform line separator.
		assertTrue(text().endsWith("second" + System.getProperty("line.separator")));
	}
}
