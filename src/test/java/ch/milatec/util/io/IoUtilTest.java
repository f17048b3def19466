/*
 * Round-trips a small folder tree through IoUtil: writes files in two encodings, copies the tree,
 * reads it back through File and URL, then deletes it.
 */
package ch.milatec.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesReadsWritesAndDeletesATree() throws Exception {
		File src = tmp.newFolder("src");
		new File(src, "sub/deeper").mkdirs();
		IoUtil.writeString("top", new File(src, "top.txt"));
		// In ISO-8859-1 each of the six characters is one byte, so the copy must be 6 bytes long;
		// UTF-8 would need 7.
		IoUtil.writeString("Grüsse", new File(src, "sub/deeper/latin.txt"), "ISO-8859-1");

		File dest = new File(tmp.getRoot(), "dest");
		IoUtil.copy(src, dest);

		assertEquals("top", IoUtil.readToString(new File(dest, "top.txt")));
		File latin = new File(dest, "sub/deeper/latin.txt");
		assertEquals(6, latin.length());
		assertEquals("Grüsse", IoUtil.readToString(latin, "ISO-8859-1"));
		assertEquals("Grüsse", IoUtil.readToString(latin.toURI().toURL(), "ISO-8859-1"));

		IoUtil.delete(dest);
		assertFalse(dest.exists());
		// A second delete of a path that no longer exists is expected not to throw.
		IoUtil.delete(dest);
	}
}
