/*
 * Lists the ways positions can be grouped, each with a display label, and maps a label back to a
 * mode. Lookup by label falls back to NONE rather than failing.
 */
package tasty.ui.position;

import com.dough.boule.Key;
import com.dough.tw.model.TwEnum;

import jsinterop.annotations.JsType;

@JsType
public enum PositionGroupMode implements Key, TwEnum {
  NONE("None"),
  UNDERLYING("Symbol"),
  ORDER_CHAINS("Order Chains");

  private final String displayName;

  PositionGroupMode(final String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  /**
   * Null returns null. "Symbol" gives UNDERLYING and "Order Chains" gives ORDER_CHAINS. Any other
   * text, including "None" or a differently cased "symbol", gives NONE, because the switch matches
   * exact strings.
   */
  public static PositionGroupMode fromDisplayName(final String displayName) {
    if (null == displayName) {
      return null;
    }

    switch (displayName) {
      case "Symbol":
        return PositionGroupMode.UNDERLYING;
      case "Order Chains":
        return PositionGroupMode.ORDER_CHAINS;
      default:
        return PositionGroupMode.NONE;
    }

  }
}
