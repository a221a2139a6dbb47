/*
 * Position-table row for a bond holding that fetches bond details as soon as it is constructed.
 * When the request completes, the result is stored in the bondDetails property, and a listener on
 * that property derives the description from it, so description always follows the details. Both
 * values are writable only through private setters and are exposed to callers as read-only
 * observable properties. The row has no row manager or quotes, so expand and collapse are
 * disabled.
 */
package tasty.ui.position.model;

import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.model.BondDetails;
import com.dough.service.BondDetailsService;
import com.dough.trade.model.PositionEntry;
import com.dough.util.KeyAccessor;
import com.dough.util.WrappedRequestState;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class BondPositionTablePositionRowEntry extends PositionTablePositionRowEntry {
  //region statics
  public static final KeyAccessor<PositionEntry, BondPositionTablePositionRowEntry> KEY_ACCESSOR = new KeyAccessor<PositionEntry, BondPositionTablePositionRowEntry>() {
    @Override
    public PositionEntry get(BondPositionTablePositionRowEntry object) {
      return object.getPositionEntry();
    }

    @Override
    public void set(BondPositionTablePositionRowEntry object, PositionEntry key) {
      throw new UnsupportedOperationException();
    }
  };

  public enum Property implements Key {
    bondDetails,
    description
  }
  //endregion

  //region members
  private final BouleReadOnlyWrapperProperty<BondDetails> bondDetails = new BouleReadOnlyWrapperProperty(this, Property.bondDetails);
  private final BouleReadOnlyWrapperProperty<String> description = new BouleReadOnlyWrapperProperty(this, Property.description);
  //endregion

  public BondPositionTablePositionRowEntry(PositionEntry positionEntry, BondDetailsService bondDetailsService) {
    // Passes no row manager and no quotes, so getQuoteLast returns 0 and getQuoteExpiration
    // returns null for bond rows.
    super(null, positionEntry, null, null);

    // positionEntry must be non-null here, because its security is read to start the request.
    final WrappedRequestState<BondDetails> wrs = bondDetailsService.fetchBondDetails(positionEntry.getSecurity());
    // Stores whatever value the request holds once it completes, which drives the description
    // listener below.
    wrs.addCompleteListener(state -> setBondDetails(wrs.getValue()));
    // Null details give an empty description rather than null.
    bondDetails.addSimpleListener(newValue -> setDescription(newValue != null ? newValue.getDescription() : ""));
  }

  //region accessors
  @JsProperty
  public String getDescription() {
    return description.get();
  }

  private void setDescription(String description) {
    this.description.set(description);
  }

  @JsMethod
  public BouleReadOnlyProperty<String> descriptionProperty() {
    return description.getReadOnlyProperty();
  }

  @JsProperty
  public BondDetails getBondDetails() {
    return bondDetails.get();
  }

  private void setBondDetails(BondDetails bondDetails) {
    this.bondDetails.set(bondDetails);
  }

  @JsMethod
  public BouleReadOnlyProperty<BondDetails> bondDetailsProperty() {
    return bondDetails.getReadOnlyProperty();
  }

  /**
   * These overrides avoid PositionTableRowEntry's versions, which would call methods on the null
   * row manager passed in the constructor.
   */
  @Override
  public boolean isExpanded() {
    return false;
  }

  @Override
  public void expand() {

  }

  @Override
  public void collapse() {

  }
  //endregion
}
