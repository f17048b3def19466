package ch.milatec.util.exception;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Shows exceptions to the user and turns stack traces into text.
 */
public class ExceptionUtil {

	/**
	 * Shows a modal dialog with the message and the stack trace of t, owned by the window of parent
	 * (which may be null).
	 */
	public static void showExceptionDialog(Component parent, Throwable t) {
		String message = t.getMessage() != null ? t.getMessage() : t.toString();
		ExceptionDialog.showExceptionDialog(parent, "Error", true, message, t);
	}

	public static String stackTraceToString(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

}
