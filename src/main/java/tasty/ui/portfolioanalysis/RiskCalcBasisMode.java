/*
 * Chooses how a price slice cell's theoretical net-liq change, base price and base implied
 * volatility are determined. Price mode prices the entry at the slice's adjusted underlying price
 * and measures the change from the row's base. Time mode runs that same calculation, prices again
 * with the cell's base input, and combines the two changes through TheoPricingResult.
 */
package tasty.ui.portfolioanalysis;

import com.dough.pricing.TheoPricingInput;
import com.dough.pricing.TheoPricingResult;
import com.dough.trade.model.Cost;
import com.dough.trade.model.SecurityEntry;

import java.util.Optional;

import tasty.common.Percent;

public enum RiskCalcBasisMode {
	Price {
		@Override
		Cost determineTheoNetLiqChange(Cost rowBaseNetLiq, PriceSliceCell priceSliceCell) {

			final SecurityEntry securityEntry = priceSliceCell.getSecurityEntry();
			final TheoPricingInput theoPricingInput = priceSliceCell.getTheoPricingInput();
			Optional<TheoPricingResult> theoPricingResultOpt = priceSliceCell.getPriceSlice().createTheoPricingResultOpt(securityEntry, theoPricingInput, PriceSliceGroup.DEFAULT_PRICING_MODEL);
			// A failed pricing clears the theoretical price and reports no change.
			if (!theoPricingResultOpt.isPresent()) {
				priceSliceCell.setTheoPrice(Double.NaN);
				return Cost.ZERO;
			}
			TheoPricingResult theoResult = theoPricingResultOpt.get();
			// Underlying-like entries get no theoretical price, only a net-liq change.
			priceSliceCell.setTheoPrice(!securityEntry.isUnderlyingLike() ? theoResult.getTheoPrice() : Double.NaN);
			return theoResult.calculateNetChangeFromBaseNetLiq(rowBaseNetLiq);
		}

		@Override
		double determineBasePrice(PriceSlice priceSlice) {
			// The base is the group's current underlying last price.
			return priceSlice.getPriceSliceGroup().getUnderlyingLastPrice();
		}

		@Override
		Percent determineBaseImpliedVolatility(SecurityEntryRowEntry securityEntryRowEntry) {
			return securityEntryRowEntry.getMarketImpliedVolatility();
		}
	},

	Time {
		@Override
		Cost determineTheoNetLiqChange(Cost rowBaseNetLiq, PriceSliceCell priceSliceCell) {

			// two theo calcs required: theo price for given underlying price change + theo price for given time change

			// the "underlying price change theo value"
			Cost netLiqChangeAtEval = Price.determineTheoNetLiqChange(rowBaseNetLiq, priceSliceCell);

			// the "time change theo value"
			final TheoPricingInput basePricingInput = priceSliceCell.getBasePricingInput();
			final SecurityEntry securityEntry = priceSliceCell.getSecurityEntry();
			Optional<TheoPricingResult> theoResultTodayOpt = priceSliceCell.getPriceSlice().createTheoPricingResultOpt(securityEntry, basePricingInput, PriceSliceGroup.DEFAULT_PRICING_MODEL);
			// If the base-input pricing fails, the Price-mode change is returned alone.
			if (!theoResultTodayOpt.isPresent()) {
				return netLiqChangeAtEval;
			}
			TheoPricingResult theoResultToday = theoResultTodayOpt.get();
			final Cost netLiqChangeToday = theoResultToday.calculateNetChangeFromBaseNetLiq(rowBaseNetLiq);

			// calculate the final theo value
			return TheoPricingResult.calculateNetLiqChange(netLiqChangeToday, netLiqChangeAtEval);
		}

		@Override
		double determineBasePrice(PriceSlice priceSlice) {
			// Time mode uses the slice's adjusted price as its base, so the price move is already
			// included.
			return priceSlice.getAdjustedPrice();
		}

		@Override
		Percent determineBaseImpliedVolatility(SecurityEntryRowEntry securityEntryRowEntry) {
			// Volatility is read from the row's current pricing input rather than the market
			// value.
			return securityEntryRowEntry.getTheoPricingInput().getImpliedVolatility();
		}
	}
	;

	abstract Cost determineTheoNetLiqChange(Cost rowBaseNetLiq, PriceSliceCell priceSliceCell);
	abstract double determineBasePrice(PriceSlice priceSlice);
	abstract Percent determineBaseImpliedVolatility(SecurityEntryRowEntry securityEntryRowEntry);
}
