/*
 * Draws one flat rectangle that fills its inner area with one of two colors depending on an on/off
 * flag, framed by a band of the background color. The band's width is held by an empty Swing
 * border, so paintComponent reads it back through getInsets instead of keeping its own field.
 * Every setter stores its value and calls repaint, and the next paint uses the new value.
 */
package ch.milatec.util.led;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/** A rectangular LED-display. */
public class RectangularLed extends JComponent {
  // Public methods

  /** Construct a new Rectangular LED. */
  public RectangularLed() {
    // Default background color: black
    // Default color when turned on: red
    // Default color when turned off: dark red
    // Default border width: 2
    this(Color.BLACK, Color.RED, new Color(0x220000), 2);
  }

  /** Construct a new customized Rectangular LED. */
  public RectangularLed(Color backgroundColor, Color onColor, Color offColor, int borderWidth) {
    // The border is set first so the insets exist before any paint. The colors stay null until the
    // two assignments below run.
    setBackground(backgroundColor);
    setBorderWidth(borderWidth);
    this.onColor = onColor;
    this.offColor = offColor;
  }

  /** Set the width of the border around this rectangular LED. */
  public void setBorderWidth(int borderWidth) {
    setBorder(BorderFactory.createEmptyBorder(borderWidth, borderWidth, borderWidth, borderWidth));
    repaint();
  }

  /** Set the "on" color. */
  public void setOnColor(Color onColor) {
    this.onColor = onColor;
    repaint();
  }

  /** Set the color of the "off" rectangle. */
  public void setOffColor(Color offColor) {
    this.offColor = offColor;
    repaint();
  }

  /** Query whether this LED is turned on. */
  public boolean isOn() {
    return isOn;
  }

  /** Turn this LED on or off. */
  public void setOn(boolean isOn) {
    this.isOn = isOn;
    repaint();
  }

  // Private attributes

  /** Whether this LED is turned on. */
  private boolean isOn = false;

  /** The color of this rectangular LED when turned "on". */
  private Color onColor = null;

  /** The color of this rectangular LED when turned "off". */
  private Color offColor = null;

  // Painting

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;

    int width = getWidth();
    int height = getHeight();

    // Fill the component with background color
    g2.setColor(getBackground());
    g2.fillRect(0, 0, width, height);

    // Determine the insets
    Insets insets = getInsets();

    // Fill the inner rectangle
    if (isOn) {
      g2.setColor(onColor);
    }
    else {
      g2.setColor(offColor);
    }
    // With a 20x10 component and border width 2, all insets are 2, so the inner rectangle is 16x6
    // at (2, 2). If the border leaves no room, the width or height comes out zero or negative and
    // nothing is filled.
    g2.fillRect(insets.left, insets.top, width - insets.left - insets.right, height - insets.top - insets.bottom);
  }
}
