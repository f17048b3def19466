/*
 * Checks that directories saved through Config come back unchanged from the matching getters.
 */
package ch.milatec.backup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigTest
{
	@Test
	public void savedDirectoriesComeBack()
	{
		Config.saveFromDir("/data/from");
		Config.saveToDir("/data/to");
		assertEquals("/data/from", Config.getFromDir());
		assertEquals("/data/to", Config.getToDir());
	}
}
