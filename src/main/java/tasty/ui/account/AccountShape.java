/*
 * Fixed set of account icon shapes, each carrying the symbol string that JavaScript reads through
 * getUnicodeSymbol to draw it.
 */
package tasty.ui.account;

import jsinterop.annotations.JsProperty;

public enum AccountShape {
  CIRCLE("\u25CF"),
  SQUARE("\u25A0"),
  TRIANGLE("\u25B2"),
  DIAMOND("\u25C6"),
  CLUB("\u2663"),
  SPADE("\u2660"),
  AT("@");

  private String unicodeSymbol;

  AccountShape(String symbol) {
    this.unicodeSymbol = symbol;
  }

  @JsProperty
  public String getUnicodeSymbol() {
    return unicodeSymbol;
  }
}
