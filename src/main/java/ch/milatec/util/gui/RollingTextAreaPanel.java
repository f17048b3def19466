/*
 * A panel holding a scrollable text area in a fixed-width font that keeps only the newest
 * characters. append adds text, cuts the oldest characters once the length passes maxCharacters,
 * and moves the caret to the end unless scroll lock is on. append and clear both work on the
 * document cached in the constructor.
 */
package ch.milatec.util.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This panel contains a text-area and is intended to
 * be used as a rolling textarea-display that only shows the latest characters.
 */
public class RollingTextAreaPanel extends JPanel {

    private static final int DEFAULT_MAX_CHARACTERS = 100000;
    
    private Log log = LogFactory.getLog(getClass());
    
    private Document doc = null;
    private int maxCharacters = DEFAULT_MAX_CHARACTERS;
    private boolean isScrollLock = false;
    
    /** Creates the panel. */
    public RollingTextAreaPanel() {
        initComponents();
        // The document is cached here because textArea only exists after initComponents.
        doc = textArea.getDocument();
    }
    
    public void append(String txt) {
        textArea.append(txt);
        int docLength = doc.getLength();
        if(docLength > maxCharacters) {
        	try {
				// Removes the surplus from the start; for example, with a limit of 100000 and a
				// length of 100250, the first 250 characters are removed.
				doc.remove(0, docLength - maxCharacters);
			} 
        	catch (BadLocationException e) {
				log.warn(null, e);
			}
        }
        if(!isScrollLock) {
        	// Putting the caret at the end scrolls the view to the newest text; with scroll lock
        	// on, the view stays where it is.
        	textArea.setCaretPosition(doc.getLength());
        }
    }
    
    public void clear() {
    	try {
			// Empties the text area; the limit and the scroll-lock setting are left unchanged.
			doc.remove(0, doc.getLength());
		} 
    	catch (BadLocationException e) {
			log.warn(null, e);
		}
    }
    
    public JTextArea getTextArea() {
    	return this.textArea;
    }
    
    public int getMaxCharacters() {
		return maxCharacters;
	}
    
    public void setMaxCharacters(int maxCharacters) {
		// The new limit only takes effect on the next append, which trims the text; a limit of 0
		// leaves the area empty after each append.
		this.maxCharacters = maxCharacters;
	}
    
    public boolean isScrollLock() {
    	return isScrollLock;
    }
    
    public void setScrollLock(boolean isScrollingLocked) {
    	this.isScrollLock = isScrollingLocked;
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        textArea = new JTextArea();

        setLayout(new BorderLayout());

        textArea.setColumns(20);
        // A fixed-width font keeps columns of output aligned.
        textArea.setFont(new Font("Courier New", Font.PLAIN, 12));
        textArea.setRows(5);
        jScrollPane1.setViewportView(textArea);

        add(jScrollPane1, BorderLayout.CENTER);
    }//GEN-END:initComponents
    
    private JScrollPane jScrollPane1;
    private JTextArea textArea;
}
