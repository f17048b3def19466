/*
 * Covers bit testing in Util and the byte pass-through of ConsoleInterceptor.
 */
package ch.milatec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UtilTest {

	@Test
	public void isBitSetReadsBits0To31AndRefusesOthers() {
		// 6 is binary 110, so bit 2 is set and bit 0 is not; 0x80000000 has only bit 31 set.
		assertTrue(Util.isBitSet(2, 6));
		assertFalse(Util.isBitSet(0, 6));
		assertTrue(Util.isBitSet(31, 0x80000000));
		assertFalse(Util.isBitSet(30, 0x80000000));
		for (int index : new int[] { -1, 32 }) {
			try {
				Util.isBitSet(index, -1);
				fail("index " + index + " must be refused");
			}
			catch (IllegalArgumentException e) {
			}
		}
	}

	@Test
	public void consoleInterceptorPassesBytesOn() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stream = new PrintStream(new ConsoleInterceptor(out), true);
		// PrintStream encodes with the platform default charset; the expected C3 BF is the UTF-8
		// form of U+00FF, so this assertion relies on that default being UTF-8.
		stream.print("ok\u00ff");
		stream.flush();
		assertArrayEquals(new byte[] { 'o', 'k', (byte) 0xc3, (byte) 0xbf }, out.toByteArray());
	}
}
