/*
 * A log4j appender that writes each formatted event into one static Swing plain-text document,
 * which every instance shares, and keeps only the newest characters up to a limit. append formats
 * the event with the layout and adds the stack trace lines when the layout leaves them out. It
 * then hands the text to appendAndRoll, which inserts it at the end and trims from the front.
 * getDocument lets a view show the same document, and clearDocument empties it.
 */
package ch.milatec.util.logging;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

public class DocumentAppender extends AppenderSkeleton {

    private static final Document document = new PlainDocument();

    private static final int DEFAULT_MAX_CHARACTERS = 1000000;

    /**
     * Static, so setMaxCharacters changes the limit for every instance; a smaller limit only takes
     * effect on the next append.
     */
    private static int maxCharacters = DEFAULT_MAX_CHARACTERS;

    @Override
    protected void append(LoggingEvent event) {
        try {
            StringBuffer buf = new StringBuffer();
            buf.append(layout.format(event));
            if (layout.ignoresThrowable()) {
                String[] throwableStrRep = event.getThrowableStrRep();
                if (throwableStrRep != null) {
                    for (int i = 0; i < throwableStrRep.length; i++) {
                        buf.append(throwableStrRep[i]);
                        buf.append(Layout.LINE_SEP);
                    }
                }
            }
            appendAndRoll(buf.toString());
        } catch (Exception e) {
            // Failures are reported through log4j's internal LogLog.
            LogLog.error(null, e);
        }
    }


    public static Document getDocument() {
        return document;
    }

    public static void clearDocument() {
        try {
            document.remove(0, document.getLength());
        } catch (BadLocationException e) {
            LogLog.error(null, e);
        }
    }

    protected static void appendAndRoll(String string) throws BadLocationException {
        try {
            document.insertString(document.getLength(), string, null);
        } catch (Error e) {
            // IGNORE
        }
        // For example, with a limit of 1000000 and a length of 1000250 after the insert, the first
        // 250 characters are removed.
        int docLength = document.getLength();
        if (docLength > maxCharacters) {
            document.remove(0, docLength - maxCharacters);
        }
    }

    public static int getMaxCharacters() {
        return maxCharacters;
    }

    public static void setMaxCharacters(int maxCharacters) {
        DocumentAppender.maxCharacters = maxCharacters;
    }


    public void close() {
    }

    /**
     * Returning true tells log4j that a layout must be configured, since append formats through
     * it.
     */
    public boolean requiresLayout() {
        return true;
    }

}
