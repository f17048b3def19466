/*
 * Paints LED components into images and reads pixel colours to check which segments, dots and
 * colon points are lit. paint sizes a component and draws it into an RGB image; segments samples
 * one point per segment a..g and reports 1 for the on colour, 0 for the off colour and ? for
 * anything else.
 */
package ch.milatec.util.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.junit.Test;

public class LedTest {

	private static final int ON = Color.RED.getRGB();
	/**
	 * Dark red expected for an unlit segment or LED.
	 */
	private static final int OFF = new Color(0x220000).getRGB();

	private static BufferedImage paint(JComponent led, int width, int height) {
		led.setSize(width, height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		led.paint(g);
		g.dispose();
		return image;
	}

	/** The colour at the middle of each segment a..g (top, upper right, lower right, bottom, lower left, upper left, middle). */
	private static String segments(BufferedImage image) {
		// Sample points for a 16 by 26 image, in the order a..g.
		int[][] centres = { { 8, 3 }, { 13, 8 }, { 13, 18 }, { 8, 23 }, { 3, 18 }, { 3, 8 }, { 8, 12 } };
		StringBuilder lit = new StringBuilder();
		for (int[] c : centres) {
			int rgb = image.getRGB(c[0], c[1]);
			lit.append(rgb == ON ? '1' : rgb == OFF ? '0' : '?');
		}
		return lit.toString();
	}

	private static boolean isLit(BufferedImage image, int x, int y) {
		// Threshold test for shapes whose edge pixels are blended, where an exact colour match
		// would fail.
		return new Color(image.getRGB(x, y)).getRed() > 0x80;
	}

	@Test
	public void characterLightsItsSegments() {
		SevenSegmentLed led = new SevenSegmentLed(false, false);
		led.setCharacter('2');
		// '2' lights a, b, d, e and g, giving 1101101.
		assertEquals("1101101", segments(paint(led, 16, 26)));
		// No 'f' in the table: the uppercase 'F' is shown.
		led.setCharacter('f');
		assertEquals("1000111", segments(paint(led, 16, 26)));
		try {
			led.setCharacter('#');
			fail("'#' must be refused");
		}
		catch (IllegalArgumentException e) {
		}
		// A refused character leaves the previous one ('F') shown.
		assertEquals("1000111", segments(paint(led, 16, 26)));
	}

	@Test
	public void displayPatternMakesLedsWithDotAndColon() {
		// Each 8 in the pattern becomes one LED, while the '.' and ':' belong to the LED before
		// them, giving 4 components.
		SevenSegmentDisplay display = new SevenSegmentDisplay("88.8:8");
		assertEquals(4, display.getComponentCount());
		display.setDisplayString("12.3:4");

		// The second LED carries the dot, so it is painted 18 wide and the dot is sampled at x 16.
		BufferedImage second = paint((JComponent) display.getComponent(1), 18, 26);
		assertEquals("1101101", segments(second));
		// The round dot and colon points are smoothed at the edges: a lit one is bright red at its middle.
		assertTrue(isLit(second, 16, 23));
		BufferedImage third = paint((JComponent) display.getComponent(2), 18, 26);
		// '3' lights a, b, c, d and g; the colon points are sampled above and below the middle.
		assertEquals("1111001", segments(third));
		assertTrue(isLit(third, 16, 9));
		assertTrue(isLit(third, 16, 17));
		// '4' lights b, c, f and g; this LED has no dot or colon, so 16 wide suffices.
		assertEquals("0110011", segments(paint((JComponent) display.getComponent(3), 16, 26)));
	}

	@Test
	public void rectangularLedPaintsItsStateInsideTheBorder() {
		RectangularLed led = new RectangularLed();
		assertEquals(OFF, paint(led, 20, 10).getRGB(10, 5));
		led.setOn(true);
		BufferedImage image = paint(led, 20, 10);
		assertEquals(ON, image.getRGB(10, 5));
		assertEquals(ON, image.getRGB(2, 2));
		// The outermost pixel checked is black while (2, 2) is already the on colour.
		assertEquals(Color.BLACK.getRGB(), image.getRGB(1, 1));
	}
}
