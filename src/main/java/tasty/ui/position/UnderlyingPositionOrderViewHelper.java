/*
 * Presents one underlying security within one account to the UI. It finds the account's stock
 * position keyed by that underlying, shows its quantity and rounded net delta as text, and exposes
 * flags for having a position, a valid position and working orders. Changes to the account or the
 * underlying schedule throttled recomputes on the run loop, and the before and after observers
 * move subscriptions from the old value to the new one. The position it finds is also used to set
 * the action and cap the quantity of order entry legs on the same security.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.text.SecurityFormatter;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntries;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.util.PositionOrderEntryLegActionUtil;
import com.dough.trade.util.PositionUtil;

import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.boule.UiBouleRenderer;
import tasty.ui.boule.UiPositionEntry;
import tasty.ui.boule.UiPositionStatistics;
import tasty.ui.boule.UiViewAdapter;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

public class UnderlyingPositionOrderViewHelper extends BouleObject {

  private final UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager;

  /**
   * Recomputes positionEntry. It is fed by changes in the account's stock array and in
   * underlyingSecurity.
   */
  private final RunLoopUpdater posEntryUpdater;
  private final UiBouleRenderer<UiViewAdapter, PositionEntry> quantityUpdater;
  private final UiBouleRenderer<UiViewAdapter, BouleablePositionStatistics> deltaNetUpdater;

  /**
   * Recomputes hasWorking when the working order list of the current underlying changes.
   */
  private final RunLoopUpdater workingUpdater;

  private Account account;

  private final BouleProperty<Security> underlyingSecurity =
      new BouleProperty<>(this, Property.underlyingSecurity);

  private final BouleReadOnlyWrapperProperty<PositionEntry> positionEntry =
      new BouleReadOnlyWrapperProperty<>(this, Property.positionEntry);

  private String quantityText;

  private boolean hasPosition;

  private boolean hasWorking;

  private boolean hasValidPosition;

  private String unitDescription;

  private String deltaNetText;

  @Inject
  public UnderlyingPositionOrderViewHelper(
      RunLoop runLoop,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager) {
    super();

    this.underlyingWorkingOrderStatusesManager = underlyingWorkingOrderStatusesManager;

    // Both recomputes go through a Throttle with an interval of 33, so a burst of changes leads to
    // a small number of recompute runs.
    this.posEntryUpdater =
        RunLoopUpdater.wrap(new Throttle(runLoop, 33L, this::updatePositionEntry));
    this.workingUpdater =
        RunLoopUpdater.wrap(new Throttle(runLoop, 33L, this::updateWorking));
    // Registered so that both updaters are released when this object is torn down.
    this.registerForTearDown(posEntryUpdater);
    this.registerForTearDown(workingUpdater);

    // Before the account changes, this.account still holds the old value, so its stock array is
    // unsubscribed here. The after observer subscribes to the new account's array, so at most one
    // account is watched at a time.
    this.addBeforeObserver(
        Property.account,
        (event) -> {
          if (null == this.account) {
            return;
          } else {
            PositionEntries stocks = this.account.getPosition().getStocks();
            posEntryUpdater.off((BouleArray<PositionEntry>) stocks);
          }
        });
    this.addObserver(
        Property.account,
        (event) -> {
          // The recompute is scheduled even when the new account is null, so the position entry is
          // cleared.
          posEntryUpdater.schedule();

          if (null == this.account) {
            return;
          } else {
            PositionEntries stocks = this.account.getPosition().getStocks();
            posEntryUpdater.on((BouleArray<PositionEntry>) stocks);
          }
        });

    posEntryUpdater.on(this, Property.underlyingSecurity);
    // Same before and after pattern as for the account, applied to the working order list of the
    // old and the new underlying.
    this.addBeforeObserver(
        Property.underlyingSecurity,
        (event) -> {
          if (null == this.getUnderlyingSecurity()) {
            return;
          } else {
            workingUpdater.off(
                this.underlyingWorkingOrderStatusesManager.get(this.getUnderlyingSecurity()));
          }
        });
    this.addObserver(
        Property.underlyingSecurity,
        (event) -> {
          workingUpdater.schedule();

          // A null underlying clears the unit description and leaves no working list subscribed.
          // The scheduled recompute then sets hasWorking to false.
          if (null == this.getUnderlyingSecurity()) {
            this.setUnitDescription("");
            return;
          }
          this.setUnitDescription(SecurityFormatter.unitDescription(this.getUnderlyingSecurity()));

          workingUpdater.on(
              this.underlyingWorkingOrderStatusesManager.get(this.getUnderlyingSecurity()));
        });

    // Renders the QUANTITY field of the current position entry into quantityText, with "0" as its
    // default. Each rendered quantity also re-checks hasValidPosition against the same entry.
    this.quantityUpdater =
        UiBouleRenderer.withStringSetter(
            runLoop,
            UiPositionEntry.QUANTITY,
            (qtyText) -> {
              this.setQuantityText(qtyText);
              this.setHasValidPosition(PositionUtil.isValid(this.getPositionEntry()));
            },
            "0");
    this.deltaNetUpdater =
        UiBouleRenderer.withStringSetter(
            runLoop,
            UiPositionStatistics.DELTA_NET_ROUNDED,
            this::setDeltaNetText,
            "0");

    // When the entry changes, both renderers are pointed at the new entry, and hasPosition follows
    // whether the entry is null.
    this.addObserver(
        Property.positionEntry,
        (event) -> {
          this.quantityUpdater.setSource(this.getPositionEntry());
          this.deltaNetUpdater.setSource(this.getPositionEntry());
          this.setHasPosition(null != this.getPositionEntry());
        });
  }

  private void updateWorking() {
    final Security underlyingSecurity = this.getUnderlyingSecurity();
    if (null == underlyingSecurity) {
      this.setHasWorking(false);
    } else {
      this.setHasWorking(
          !this.underlyingWorkingOrderStatusesManager.get(underlyingSecurity).isEmpty());
    }
  }

  /**
   * The stock array is looked up with the underlying security itself as key. A missing account or
   * underlying sets the entry to null, and otherwise the entry is whatever findByKey returns.
   */
  private void updatePositionEntry() {
    Security underlyingSecurity = this.getUnderlyingSecurity();
    if (null != underlyingSecurity && null != this.account) {
      PositionEntries stocksEntries = this.account.getPosition().getStocks();
      PositionEntry positionEntry = stocksEntries.findByKey(underlyingSecurity);
      this.setPositionEntry(positionEntry);
    } else {
      this.setPositionEntry(null);
    }
  }

  @JsProperty
  public Account getAccount() {
    return account;
  }

  /**
   * The equality check suppresses redundant events. willTrigger runs before the assignment so that
   * before observers still see the old account, and trigger runs after it so that after observers
   * see the new one.
   */
  public void setAccount(Account account) {
    if (Objects.equals(this.account, account)) {
      return;
    }
    ChangeEvent event = willTrigger(Property.account, this.account, account);
    this.account = account;
    trigger(event);
  }

  @JsProperty
  public Security getUnderlyingSecurity() {
    return underlyingSecurity.get();
  }

  @JsMethod
  public BouleProperty<Security> underlyingSecurityProperty() {
    return underlyingSecurity;
  }

  public void setUnderlyingSecurity(Security underlyingSecurity) {
    this.underlyingSecurity.set(underlyingSecurity);
  }

  @JsProperty
  public PositionEntry getPositionEntry() {
    return this.positionEntry.get();
  }

  @JsMethod
  public BouleReadOnlyProperty<PositionEntry> positionEntryProperty() {
    return this.positionEntry.getReadOnlyProperty();
  }

  /**
   * Private, so only updatePositionEntry sets the entry; outside code sees it through the
   * read-only property.
   */
  private void setPositionEntry(PositionEntry positionEntry) {
    this.positionEntry.set(positionEntry);
  }

  public String getQuantityText() {
    return quantityText;
  }

  private void setQuantityText(String quantityText) {
    if (Objects.equals(this.quantityText, quantityText)) {
      return;
    }
    ChangeEvent event = willTrigger(Property.quantityText, this.quantityText, quantityText);
    this.quantityText = quantityText;
    trigger(event);
  }

  @JsProperty(name = "hasPosition")
  public boolean hasPosition() {
    return hasPosition;
  }

  private void setHasPosition(boolean hasPosition) {
    if (this.hasPosition == hasPosition) {
      return;
    }
    ChangeEvent event = willTrigger(Property.hasPosition, this.hasPosition, hasPosition);
    this.hasPosition = hasPosition;
    trigger(event);
  }

  public boolean hasWorking() {
    return hasWorking;
  }

  private void setHasWorking(boolean hasWorking) {
    if (this.hasWorking == hasWorking) {
      return;
    }
    ChangeEvent event = willTrigger(Property.hasWorking, this.hasWorking, hasWorking);
    this.hasWorking = hasWorking;
    trigger(event);
  }

  public boolean hasValidPosition() {
    return hasValidPosition;
  }

  private void setHasValidPosition(boolean hasValidPosition) {
    if (this.hasValidPosition == hasValidPosition) {
      return;
    }
    ChangeEvent event =
        willTrigger(Property.hasValidPosition, this.hasValidPosition, hasValidPosition);
    this.hasValidPosition = hasValidPosition;
    trigger(event);
  }

  public String getUnitDescription() {
    return unitDescription;
  }

  /**
   * This setter has no equality guard, so each call fires a change event even when the text is
   * unchanged.
   */
  private void setUnitDescription(String unitDescription) {
    ChangeEvent event = willTrigger(Property.unitDescription, this.unitDescription, unitDescription);
    this.unitDescription = unitDescription;
    trigger(event);
  }

  public String getDeltaNetText() {
    return deltaNetText;
  }

  private void setDeltaNetText(String deltaNetText) {
    ChangeEvent event = willTrigger(Property.deltaNetText, this.deltaNetText, deltaNetText);
    this.deltaNetText = deltaNetText;
    trigger(event);
  }

  /**
   * Ignores a null leg and any leg whose security differs from the underlying. Otherwise it hands
   * the leg and the current position to checkLeg, passing false for its flag.
   */
  public void updateLegAction(OrderEntryLeg leg) {
    if (null == leg || !Objects.equals(leg.getSecurity(), this.getUnderlyingSecurity())) {
      return;
    } else {
      final PositionEntry position = this.getPositionEntry();
      PositionOrderEntryLegActionUtil.checkLeg(leg, false, position);
    }
  }

  /**
   * The action comes from the current position and the preferred action. When that action closes
   * and the leg asks for more than is held, the quantity is capped for non-futures positions. For
   * example, 100 shares held and a closing leg for 150 sets the leg to 100, while a futures
   * position keeps 150.
   */
  public void updateLegAction(OrderEntryLeg leg, Action preferred) {
    if (null == leg || !Objects.equals(leg.getSecurity(), this.getUnderlyingSecurity())) {
      return;
    } else {
      final PositionEntry position = this.getPositionEntry();
      final Action action = PositionOrderEntryLegActionUtil.determineAction(position, preferred);

      if (action.isClose()
          && leg.getQuantity().isGreaterThan(position.getQuantity())
          && !position.isFutures()) {
        leg.setQuantity(position.getQuantity());
      }

      leg.setAction(action);
    }
  }

  /**
   * Keys for the change events fired by this object. Only underlyingSecurity and positionEntry are
   * backed by Boule properties; the others are fired by hand in their setters.
   */
  public enum Property implements Key {
    account,
    underlyingSecurity,
    positionEntry,
    deltaNetText,
    quantityText,
    unitDescription,
    hasPosition,
    hasWorking,
    hasValidPosition,
  }
}
