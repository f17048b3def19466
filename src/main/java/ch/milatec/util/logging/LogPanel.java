/*
 * A Swing panel that shows DocumentAppender's shared log document in a monospaced text area with a
 * scroll-lock toggle. The constructor builds the components first, then installs the document and
 * a listener. The listener keeps the view at the end of the text as events arrive, unless the
 * toggle is selected. initComponents places the toggle at the top right, above a scroll pane that
 * fills the rest of the panel.
 */
package ch.milatec.util.logging;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class LogPanel extends JPanel {

    private JTextArea logTextArea;
    private JToggleButton scrollLockButton;
    private JScrollPane scrollPane;


    public LogPanel() {
        initComponents();

        // The icon is looked up relative to this class's package, so the image file must sit
        // beside the class on the classpath.
        scrollLockButton.setIcon(new ImageIcon(getClass().getResource("scroll_lock.gif")));
        scrollLockButton.setToolTipText("Scroll Lock");
        // The text area uses the appender's document directly, so appended events show up here
        // without being copied.
        final Document logDocument = DocumentAppender.getDocument();
        logTextArea.setDocument(logDocument);

        logDocument.addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }

            // Unless scroll lock is selected, moving the caret to the end scrolls the view to the
            // newest text after every insert. Inserts may come from any thread, so this runs later
            // on the event dispatch thread.
            public void insertUpdate(DocumentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (!scrollLockButton.isSelected()) {
                            logTextArea.setCaretPosition(logDocument.getLength());
                        }
                    }
                });
            }

            // Removals, including trimming by the appender, leave the caret where it is.
            public void removeUpdate(DocumentEvent e) {
            }
        });
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        logTextArea = new JTextArea();
        scrollLockButton = new JToggleButton();

        //======== this ========
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        //======== scrollPane ========
        {

            //---- logTextArea ----
            logTextArea.setColumns(20);
            // A fixed-width font keeps columns in the log lines aligned.
            logTextArea.setFont(new Font("Courier New", Font.PLAIN, 12));
            logTextArea.setRows(5);
            scrollPane.setViewportView(logTextArea);
        }

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, the scroll pane spans the full width and can grow without bound, while the
        // 40-pixel toggle is pushed to the trailing edge after a container gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, scrollPane, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .add(scrollLockButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
        );
        // Vertically, the 20-pixel toggle sits above the scroll pane with a related gap between
        // them, and only the scroll pane takes extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(scrollLockButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(scrollPane, GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE))
        );
    }

}
