/*
 * Describes one row of a capital-requirements table as an immutable snapshot of cost figures,
 * percentages and text, plus two mutable values: an expanded flag and a margin-usage percentage
 * that fires a change event when set. Rows form a tree through the children list; the expanded
 * flags decide which descendants getExpandedChildren flattens into a visible list, while
 * recursivelyUpdateMarginUsagePercents walks every descendant regardless of those flags.
 * Subclasses supply lookupPositionEntries and getCapReqPositionEntries, usually by walking
 * CapitalRequirementsGroup trees with the static append helpers. textOnly rows carry just a
 * message and return empty lists from both methods.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.PositionUtil;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import jsinterop.annotations.JsProperty;

import tasty.common.Percent;

public abstract class CapitalRequirementsRow extends BouleObject {

  /**
   * Builds a text-only row whose description is the request's error message prefixed with "Error:
   * ".
   */
  public static CapitalRequirementsRow error(RequestState requestState) {
    return textOnly("Error: " + requestState.getErrorMessage());
  }

  /**
   * The anonymous subclass has no groups or entries behind it, so both lookups return empty
   * immutable lists rather than null.
   */
  public static CapitalRequirementsRow textOnly(String text) {
    return new CapitalRequirementsRow(text) {

      @Override
      public List<PositionEntry> lookupPositionEntries(Account account) {
        return Collections.emptyList();
      }

      @Override
      public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
        return Collections.emptyList();
      }

    };
  }

  private final String description;
  /**
   * Each cost may be null, as in text-only rows, so callers must check before using them.
   */
  private final Cost marginRequirement, buyingPower, maintenance, alternativeMinimumCharge, avt;
  private final String underlyingSecurity, type, detailedDescription;
  private final int indentationLevel;
  /**
   * Shared with the caller, not copied; the short constructor uses an immutable empty list, so
   * such rows cannot take children later.
   */
  protected final List<CapitalRequirementsRow> children;
  /**
   * The only mutable state besides marginUsagePercent; it controls whether getExpandedChildren
   * descends into this row.
   */
  private boolean isExpanded;
  private final Percent expectedPriceRangeUp, expectedPriceRangeDown, pointOfNoReturn;
  /**
   * Not set by any constructor: it stays null until a margin-usage update sets it.
   */
  private Percent marginUsagePercent;


  /**
   * Used only by textOnly; leaves every cost, string and percentage except the description null.
   */
  private CapitalRequirementsRow(String description) {
    this(description, null, null, null, null, null, null, null, null, null, null, null);
  }

  /**
   * Creates a leaf row: indentation level 0, no children and collapsed.
   */
  protected CapitalRequirementsRow(String description, Cost marginRequirement, Cost buyingPower, Cost maintenance,
      Cost alternativeMinimumCharge, Cost avt, String underlyingSecurity, String type, String detailedDescription,
      Percent expectedPriceRangeUp, Percent expectedPriceRangeDown, Percent pointOfNoReturn) {
    this(description, marginRequirement, buyingPower, maintenance, alternativeMinimumCharge,
        avt, underlyingSecurity, type, detailedDescription,
        0, Collections.emptyList(), false,
        expectedPriceRangeUp, expectedPriceRangeDown, pointOfNoReturn);
  }

  protected CapitalRequirementsRow(String description, Cost marginRequirement, Cost buyingPower, Cost maintenance,
      Cost alternativeMinimumCharge, Cost avt, String underlyingSecurity, String type, String detailedDescription,
      int indentationLevel, List<CapitalRequirementsRow> children, boolean isExpanded,
      Percent expectedPriceRangeUp, Percent expectedPriceRangeDown, Percent pointOfNoReturn
  ) {
    this.description = description;
    this.marginRequirement = marginRequirement;
    this.buyingPower = buyingPower;
    this.maintenance = maintenance;
    this.alternativeMinimumCharge = alternativeMinimumCharge;
    this.avt = avt;
    this.underlyingSecurity = underlyingSecurity;
    this.type = type;
    this.detailedDescription = detailedDescription;
    this.indentationLevel = indentationLevel;
    this.children = children;
    this.isExpanded = isExpanded;
    this.expectedPriceRangeUp = expectedPriceRangeUp;
    this.expectedPriceRangeDown = expectedPriceRangeDown;
    this.pointOfNoReturn = pointOfNoReturn;
  }

  @JsProperty
  public List<CapitalRequirementsRow> getChildren() {
    return children;
  }

  /**
   * Returns the visible descendants in display order, not including this row itself. A child is
   * always listed; its own children follow it only if that child is expanded. For example,
   * children A (expanded, with A1 and A2) and B (collapsed, with B1) give [A, A1, A2, B].
   */
  public List<CapitalRequirementsRow> getExpandedChildren() {
    List<CapitalRequirementsRow> childAcc = new ArrayList<>();
    for (CapitalRequirementsRow child : children) {
      childAcc.add(child);
      if (child.isExpanded) {
        childAcc.addAll(child.getExpandedChildren());
      }
    }
    return childAcc;
  }

  public String getDescription() {
    return description;
  }

  public Cost getMarginRequirement() {
    return marginRequirement;
  }

  public Cost getBuyingPower() {
    return buyingPower;
  }

  public Cost getMaintenance() {
    return maintenance;
  }

  public Cost getAlternativeMinimumCharge() {
    return alternativeMinimumCharge;
  }

  public Cost getAlternativeVegaMinimumCharge() {
    return avt;
  }

  public String getUnderlyingSecurity() {
    return underlyingSecurity;
  }

  public String getType() {
    return type;
  }

  public String getDetailedDescription() {
    return detailedDescription;
  }

  /**
   * Always false here.
   */
  public boolean isIncludesWorkingOrder() {
    return false;
  }

  public Percent getMarginUsagePercent() {
    return marginUsagePercent;
  }

  @JsProperty
  public int getIndentationLevel() {
    return indentationLevel;
  }

  @JsProperty
  public boolean getExpanded() {
    return isExpanded;
  }

  public void setExpanded(boolean expanded) {
    isExpanded = expanded;
  }

  @JsProperty
  public boolean getExpandable() {
    // True only when the row has at least one child; a leaf cannot be expanded in a useful way
    // even if its flag is set.
    return !children.isEmpty();
  }

  public Percent getExpectedPriceRangeUp() {
    return expectedPriceRangeUp;
  }

  public Percent getExpectedPriceRangeDown() {
    return expectedPriceRangeDown;
  }

  public Percent getPointOfNoReturn() {
    return pointOfNoReturn;
  }

  public enum Property implements Key {
    marginUsagePercent;
  }

  /**
   * Setting an equal value, including null over null, returns early so listeners see no event.
   * Otherwise the change event is prepared with the old and new values before the field is
   * assigned and fired after it.
   */
  public void setMarginUsagePercent(Percent marginUsagePercent) {
    if (Objects.equals(this.marginUsagePercent, marginUsagePercent)) {
      return;
    }
    ChangeEvent e = willTrigger(Property.marginUsagePercent, this.marginUsagePercent, marginUsagePercent);
    this.marginUsagePercent = marginUsagePercent;
    trigger(e);
  }

  /**
   * Derives the percentage from the account and this row's buying-power cost, which is null on
   * text-only rows.
   */
  private void updateMarginUsagePercent(Account account) {
    setMarginUsagePercent(PositionUtil.calcMarginUsagePercent(account, getBuyingPower()));
  }

  /**
   * Pre-order walk: this row first, then every descendant, whether or not it is expanded, so
   * collapsed rows are correct when they are opened.
   */
  void recursivelyUpdateMarginUsagePercents(Account account) {
    updateMarginUsagePercent(account);
    for (CapitalRequirementsRow child : children) {
      child.recursivelyUpdateMarginUsagePercents(account);
    }
  }

  /**
   * Get PositionEntries from pre-existing account.
   */
  public abstract List<PositionEntry> lookupPositionEntries(Account position);

  public abstract List<CapitalRequirementsPositionEntry> getCapReqPositionEntries();

  @NonNull
  static PositionEntry lookupPositionEntry(CapitalRequirementsPositionEntry entry, Account account) {
    // Matches by security against the account's current position; the result is the account's own
    // entry, not the capital-requirements one.
    return account.getPosition().findPositionEntry(entry.getSecurity());
  }

  /**
   * Depth-first: a group's own entries are added before those of its nested groups. Entries with
   * no matching position in the account are left out, so the result can be shorter than the entry
   * count.
   */
  static void appendEntries(Account account, List<PositionEntry> acc, CapitalRequirementsGroup group) {
    for (CapitalRequirementsPositionEntry entry : group.getPositionEntries()) {
      PositionEntry positionEntry = lookupPositionEntry(entry, account);
      if (null != positionEntry) {
        acc.add(positionEntry);
      }
    }
    for (CapitalRequirementsGroup nestedGroup : group.getGroups()) {
      appendEntries(account, acc, nestedGroup);
    }
  }

  /**
   * Same depth-first order as appendEntries, but keeps every entry as is, without consulting an
   * account.
   */
  static void appendCapReqEntries(List<CapitalRequirementsPositionEntry> acc, CapitalRequirementsGroup group) {
    acc.addAll(group.getPositionEntries());
    for (CapitalRequirementsGroup nestedGroup : group.getGroups()) {
      appendCapReqEntries(acc, nestedGroup);
    }
  }
}
