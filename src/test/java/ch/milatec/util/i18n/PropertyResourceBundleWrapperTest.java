/*
 * Checks that PropertyResourceBundleWrapper returns stored values and wraps unknown keys in the
 * given prefix and suffix.
 */
package ch.milatec.util.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PropertyResourceBundleWrapperTest {

	@Test
	public void missingKeysComeBackDecorated() {
		PropertyResourceBundleWrapper bundle = new PropertyResourceBundleWrapper("ch.milatec.util.i18n.test", "!", "?");
		assertEquals("Backup", bundle.getString("title"));
		assertEquals("!missing?", bundle.getString("missing"));
	}
}
