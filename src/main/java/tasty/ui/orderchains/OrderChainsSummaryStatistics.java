/*
 * Observable holder for the aggregate values that OrderChainsStatisticsUpdater computes over a set
 * of order chains. Each setter builds a change event with willTrigger while the field still holds
 * the old value, assigns the new value, then calls trigger. The two counts use this class's own
 * Property keys, the Cost values use OrderChainStatistics.Property keys and the description uses
 * HasDescription.Property. clear resets every value to zero and the description to null.
 */
package tasty.ui.orderchains;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OrderChainStatistics;

public class OrderChainsSummaryStatistics extends BouleObject implements OrderChainStatistics, HasDescription {

  /**
   * Only the two counts need keys of their own; every other value is keyed by the interfaces this
   * class implements.
   */
  public enum Property implements Key {
    closedCount, winnerCount
  }

  /**
   * Called when there are no order chains. The count setters return early on equal values, so the
   * counts fire only if they were nonzero; every other setter runs willTrigger and trigger on each
   * call.
   */
  public void clear() {
    setWinnerCount(0);
    setClosedCount(0);
    setRealizedGain(Cost.ZERO);
    setRealizedGainWithFees(Cost.ZERO);
    setTotalFees(Cost.ZERO);
    setTotalCommissions(Cost.ZERO);
    setTotalCost(Cost.ZERO);
    setTotalCostPerUnit(Cost.ZERO);
    setDescription(null);
    setCurrentValue(Cost.ZERO);
    setCurrentValuePerUnit(Cost.ZERO);
    setTotalGain(Cost.ZERO);
    setTotalGainPerUnit(Cost.ZERO);
  }

  private long winnerCount = 0L;

  public long getWinnerCount() {
    return winnerCount;
  }

  public void setWinnerCount(long winnerCount) {
    // An equal value returns before willTrigger, so setting the same count twice fires no event.
    if(this.winnerCount == winnerCount) {
      return;
    }

    // The event is built before assignment so it can carry the previous count; assigning first
    // would pass the new value as the old one.
    ChangeEvent event = willTrigger(Property.winnerCount, this.winnerCount, winnerCount);
    this.winnerCount = winnerCount;
    trigger(event);
  }

  private long closedCount = 0L;
  public long getClosedCount() {
    return closedCount;
  }

  public void setClosedCount(long closedCount) {
    if(this.closedCount == closedCount) {
      return;
    }
    ChangeEvent event = willTrigger(Property.closedCount, this.closedCount, closedCount);
    this.closedCount = closedCount;
    trigger(event);
  }

  private Cost realizedGain = Cost.ZERO;
  public Cost getRealizedGain() {
    return realizedGain;
  }
  /**
   * Unlike the count setters there is no equality check here, so whether an unchanged Cost still
   * produces an event is left to willTrigger; updateStats calls every Cost setter on each run.
   */
  public void setRealizedGain(Cost realizedGain) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.realizedGain, this.realizedGain, realizedGain);
    this.realizedGain = realizedGain;
    trigger(event);
  }

  private Cost realizedGainWithFees = Cost.ZERO;
  public Cost getRealizedGainWithFees() {
    return realizedGainWithFees;
  }
  public void setRealizedGainWithFees(Cost realizedGainWithFees) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.realizedGainWithFees, this.realizedGainWithFees, realizedGainWithFees);
    this.realizedGainWithFees = realizedGainWithFees;
    trigger(event);
  }

  private Cost totalFees = Cost.ZERO;
  public Cost getTotalFees() {
    return totalFees;
  }
  public void setTotalFees(Cost totalFees) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalFees, this.totalFees, totalFees);
    this.totalFees = totalFees;
    trigger(event);
  }

  private Cost totalCommissions = Cost.ZERO;
  public Cost getTotalCommissions() {
    return totalCommissions;
  }
  public void setTotalCommissions(Cost totalCommissions) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalCommissions, this.totalCommissions, totalCommissions);
    this.totalCommissions = totalCommissions;
    trigger(event);
  }

  private Cost totalCost = Cost.ZERO;
  public Cost getTotalCost() {
    return totalCost;
  }
  public void setTotalCost(Cost totalCost) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalCost, this.totalCost, totalCost);
    this.totalCost = totalCost;
    trigger(event);
  }

  private Cost totalCostPerUnit = Cost.ZERO;
  public Cost getTotalCostPerUnit() {
    return totalCostPerUnit;
  }
  public void setTotalCostPerUnit(Cost totalCostPerUnit) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalCostPerUnit, this.totalCostPerUnit, totalCostPerUnit);
    this.totalCostPerUnit = totalCostPerUnit;
    trigger(event);
  }

  /**
   * Only clear assigns it here, setting it to null; updateStats never sets it.
   */
  private String description;
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    ChangeEvent event = willTrigger(HasDescription.Property.description, this.description, description);
    this.description = description;
    trigger(event);
  }

  /**
   * Holds the summed current values of open chains, including chains the winner/loser filter
   * dropped.
   */
  private Cost currentValue = Cost.ZERO;
  public Cost getCurrentValue() {
    return currentValue;
  }

  public void setCurrentValue(Cost currentValue) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.currentValue, this.currentValue, currentValue);
    this.currentValue = currentValue;
    trigger(event);
  }

  private Cost currentValuePerUnit = Cost.ZERO;
  public Cost getCurrentValuePerUnit() {
    return currentValuePerUnit;
  }
  public void setCurrentValuePerUnit(Cost currentValuePerUnit) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.currentValuePerUnit, this.currentValuePerUnit, currentValuePerUnit);
    this.currentValuePerUnit = currentValuePerUnit;
    trigger(event);
  }

  private Cost totalGain = Cost.ZERO;
  public Cost getTotalGain() {
    return totalGain;
  }
  /**
   * Holds the sum of the chains' own total gains, counting only chains that passed the filter.
   */
  public void setTotalGain(Cost totalGain) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalGain, this.totalGain, totalGain);
    this.totalGain = totalGain;
    trigger(event);
  }

  private Cost totalGainPerUnit = Cost.ZERO;
  public Cost getTotalGainPerUnit() {
    return totalGainPerUnit;
  }
  public void setTotalGainPerUnit(Cost totalGainPerUnit) {
    ChangeEvent event = willTrigger(OrderChainStatistics.Property.totalGainPerUnit, this.totalGainPerUnit, totalGainPerUnit);
    this.totalGainPerUnit = totalGainPerUnit;
    trigger(event);
  }
}
