/*
 * Base row model for position tables. It holds one position entry, its statistics and an optional
 * quote and underlying quote, and derives the security, underlying security, account, mid-or-last
 * price and option expiration from them, returning null or 0 when a source is missing. Only two
 * boolean flags change after construction, and their setters raise change events through
 * BouleObject's willTrigger/trigger pair. Header, expansion and grouping default to false, and
 * expand/collapse do nothing, so toggle has an effect only in subclasses that override them.
 */
package tasty.ui.position.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.BouleablePositionStatistics;

import java.util.function.Function;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class BasePositionRowEntry extends BouleObject implements BelongsToAccount {
  public static final Function<BasePositionRowEntry, Quote> GET_QUOTE = BasePositionRowEntry::getQuote;
  public static final Function<BasePositionRowEntry, Quote> GET_UNDERLYING_QUOTE = BasePositionRowEntry::getUnderlyingQuote;
  public static final Function<BasePositionRowEntry, BouleablePositionStatistics> GET_POSITION_STATISTICS = BasePositionRowEntry::getPositionStatistics;

  //region properties
  public enum Property implements Key {
    /**
     * Keys named in the change events raised by the two boolean setters below.
     */
    representsMultipleAccounts,
    isBelowSeparatorNeeded;
  }
  //endregion

  //region members
  private boolean representsMultipleAccounts;
  private boolean belowSeparatorNeeded;
  /**
   * Set once in the constructor; subclasses pass null for any of these, so getters must not assume
   * them present.
   */
  private final BouleablePositionStatistics positionStatistics;
  private final Quote quote;
  private final PositionEntry positionEntry;
  private final UnderlyingQuote underlyingQuote;
  //endregion

  public BasePositionRowEntry(
      @NonNull
      PositionEntry positionEntry,
      @NonNull
      BouleablePositionStatistics positionStatistics,
      @Nullable
      Quote quote,
      @Nullable
      UnderlyingQuote underlyingQuote
  ) {
    this.positionStatistics = positionStatistics;
    this.quote = quote;
    this.positionEntry = positionEntry;
    this.underlyingQuote = underlyingQuote;
  }


  //region accessors
  @JsProperty
  @NonNull
  public BouleablePositionStatistics getPositionStatistics() {
    return positionStatistics;
  }

  @JsProperty
  @NonNull
  public PositionEntry getPositionEntry() {
    return positionEntry;
  }

  @JsProperty
  @Nullable
  public Security getSecurity() {
    // Subclasses such as PositionTableUniqueRowEntry and PositionDetailTotalsRowEntry pass a null
    // entry, so this returns null instead of throwing.
    return null == positionEntry ? null : positionEntry.getSecurity();
  }

  @JsProperty
  @Nullable
  public Security getUnderlyingSecurity() {
    final Security security = getSecurity();
    // Null whenever no security is available, otherwise whatever the security reports as its
    // underlying.
    return null == security ? null : security.getUnderlyingSecurity();
  }

  @Nullable
  public Account getAccount() {
    return null == positionEntry ? null : positionEntry.getAccount();
  }

  public double getQuoteLast() {
    // A row without a quote reports 0 rather than null, so callers cannot tell a missing quote
    // from a zero price.
    if (null == quote) {
      return 0;
    }

    return quote.getMidOrLast();
  }

  public void setRepresentsMultipleAccounts(boolean representsMultipleAccounts) {
    // The event is built from the old and new values before the field changes and fired
    // afterwards, so listeners read the updated field; unlike setBelowSeparatorNeeded there is no
    // equality check first.
    final ChangeEvent changeEvent = willTrigger(Property.representsMultipleAccounts, this.representsMultipleAccounts, representsMultipleAccounts);
    this.representsMultipleAccounts = representsMultipleAccounts;
    trigger(changeEvent);
  }

  @JsProperty
  public boolean isRepresentsMultipleAccounts() {
    return representsMultipleAccounts;
  }

  @JsProperty
  @Nullable
  public Quote getQuote() {
    return quote;
  }

  @JsProperty
  @Nullable
  public UnderlyingQuote getUnderlyingQuote() {
    return underlyingQuote;
  }

  @Nullable
  public QuoteExpiration getQuoteExpiration() {
    final Security security = getSecurity();
    if (null == security) {
      return null;
    }

    // Only option-like assets have an expiration; any other asset type returns null without
    // consulting the underlying quote.
    if (!security.getAssetType().isOptionLike()) {
      return null;
    }

    final UnderlyingQuote underlyingQuote = getUnderlyingQuote();
    if (null == underlyingQuote) {
      return null;
    }

    // The key is derived from the option's own security, so two positions on the same expiration
    // resolve to the same entry.
    final QuoteExpiration.Key expirationKey = QuoteExpiration.toKey(security);
    // For option-like securities, the expiration is looked up on the underlying quote.
    return underlyingQuote.getExpirations().findByKey(expirationKey);
  }

  @JsProperty
  public boolean isHeader() {
    // Plain rows are not headers, never expanded and not grouped; subclasses override these to
    // take part in the table hierarchy.
    return false;
  }

  @JsProperty
  public boolean isExpanded() {
    return false;
  }

  public void expand() {};

  public void collapse() {};

  @JsProperty
  public boolean isGrouped() {
    return false;
  }

  @JsMethod
  public void toggle() {
    // In this class isExpanded is always false, so toggle calls the empty expand and changes
    // nothing.
    if (isExpanded()) {
      collapse();
    } else {
      expand();
    }
  }

  @JsProperty
  public boolean isBelowSeparatorNeeded() {
    return belowSeparatorNeeded;
  }

  public void setBelowSeparatorNeeded(boolean belowSeparatorNeeded) {
    // Returning early on an unchanged value means no change event is raised for it.
    if (this.belowSeparatorNeeded == belowSeparatorNeeded) {
      return;
    }

    final ChangeEvent changeEvent = willTrigger(Property.isBelowSeparatorNeeded, this.belowSeparatorNeeded, belowSeparatorNeeded);
    this.belowSeparatorNeeded = belowSeparatorNeeded;
    trigger(changeEvent);
  }
  //endregion
}
