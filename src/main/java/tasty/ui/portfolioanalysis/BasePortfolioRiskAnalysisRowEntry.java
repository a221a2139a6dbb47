/*
 * Serves as the base for one row of the portfolio risk analysis grid, tying the row to its
 * PriceSliceGroup and Quote and holding three observable flags: whether a separator goes below the
 * row, whether the row counts in calculations, and whether it has expired. Subclasses supply the
 * price cells by column index. The constructor registers the include flag with the group's
 * theoNetLiqChangeUpdater and registers the matching removal for teardown.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

public abstract class BasePortfolioRiskAnalysisRowEntry extends BouleObject implements BelongsToAccount {
  public enum Property implements Key {
    isBelowSeparatorNeeded,
    includeInCalculations,
    expired
  }

  protected final PriceSliceGroup priceSliceGroup;
  protected final Quote quote;

  private final BouleBooleanProperty belowSeparatorNeeded = new BouleBooleanProperty(this, Property.isBelowSeparatorNeeded, false);
  private final BouleBooleanProperty includeInCalculations = new BouleBooleanProperty(this, Property.includeInCalculations, true);
  private final BouleBooleanProperty expired = new BouleBooleanProperty(this, Property.expired, false);

  public BasePortfolioRiskAnalysisRowEntry(PriceSliceGroup priceSliceGroup, Quote quote) {
    this.priceSliceGroup = priceSliceGroup;
    this.quote = quote;

    // The group may be null here, but getAccount and getUnderlyingSecurity dereference it, so rows
    // built without a group must not call them.
    if (null != priceSliceGroup) {
      priceSliceGroup.theoNetLiqChangeUpdater.on((BouleReadOnlyProperty) includeInCalculations);
    }

    // Unregisters the same property on teardown so the updater no longer has this row's flag
    // registered once the row is discarded.
    registerForTearDown(() -> {
      if (null != priceSliceGroup) {
        priceSliceGroup.theoNetLiqChangeUpdater.off((BouleReadOnlyProperty) includeInCalculations);
      }
    });
  }

  @Override
  public Account getAccount() {
    return priceSliceGroup.getAccount();
  }

  public final PriceSliceGroup getPriceSliceGroup() {
    return this.priceSliceGroup;
  }

  public Security getUnderlyingSecurity() {
    return priceSliceGroup.getUnderlyingSecurity();
  }

  public Quote getQuote() {
    return this.quote;
  }

  public abstract BasePriceCell getPriceCell(int index);

  public ReadOnlyProperty<Boolean> belowSeparatorNeededProperty() {
    // Hands out a read-only view; only code in this package can change the separator and expired
    // flags, while includeInCalculations is public read-write.
    return (ReadOnlyProperty) belowSeparatorNeeded.getReadOnlyProperty();
  }

  public boolean isBelowSeparatorNeeded() {
    return belowSeparatorNeeded.get();
  }

  void setBelowSeparatorNeeded(boolean belowSeparatorNeeded) {
    this.belowSeparatorNeeded.setValue(belowSeparatorNeeded);
  }

  public BouleBooleanProperty includeInCalculationsProperty() {
    return includeInCalculations;
  }

  public boolean isIncludedInCalculations() {
    return includeInCalculations.getValue();
  }

  public void setIncludeInCalculations(boolean includeInCalculations) {
    this.includeInCalculations.setValue(includeInCalculations);
  }

  public BouleBooleanReadOnlyProperty expiredProperty() {
    return expired.getReadOnlyProperty();
  }

  public boolean isExpired() {
    return expired.getValue();
  }

  void setExpired(boolean expired) {
    this.expired.setValue(expired);
  }
}
