/*
 * Prices one security entry at one price slice, using its own pricing input at the slice's
 * adjusted price. A separate base input is kept for the Time basis mode. The net-liq change is
 * delegated to the group's RiskCalcBasisMode and then capped at a supplied maximum loss, and the
 * computed theoretical price is exposed as a property and as dollar text.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.pricing.TheoPricingInput;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;
import com.dough.trade.model.SecurityEntry;
import com.dough.util.NumberPriceFormatter;

import tasty.common.Percent;

public class PriceSliceCell extends BasePriceCell {

	public enum Property implements Key {
		theoPrice
	}

	private final TheoPricingInput basePricingInput;
	private final TheoPricingInput theoPricingInput;
	private final BouleDoubleProperty theoPrice = new BouleDoubleProperty(this, Property.theoPrice, Double.NaN);

	public PriceSliceCell(PriceSliceGroup priceSliceGroup, SecurityEntry securityEntry, PriceSlice slice, TheoPricingInput theoPricingInput, TheoPricingInput basePricingInput) {
		super(priceSliceGroup, securityEntry, slice);
		this.theoPricingInput = theoPricingInput;
		this.basePricingInput = basePricingInput;
	}

	public void updateImpliedVolatility(Percent impliedVolatility) {
		// This changes the input this cell prices with; the new volatility affects later net-liq
		// updates.
		theoPricingInput.setImpliedVolatility(impliedVolatility);
	}

	@Deprecated
	public Cost updateTheoNetLiqChange(final Cost rowBaseNetLiq) {
		return updateTheoNetLiqChange(rowBaseNetLiq, Cost.ZERO);
	}

	public Cost updateTheoNetLiqChange(final Cost rowBaseNetLiq, final Cost maxLoss) {
		final PriceSlice priceSlice = getPriceSlice();
		// With no valid slice the cell shows the row's base net liq and clears its theoretical
		// price.
		if (!priceSlice.isValid()) {
			setTheoNetLiqChange(rowBaseNetLiq);
			setTheoPrice(Double.NaN);
			return rowBaseNetLiq;
		}

		Cost theoNetLiqChange = getPriceSliceGroup().getRiskCalcBasisMode().determineTheoNetLiqChange(rowBaseNetLiq, this);
		// The cap applies only when both values are losses and the computed loss orders before
		// maxLoss; the cell then stores and returns maxLoss instead.
		if (theoNetLiqChange.isLoss() && maxLoss.isLoss() && CostComparators.LOSS_BEFORE_GAIN.compare(theoNetLiqChange, maxLoss) < 0) {
			setTheoNetLiqChange(maxLoss);
			return maxLoss;
		}
		setTheoNetLiqChange(theoNetLiqChange);
		return theoNetLiqChange;
	}

	public TheoPricingInput getTheoPricingInput() {
		return theoPricingInput;
	}

	public double getTheoPrice() {
		return theoPrice.getValue();
	}

	void setTheoPrice(double theoPrice) {
		this.theoPrice.setValue(theoPrice);
	}

	public BouleDoubleReadOnlyProperty theoPriceProperty() {
		return theoPrice.getReadOnlyProperty();
	}

	public String getTheoPriceText() {
		if (Double.isNaN(getTheoPrice())) {
			// A NaN price yields null text, so no price is shown.
			return null;
		}
		return NumberPriceFormatter.dollar().toString(getTheoPrice(), null);
	}

	TheoPricingInput getBasePricingInput() {
		return basePricingInput;
	}
}
