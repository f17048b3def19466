/*
 * Shows a dialog with a message and the stack trace of a throwable. The static showExceptionDialog
 * finds the window that holds the given component and picks the constructor that matches whether
 * it is a Frame, a Dialog or neither. init then builds the components, fills the label and the
 * text area, and makes OK the default button. The dialog is disposed by OK or by closing the
 * window. Because the class is package-private, only code in its own package can open it.
 */
package ch.milatec.util.exception;

import ch.milatec.util.gui.GuiUtil;
import ch.milatec.util.string.StringUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/* package protected
 *
 */
class ExceptionDialog extends JDialog {
	
	static void showExceptionDialog(Component parent, String title, boolean isModal, String message, Throwable t) {
		ExceptionDialog d = null;
		// A JDialog owner must be a Frame or a Dialog, so the type of the window found decides
		// which constructor is used.
		Window w = GuiUtil.getParentWindow(parent);
		if(w instanceof Frame) {
			d = new ExceptionDialog((Frame) w, title, isModal);
		}
		else if(w instanceof Dialog) {
			d = new ExceptionDialog((Dialog) w, title, isModal);
		}
		else {
			// The cast ties the null owner to the Frame constructor; a bare null would be
			// ambiguous between the two private constructors.
			d = new ExceptionDialog((Frame) null, title, isModal);
		}
		// init must come before setLocationRelativeTo, because pack in initComponents gives the
		// dialog the size that centring uses.
		d.init(message, t);
		d.setLocationRelativeTo(parent);
		// When isModal is true, this call blocks until the dialog is disposed.
		d.setVisible(true);
	}
	
	private ExceptionDialog(Frame frame, String title, boolean isModal) {
		super(frame, title, isModal);
	}
	
	private ExceptionDialog(Dialog dialog, String title, boolean isModal) {
		super(dialog, title, isModal);
	}
	
	private void init(String message, Throwable t) {
		initComponents();
		// The html wrapper lets the label render the <br> tags that replace line breaks, so a
		// message of several lines keeps them.
		messageLabel.setText("<html>" + StringUtil.replaceLineBreaks(message, "<br>") + "</html>");
		exceptionTextArea.setText(ExceptionUtil.stackTraceToString(t));
		// Starts the view at the first line of the trace instead of wherever setText left the
		// caret.
		exceptionTextArea.setCaretPosition(0);
		// Pressing Enter triggers OK and so closes the dialog.
		this.getRootPane().setDefaultButton(okButton);
		okButton.requestFocus();
	}
	
	private void initComponents() {//GEN-BEGIN:initComponents
        messageLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        exceptionTextArea = new JTextArea();
        jPanel1 = new JPanel();
        okButton = new JButton();

        // Closing the window disposes the dialog, as the OK button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        messageLabel.setText("messageLabel");
        // Keeps a short message at the top of its area.
        messageLabel.setVerticalAlignment(SwingConstants.TOP);
        // Stops the label from taking focus when it is clicked, so focus stays on the button.
        messageLabel.setRequestFocusEnabled(false);
        exceptionTextArea.setColumns(20);
        exceptionTextArea.setRows(5);
        jScrollPane1.setViewportView(exceptionTextArea);

        jPanel1.setLayout(new GridBagLayout());

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // Default GridBagConstraints centre the single button in its panel.
        jPanel1.add(okButton, new GridBagConstraints());

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The button panel spans the full width; the label and the scroll pane each fill the width
        // between container gaps and grow without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, 721, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(messageLabel, GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The label keeps its natural height, the scroll pane takes any extra height, and the
        // button panel stays fixed at 38 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(messageLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
        );
        // Sizes the dialog from the preferred sizes set above.
        pack();
    }//GEN-END:initComponents

	/**
	 * Disposing releases the dialog and, if it is modal, ends the blocking setVisible call.
	 */
	private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
		dispose();
	}//GEN-LAST:event_okButtonActionPerformed



    /**
     * These fields are created in initComponents and stay null until init runs.
     */
    private JTextArea exceptionTextArea;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JLabel messageLabel;
    private JButton okButton;

}
