/*
 * Named RGBA color with a handful of shared constants exposed to JavaScript. Channels are plain
 * ints and alpha a double, stored as given without range checks.
 */
package tasty.ui.account;

import java.util.Objects;

import jsinterop.annotations.JsProperty;

public class BouleColor {

  @JsProperty
  public static final BouleColor RED = new BouleColor("Red", 210, 46, 96, 1d);

  @JsProperty
  public static final BouleColor PURPLE = new BouleColor("Purple", 129, 0, 119, 1d);

  @JsProperty
  public static final BouleColor ORANGE = new BouleColor("Orange", 218, 108, 45, 1d);

  @JsProperty
  public static final BouleColor BLUE = new BouleColor("Blue", 0, 98, 158, 1d);

  @JsProperty
  public static final BouleColor YELLOW = new BouleColor("Yellow", 220, 216, 93, 1d);

  @JsProperty
  public static final BouleColor BLACK = new BouleColor("Black", 0, 0, 0, 1d);

  /**
   * Same channels as BLACK but alpha 0, so it does not compare equal to BLACK.
   */
  @JsProperty
  public static final BouleColor TRANSPARENT = new BouleColor("Transparent", 0, 0, 0, 0d);

  private final String name;
  private final int red;
  private final int green;
  private final int blue;
  private final double alpha;

  public BouleColor(String name, int red, int green, int blue, double alpha) {
    this.name = name;
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
  }

  public String getName() {
    return name;
  }

  @JsProperty
  public int getRed() {
    return red;
  }

  @JsProperty
  public int getGreen() {
    return green;
  }

  @JsProperty
  public int getBlue() {
    return blue;
  }

  @JsProperty
  public double getAlpha() {
    return alpha;
  }

  /**
   * Equality uses only the four channels and ignores name, so new BouleColor("Crimson", 210, 46,
   * 96, 1d) equals RED.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof BouleColor)) return false;
    BouleColor that = (BouleColor) o;
    return getRed() == that.getRed()
        && getGreen() == that.getGreen()
        && getBlue() == that.getBlue()
        && getAlpha() == that.getAlpha();
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal colors always share a hash code.
    return Objects.hash(getRed(), getGreen(), getBlue(), getAlpha());
  }
}
