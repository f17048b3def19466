/*
 * Paints one seven-segment digit, with an optional dot or two-point colon at its right. It fills
 * rounded rectangles in a fixed logical space, 16 or 18 wide by 26 high, that is scaled to the
 * component size and can be sheared to slant. A character becomes seven on/off flags through the
 * static CHARACTER_MAP, indexed 0 to 6 in the order paintComponent draws them: top, upper right,
 * lower right, bottom, lower left, upper left, middle. Setters only store state and call repaint,
 * and paintComponent reads it all back through drawSegment, which reuses one RoundRectangle2D for
 * every shape.
 */
package ch.milatec.util.led;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JComponent;

/** A 7-segment LED display. */
public class SevenSegmentLed extends JComponent {
  // Public methods

  /** Get the Set of characters that are allowed to be passed to the constructor. */
  public static Set getAllowedCharacters() {
    // The keys come from a TreeMap, so they are Character objects in ascending char order. These
    // are the characters setCharacter accepts as given, before its case fallback.
    return CHARACTER_MAP.keySet();
  }

  /**
   * Construct a new 7-segment LED with initial " " character displayed.
   * <p>
   * The following parameters may be changed later: the on & off colors, the character to display,
   * the shearing factor and the state of the dot or colon next to this SevenSegmentLed instance.
   * It is recommended to use the SevenSegmentDisplay class when composing multiple SevenSegmentLed instances
   * into a multi-LED display as that is much easier.
   */
  public SevenSegmentLed(boolean hasDot, boolean hasColon) {
    // Starts blank, with no shearing.
    this(' ', hasDot, hasColon, 0.0);
  }

  /**
   * Construct a new 7-segment LED.
   * <p>
   * The following parameters may be changed later: the on & off colors, the character to display,
   * the shearing factor and the state of the dot or colon next to this SevenSegmentLed instance.
   * It is recommended to use the SevenSegmentDisplay class when composing multiple SevenSegmentLed instances
   * into a multi-LED display as that is much easier.
   *
   * @throws IllegalArgumentException when the alphaNumeric character is invalid
   */
  public SevenSegmentLed(char alphaNumeric, boolean hasDot, boolean hasColon, double shearX) {
    // setCharacter runs first, so an unsupported character throws before the other fields are set.
    // The field initializers have already run, so segmentStates is replaced here rather than left
    // as seven false entries.
    setCharacter(alphaNumeric);
    this.hasDot = hasDot;
    this.hasColon = hasColon;

    setBackground(Color.BLACK);

    // Pre-configure the rounded rectangle-instance that represents the segments
    segment.arcwidth = 3.0;
    // The arc values are set once and apply to every segment, since drawSegment only changes
    // position and size.
    segment.archeight = 3.0;

    // Final preparations for display
    if (hasDot || hasColon) {
      // The two extra logical units hold the dot or colon, which paintComponent draws at x 15 to
      // 17.
      logicalWidth = 18.0;
    }
    else {
      logicalWidth = 16.0;
    }
    setShearX(shearX);

    // The preferred size equals the logical size in pixels, for example 16x26 without a dot or
    // colon, so at that size both scale factors in paintComponent are 1.0.
    setPreferredSize(new Dimension((int)this.logicalWidth, (int)this.logicalHeight));
  }

  /** Set the character to display. */
  public void setCharacter(char character) {
    // Lookup takes two steps: first the character as given, then with its case flipped. So 'f' is
    // accepted through the 'F' entry. A character found in neither form, such as '#', raises
    // IllegalArgumentException and leaves the current segments unchanged.
    if (!CHARACTER_MAP.containsKey(new Character(character))) {
      // Try to invert the lower/uppercase to find a match
      if (Character.isLowerCase(character)) {
        character = Character.toUpperCase(character);
      }
      else {
        character = Character.toLowerCase(character);
      }

      if (!CHARACTER_MAP.containsKey(new Character(character))) {
        // Still nothing to be found?
        throw new IllegalArgumentException("Invalid character: '" + character + "' (allowed characters: " + getAllowedCharacters() + ")");
      }
    }
    // The table's own array is passed on, so this LED reads directly from that map entry.
    setSegmentStates((boolean[])CHARACTER_MAP.get(new Character(character)));
  }

