/*
 * Represents one option strike row in an order entry table: it holds the strike, the expiration
 * row it sits under and two observable in-the-money flags, one for calls and one for puts. Both
 * flags start false and can only be changed from this package, while outside code, including
 * JavaScript through the JsProperty accessors, sees them read-only. optionTypeInTheMoneyProperty
 * picks the matching flag for a given option type, so callers can bind to either side without
 * branching themselves.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;

import java.util.Objects;

import jsinterop.annotations.JsProperty;

public class ProTableStrikeEntry extends ProTableRowEntry {

  /**
   * Keys that identify each flag in the change events fired by its property.
   */
  public enum Property implements Key {
    callInTheMoney,
    putInTheMoney
  }

  private final BouleBooleanProperty callInTheMoney = new BouleBooleanProperty(this, Property.callInTheMoney, false);
  private final BouleBooleanProperty putInTheMoney = new BouleBooleanProperty(this, Property.putInTheMoney, false);

  private final OptionStrike optionStrike;
  private final ProTableExpirationEntry expirationEntry;

  public ProTableStrikeEntry(OptionExpirationRange expirationRange, OptionStrike optionStrike, ProTableExpirationEntry expirationEntry) {
    super(expirationRange);
    // The strike and its parent expiration row are required, so the getters never return null.
    this.optionStrike = Objects.requireNonNull(optionStrike);
    this.expirationEntry = Objects.requireNonNull(expirationEntry);
  }

  @JsProperty
  public OptionStrike getOptionStrike() {
    return optionStrike;
  }

  @JsProperty
  public ProTableExpirationEntry getExpirationEntry() {
    return expirationEntry;
  }

  @JsProperty
  public boolean isCallInTheMoney() {
    return callInTheMoney.get();
  }

  @JsProperty(name = "callInTheMoneyProperty")
  public BouleBooleanReadOnlyProperty callInTheMoneyProperty() {
    return callInTheMoney.getReadOnlyProperty();
  }

  /**
   * Package-private, so only code in this package can mark the call side in or out of the money;
   * others observe it through callInTheMoneyProperty.
   */
  void setCallInTheMoney(boolean callInTheMoney) {
    this.callInTheMoney.setValue(callInTheMoney);
  }

  @JsProperty
  public boolean isPutInTheMoney() {
    return putInTheMoney.get();
  }

  @JsProperty(name = "putInTheMoneyProperty")
  public BouleBooleanReadOnlyProperty putInTheMoneyProperty() {
    return putInTheMoney.getReadOnlyProperty();
  }

  void setPutInTheMoney(boolean putInTheMoney) {
    this.putInTheMoney.setValue(putInTheMoney);
  }

  /**
   * Returns the read-only flag for the given side; any option type other than CALL or PUT reaches
   * the default branch and throws.
   */
  public BouleBooleanReadOnlyProperty optionTypeInTheMoneyProperty(OptionType optionType) {
    switch (optionType) {
      case CALL:
        return callInTheMoneyProperty();
      case PUT:
        return putInTheMoneyProperty();
      default:
        throw new IllegalStateException();
    }
  }

}
