/*
 * Lays out a row of SevenSegmentLed components, one per character of a pattern string, and passes
 * colors, shearing and text on to all of them. The constructor parses the pattern once to decide
 * how many LEDs exist and which ones have room for a dot or a colon. setDisplayString later walks
 * the same list left to right and again folds a following '.' or ':' into the character before it.
 * The leds list is the only shared state, and its order is the display order.
 */
package ch.milatec.util.led;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** A horizontal composition of SevenSegmentLed components. */
public class SevenSegmentDisplay extends JPanel {
  // Public methods

  /** Constructor */
  public SevenSegmentDisplay(String pattern) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBackground(Color.BLACK);

    // Construct the 7-segment LEDs
    for (int i = 0; i < pattern.length(); i++) {
      // Check whether we have a dot or colon following the character
      char nextChar = '-';
      // (End? -> don't care)
      if (i < pattern.length() - 1) {
        nextChar = pattern.charAt(i + 1);
      }
      // Only the character after position i is inspected, never the one at i. So the pattern
      // "88.8:8" yields four LEDs: a plain one, one with a dot, one with a colon and a plain one.
      boolean hasDot = nextChar == '.';
      boolean hasColon = nextChar == ':';

      // Create a 7-segment LED
      SevenSegmentLed led = new SevenSegmentLed(hasDot, hasColon);
      leds.add(led);
      add(led);

      // Skip this next character (if any) in the string
      if (hasDot || hasColon) {
        // Together with the loop's own increment, this steps past the dot or colon so it never
        // becomes an LED of its own.
        i++;
      }
    }
  }

  /** Set the background color. */
  public void setBackground(Color color) {
    // Guard against NullPointerException's (called by the JPanel constructor before the list exists)
    if (leds != null) {
      // Update background colors of all child SevenSegmentLed instances
      for (Iterator i = leds.iterator(); i.hasNext();) {
        SevenSegmentLed current = (SevenSegmentLed) i.next();
        current.setBackground(color);
      }
    }

    // Update background color of the parent JPanel instance
    super.setBackground(color);
  }

  /** Set the "on" color. */
  public void setOnColor(Color onColor) {
    // Update the "on" colors of all child SevenSegmentLed instances
    for (Iterator i = leds.iterator(); i.hasNext();) {
      SevenSegmentLed current = (SevenSegmentLed) i.next();
      current.setOnColor(onColor);
    }
  }

  /** Set the "off" color. */
  public void setOffColor(Color offColor) {
    // Update the "off" colors of all child SevenSegmentLed instances
    for (Iterator i = leds.iterator(); i.hasNext();) {
      SevenSegmentLed current = (SevenSegmentLed) i.next();
      current.setOffColor(offColor);
    }
  }

  /**
   * Set the X-shearing factor, which is a floating point number (use 0.0 for no shearing at all).
   * <p>
   * When the factor equals 0.0, no shearing is applied, resulting in the typical straight segments.
   */
  public void setShearX(double shearX) {
    // Update shearing factors of all child SevenSegmentLed instances
    for (Iterator i = leds.iterator(); i.hasNext();) {
      SevenSegmentLed current = (SevenSegmentLed) i.next();
      current.setShearX(shearX);
    }
  }

  /** Write the given string to the display. */
  public void setDisplayString(String displayString) {
    Iterator i = leds.iterator();
    // The loop stops when either the LEDs or the text run out. Extra text characters are ignored,
    // and LEDs beyond the text keep what they showed before. For "12.3", the first LED shows '1',
    // the second shows '2' with its dot on and the third shows '3'.
    for (int displayStringIndex = 0; i.hasNext() && (displayStringIndex < displayString.length()); displayStringIndex++) {
      // Get the character for this segment
      SevenSegmentLed current = (SevenSegmentLed)i.next();
      // An unsupported character makes setCharacter throw IllegalArgumentException, and the LEDs
      // before it stay updated.
      char character = displayString.charAt(displayStringIndex);

      // Check whether we have a dot or colon-sign following the character
      char nextChar = '-';
      // (End? -> don't care)
      if (displayStringIndex < displayString.length() - 1) {
        nextChar = displayString.charAt(displayStringIndex + 1);
      }
      boolean isDotOn = nextChar == '.';
      boolean isColonOn = nextChar == ':';

      // Display the new status of this segment
      current.setCharacter(character);
      // The flags are set even on an LED built without a dot or colon. SevenSegmentLed stores them
      // but only draws them when hasDot or hasColon was given at construction.
      current.setDotOn(isDotOn);
      current.setColonOn(isColonOn);

      // Skip a possible dot or colon
      if (isDotOn || isColonOn) {
        displayStringIndex++;
      }
    }

    // Force a repaint of the component
    repaint();
  }

  // Private attribute

  /** The list of SevenSegmentLed instances. */
  private List leds = new ArrayList();
}