  /** Manually turn on (true) or off (false) certain segments. */
  public void setSegmentStates(boolean isSegmentAon, boolean isSegmentBon, boolean isSegmentCon, boolean isSegmentDon, boolean isSegmentEon, boolean isSegmentFon, boolean isSegmentGon) {
    // The arguments map a to g onto indices 0 to 6, the same order paintComponent draws them.
    setSegmentStates(new boolean[] {isSegmentAon, isSegmentBon, isSegmentCon, isSegmentDon, isSegmentEon, isSegmentFon, isSegmentGon});
  }

  /** Manually turn on (true) or off (false) certain segments. */
  public void setSegmentStates(boolean[] segmentStates) {
    // The array is kept by reference, not copied, so later changes to it show at the next paint.
    // It needs at least seven entries, because paintComponent reads indices 0 to 6.
    this.segmentStates = segmentStates;
    repaint();
  }

  /** Set the "on" color. */
  public void setOnColor(Color onColor) {
    this.onColor = onColor;
    repaint();
  }

  /** Set the "off" color. */
  public void setOffColor(Color offColor) {
    this.offColor = offColor;
    repaint();
  }

  /** Set the state of the dot after this LED (true/false). */
  public void setDotOn(boolean isDotOn) {
    this.isDotOn = isDotOn;
    repaint();
  }

  /** Set the state of the colon (true/false). */
  public void setColonOn(boolean isColonOn) {
    this.isColonOn = isColonOn;
    repaint();
  }

  /**
   * Set the X-shearing factor, which is a floating point number (use 0.0 for no shearing at all).
   * <p>
   * When the factor equals 0.0, no shearing is applied, resulting in the typical straight segments.
   */
  public void setShearX(double shearX) {
    // Store the factor
    this.shearX = shearX;

    // Adjust the translation so the skewing goes from the middle instead of the top line
    translateX = -(shearX * logicalHeight) / 2.0;

    // Force a repaint to see the shearing
    repaint();
  }

  // Private classes, attributes & initializers

