/*
 * Immutable pairing of an AccountShape and a BouleColor, exposed to JavaScript through @JsProperty
 * getters so script code can draw an account's icon.
 */
package tasty.ui.account;

import jsinterop.annotations.JsProperty;

public final class AccountIcon {

  private final AccountShape shape;
  private final BouleColor color;

  public AccountIcon(AccountShape shape, BouleColor color) {
    this.shape = shape;
    this.color = color;
  }

  @JsProperty
  public AccountShape getShape() {
    return shape;
  }

  @JsProperty
  public BouleColor getColor() {
    return color;
  }
}
