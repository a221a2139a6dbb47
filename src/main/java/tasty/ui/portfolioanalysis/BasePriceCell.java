/*
 * Holds one cell of the risk analysis grid, where a security entry meets a price slice within a
 * PriceSliceGroup. Each cell carries an observable theoretical net liquidation change, a risk rank
 * and a max-loss highlight flag, whose setters are package-private. The static
 * calculateAndSetMaxLoss looks across a list of cells, finds the largest loss and sets the
 * highlight on every cell whose loss is close to it.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.CostFormatUtil;

import java.util.List;
import java.util.Optional;

import tasty.common.util.NumberUtil;

public abstract class BasePriceCell extends BouleObject {
  public enum Property implements Key {
    theoNetLiqChange,
    riskRank,
    maxLossHighlight
  }

  private final PriceSliceGroup priceSliceGroup;
  private final SecurityEntry securityEntry;
  private final PriceSlice priceSlice;

  /**
   * Starts at Cost.ZERO and RiskRank.NO_RANK, so a cell reads as no change and unranked until set.
   */
  private final BouleReadOnlyWrapperProperty<Cost> theoNetLiqChange = new BouleReadOnlyWrapperProperty<>(this, Property.theoNetLiqChange, Cost.ZERO);
  private final BouleReadOnlyWrapperProperty<RiskRank> riskRank = new BouleReadOnlyWrapperProperty<>(this, Property.riskRank, RiskRank.NO_RANK);
  private final BouleBooleanProperty maxLossHighlight = new BouleBooleanProperty(this, Property.maxLossHighlight, false);

  public BasePriceCell(PriceSliceGroup priceSliceGroup, SecurityEntry securityEntry, PriceSlice priceSlice) {
    this.priceSliceGroup = priceSliceGroup;
    this.securityEntry = securityEntry;
    this.priceSlice = priceSlice;
  }

  public PriceSliceGroup getPriceSliceGroup() {
    return priceSliceGroup;
  }

  public SecurityEntry getSecurityEntry() {
    return securityEntry;
  }

  public PriceSlice getPriceSlice() {
    return priceSlice;
  }

  public Cost getTheoNetLiqChange() {
    return theoNetLiqChange.get();
  }

  void setTheoNetLiqChange(Cost theoNetLiqChange) {
    this.theoNetLiqChange.set(theoNetLiqChange);
  }

  public ReadOnlyProperty<Cost> theoNetLiqChangeProperty() {
    return theoNetLiqChange.getReadOnlyProperty();
  }

  public String getTheoNetLiqChangeText() {
    return CostFormatUtil.Field.gain.formatTotal(getTheoNetLiqChange());
  }

  public RiskRank getRiskRank() {
    return riskRank.get();
  }

  void setRiskRank(RiskRank riskRank) {
    this.riskRank.set(riskRank);
  }

  public ReadOnlyProperty<RiskRank> riskRankProperty() {
    return riskRank.getReadOnlyProperty();
  }

  public BouleBooleanReadOnlyProperty maxLossHighlightProperty() {
    return maxLossHighlight.getReadOnlyProperty();
  }

  public boolean isMaxLossHighlight() {
    return maxLossHighlight.getValue();
  }

  void setMaxLossHighlight(boolean maxLossHighlight) {
    this.maxLossHighlight.setValue(maxLossHighlight);
  }

  public static void calculateAndSetMaxLoss(List<? extends BasePriceCell> cells) {
    // Only losses take part; the pick is the one the GAIN_BEFORE_LOSS comparator ranks highest
    // among them.
    Optional<Cost> maxLoss = cells.stream()
                                  .map(BasePriceCell::getTheoNetLiqChange)
                                  .filter(Cost::isLoss)
                                  .max(CostComparators.GAIN_BEFORE_LOSS);


    // With no loss, including an empty list, every highlight is cleared so none stays lit from an
    // earlier run.
    if (!maxLoss.isPresent()) {
      for (BasePriceCell cell : cells) {
        cell.setMaxLossHighlight(false);
      }
      return;
    }
    double roundedMaxLoss = NumberUtil.round(maxLoss.get().getValue(), 0);

    for (BasePriceCell cell :  cells) {
      cell.setMaxLossHighlight(shouldHighlight(cell.getTheoNetLiqChange(), roundedMaxLoss));
    }
  }

  /**
   * Lights a cell only when it is a loss within 0.5 of the rounded max loss, and never when that
   * rounds to zero. A chosen loss of value 123.4 rounds to 123: a cell at 123.4 (off by 0.4)
   * lights, one at 122.4 (off by 0.6) does not. A max loss of 0.3 rounds to 0, so nothing lights.
   */
  private static boolean shouldHighlight(Cost total, double roundedMaxLoss) {
    if (NumberUtil.isZero(roundedMaxLoss) || total.isLoss() == false) {
      return false;
    }

    if (NumberUtil.isEqual(total.getValue(), roundedMaxLoss, 0.5)) {
      return true;
    }

    return false;
  }
}