  private static final Map CHARACTER_MAP;
  static {
    // Each string holds seven '0'/'1' digits for segments 0 to 6. Lowercase and uppercase forms
    // are separate keys, and setCharacter only flips case when the given form is missing.
    CHARACTER_MAP = new TreeMap();
    CHARACTER_MAP.put(new Character(' '), createBooleanArray("0000000"));
    CHARACTER_MAP.put(new Character('_'), createBooleanArray("0001000"));
    CHARACTER_MAP.put(new Character('-'), createBooleanArray("0000001"));
    CHARACTER_MAP.put(new Character('='), createBooleanArray("0001001"));
    CHARACTER_MAP.put(new Character('?'), createBooleanArray("1100101"));
    CHARACTER_MAP.put(new Character('\''), createBooleanArray("0000010"));
    CHARACTER_MAP.put(new Character('"'), createBooleanArray("0100010"));
    CHARACTER_MAP.put(new Character('\u00b0'), createBooleanArray("1100011"));
    CHARACTER_MAP.put(new Character('['), createBooleanArray("1001110"));
    CHARACTER_MAP.put(new Character(']'), createBooleanArray("1111000"));
    CHARACTER_MAP.put(new Character('0'), createBooleanArray("1111110"));
    CHARACTER_MAP.put(new Character('1'), createBooleanArray("0110000"));
    CHARACTER_MAP.put(new Character('2'), createBooleanArray("1101101"));
    CHARACTER_MAP.put(new Character('3'), createBooleanArray("1111001"));
    CHARACTER_MAP.put(new Character('4'), createBooleanArray("0110011"));
    CHARACTER_MAP.put(new Character('5'), createBooleanArray("1011011"));
    CHARACTER_MAP.put(new Character('6'), createBooleanArray("1011111"));
    CHARACTER_MAP.put(new Character('7'), createBooleanArray("1110000"));
    CHARACTER_MAP.put(new Character('8'), createBooleanArray("1111111"));
    CHARACTER_MAP.put(new Character('9'), createBooleanArray("1111011"));
    CHARACTER_MAP.put(new Character('a'), createBooleanArray("1111101"));
    CHARACTER_MAP.put(new Character('A'), createBooleanArray("1110111"));
    CHARACTER_MAP.put(new Character('b'), createBooleanArray("0011111"));
    CHARACTER_MAP.put(new Character('B'), createBooleanArray("1111111"));
    CHARACTER_MAP.put(new Character('c'), createBooleanArray("0001101"));
    CHARACTER_MAP.put(new Character('C'), createBooleanArray("1001110"));
    CHARACTER_MAP.put(new Character('d'), createBooleanArray("0111101"));
    CHARACTER_MAP.put(new Character('D'), createBooleanArray("1111110"));
    CHARACTER_MAP.put(new Character('e'), createBooleanArray("1101111"));
    CHARACTER_MAP.put(new Character('E'), createBooleanArray("1001111"));
    CHARACTER_MAP.put(new Character('F'), createBooleanArray("1000111"));
    CHARACTER_MAP.put(new Character('g'), createBooleanArray("1111011"));
    CHARACTER_MAP.put(new Character('G'), createBooleanArray("1011110"));
    CHARACTER_MAP.put(new Character('h'), createBooleanArray("0010111"));
    CHARACTER_MAP.put(new Character('H'), createBooleanArray("0110111"));
    CHARACTER_MAP.put(new Character('i'), createBooleanArray("0000100"));
    CHARACTER_MAP.put(new Character('I'), createBooleanArray("0000110"));
    CHARACTER_MAP.put(new Character('J'), createBooleanArray("0111000"));
    CHARACTER_MAP.put(new Character('K'), createBooleanArray("1010111"));
    CHARACTER_MAP.put(new Character('L'), createBooleanArray("0001110"));
    CHARACTER_MAP.put(new Character('m'), createBooleanArray("1010101"));
    CHARACTER_MAP.put(new Character('M'), createBooleanArray("1101010"));
    CHARACTER_MAP.put(new Character('n'), createBooleanArray("0010101"));
    CHARACTER_MAP.put(new Character('N'), createBooleanArray("1110110"));
    CHARACTER_MAP.put(new Character('o'), createBooleanArray("0011101"));
    CHARACTER_MAP.put(new Character('O'), createBooleanArray("1111110"));
    CHARACTER_MAP.put(new Character('P'), createBooleanArray("1100111"));
    CHARACTER_MAP.put(new Character('q'), createBooleanArray("1110011"));
    CHARACTER_MAP.put(new Character('r'), createBooleanArray("0000101"));
    CHARACTER_MAP.put(new Character('R'), createBooleanArray("1000110"));
    CHARACTER_MAP.put(new Character('S'), createBooleanArray("1011011"));
    CHARACTER_MAP.put(new Character('t'), createBooleanArray("0001111"));
    CHARACTER_MAP.put(new Character('u'), createBooleanArray("0011100"));
    CHARACTER_MAP.put(new Character('U'), createBooleanArray("0111110"));
    CHARACTER_MAP.put(new Character('v'), createBooleanArray("0011100"));
    CHARACTER_MAP.put(new Character('V'), createBooleanArray("0101010"));
    CHARACTER_MAP.put(new Character('w'), createBooleanArray("1011100"));
    CHARACTER_MAP.put(new Character('W'), createBooleanArray("0101011"));
    CHARACTER_MAP.put(new Character('X'), createBooleanArray("1001001"));
    CHARACTER_MAP.put(new Character('y'), createBooleanArray("0111011"));
    CHARACTER_MAP.put(new Character('Z'), createBooleanArray("1101101"));
  }

  /**
   * Create a boolean[] with true/false based on the given '0'/'1' String.
   * Since the boolean[] will have a length of 7, it is reasonable to assume that the given String has the same length.
   */
  private static boolean[] createBooleanArray(String segmentBitMap) {
    // Exactly the first seven characters are read: a shorter string throws
    // StringIndexOutOfBoundsException, and anything after the seventh is ignored. For example,
    // "1000000" yields only index 0 true.
    boolean[] booleanArray =  new boolean[7];
    for (int i = 0; i < booleanArray.length; i++) {
      booleanArray[i] = (segmentBitMap.charAt(i) == '1');
    }
    return booleanArray;
  }

  /** The width of the logical drawing rectangle. */
  private double logicalWidth  = 18.0;

  /** The height of the logical drawing rectangle. */
  private double logicalHeight = 26.0;

  /** The color of this seven-segment LED when turned "on". */
  private Color onColor = Color.RED;

