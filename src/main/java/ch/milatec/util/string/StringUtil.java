package ch.milatec.util.string;

import java.util.regex.Matcher;

public class StringUtil {

	/**
	 * Replaces every line break ("\r\n", "\r" or "\n") in text by replacement.
	 */
	public static String replaceLineBreaks(String text, String replacement) {
		return text.replaceAll("\r\n|\r|\n", Matcher.quoteReplacement(replacement));
	}

}