  /** The color of this seven-segment LED when turned "off". */
  private Color offColor = new Color(0x220000);

  /** The on/off-states of the seven different segments. */
  private boolean[] segmentStates = new boolean[7];

  /** Does this LED have a dot after it to visualize decimals places? */
  private boolean hasDot = false;

  /** Does this LED have a colon-sign after it? */
  private boolean hasColon = false;

  /** Is the dot turned on? */
  private boolean isDotOn   = false;

  /** Is the colon turned on? */
  private boolean isColonOn = false;

  /** The rounded rectangle, in logical units, that is used for every segment. */
  private RoundRectangle2D.Double segment = new RoundRectangle2D.Double();

  /** The shearing factor in the X-axis. */
  private double shearX = 0.0;

  /** The translation factor after X-shearing, since shearing will base itself on the resulting (0, 0) point. */
  private double translateX = 0.0;

  // Painting

  protected void paintComponent(Graphics g) {
    // A copy takes the scale, shear and translate, so the border painted after this is not moved.
    Graphics2D g2 = (Graphics2D)g.create();

    // Enable Anti-aliasing to have nice and smooth graphics
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    // Get the component's width & height
    int width  = getWidth();
    int height = getHeight();

    // Calculate & apply the scaling factors so the logical drawing rectangle fills the component
    double scaleX = width / this.logicalWidth;
    // A 32x52 component with logical size 16x26 gives 2.0 for both factors. The two axes scale
    // independently, so a differently shaped component stretches the digit.
    double scaleY = height / this.logicalHeight;
    g2.scale(scaleX, scaleY);

    // Apply the shearing factor
    g2.shear(shearX, 0.0);
    // Because the translate follows the shear, a point (x, y) ends up at x + translateX + shearX *
    // y. With shearX 0.2, translateX is -(0.2 * 26) / 2 = -2.6. So the middle row at y 13 stays in
    // place, the top edge moves 2.6 units left and the bottom edge 2.6 units right.
    g2.translate(translateX, 0.0);

    // Fill the component with background color, with a margin to cover the sheared area
    g2.setColor(getBackground());
    double extra = 20.0;
    // These coordinates are already in logical units after scale and shear. Starting at -20 and
    // reaching well past the logical rectangle also paints the slanted area near the component
    // edges with the background.
    g2.fillRect((int)-extra, (int)-extra, (int)(width + extra), (int)(height + extra));

    // Draw all the segments
    drawSegment(this.segmentStates[0],  3.8,  2.0, 8.4, 2.0, g2);
    drawSegment(this.segmentStates[1], 12.0,  3.8, 2.0, 8.4, g2);
    drawSegment(this.segmentStates[2], 12.0, 13.8, 2.0, 8.4, g2);
    drawSegment(this.segmentStates[3],  3.8, 22.0, 8.4, 2.0, g2);
    drawSegment(this.segmentStates[4],  2.0, 13.8, 2.0, 8.4, g2);
    drawSegment(this.segmentStates[5],  2.0,  3.8, 2.0, 8.4, g2);
    drawSegment(this.segmentStates[6],  4.0, 11.8, 8.4, 2.0, g2);

    // Draw an optional dot
    if (this.hasDot) {
      // The dot sits level with the bottom bar. When isDotOn is false it is still filled in
      // offColor, so a dot-capable LED always shows it dimly.
      drawSegment(this.isDotOn, 15.0, 22.0, 2.0, 2.0, g2);
    }
    // Draw an optional colon
    if (this.hasColon) {
      // Both colon points share the isColonOn flag, so they always light together.
      drawSegment(this.isColonOn, 15.0,  8.0, 2.0, 2.0, g2);
      drawSegment(this.isColonOn, 15.0, 16.0, 2.0, 2.0, g2);
    }
    g2.dispose();
  }

  /**
   * Overwrites the shared segment rectangle's position and size on every call, and its arc size
   * stays as set in the constructor. Off segments are filled too, in offColor, so the unlit shape
   * of the digit stays visible.
   */
  private void drawSegment(boolean isOn, double x, double y, double width, double height, Graphics2D g2) {
    this.segment.x = x;
    this.segment.y = y;
    this.segment.width = width;
    this.segment.height = height;

    g2.setColor(isOn ? this.onColor : this.offColor);
    g2.fill(this.segment);
  }
}
