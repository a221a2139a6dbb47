package tasty.ui.portfolioanalysis;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;

/** Mode of {@link PriceSlice#getTargetPercent()} calculation. */
public enum PriceSliceOverrideMode {
	/** Raw percent offset value of the slice is used. */
	None {
		@Override
		Percent computeTargetPercent(PortfolioAnalysisTableState tableState, PriceSlice slice) {
			return slice.getAdjustedPriceChangePercent();
		}
	},

	/** Slice percent offset is proportionally scaled with
	 * the underlying beta and the market override percent. */
	BetaWeighted {
		@Override
		Percent computeTargetPercent(PortfolioAnalysisTableState tableState, PriceSlice slice) {
			final Percent priceSliceOverridePercent = tableState.getPriceSliceOverridePercent();
			final Percent adjustedPriceChangePercent = slice.getAdjustedPriceChangePercent();
			final double beta = slice.getPriceSliceGroup().getUnderlyingQuote().getBeta();
			// Without a valid override percent or beta, the raw slice percent is kept.
			if (!priceSliceOverridePercent.isValid() || !NumberUtil.isValid(beta)) {
				return adjustedPriceChangePercent;
			}
			// The override takes the slice's direction; zero counts as up. Example: override 10%,
			// beta 1.5, scale 1.0, slice -5% gives -15%.
			final double priceSliceOverridePercentDecimal = adjustedPriceChangePercent.getDecimal() < 0 ? -priceSliceOverridePercent.getDecimal() : priceSliceOverridePercent.getDecimal();
			return Percent.fromDecimal(priceSliceOverridePercentDecimal * beta * slice.getPercentScaleFactor());
		}
	},

	/** Percent offset always matched to market override percent. */
	Uncorrelated {
		@Override
		Percent computeTargetPercent(PortfolioAnalysisTableState tableState, PriceSlice slice) {
			final Percent priceSliceOverridePercent = tableState.getPriceSliceOverridePercent();
			final Percent adjustedPriceChangePercent = slice.getAdjustedPriceChangePercent();
			if (!priceSliceOverridePercent.isValid()) {
				return adjustedPriceChangePercent;
			}
			// Same sign rule without beta. Example: override 10%, scale 0.5, slice -3% gives -5%.
			final double priceSliceOverridePercentDecimal = adjustedPriceChangePercent.getDecimal() < 0 ? -priceSliceOverridePercent.getDecimal() : priceSliceOverridePercent.getDecimal();
			return Percent.fromDecimal(priceSliceOverridePercentDecimal * slice.getPercentScaleFactor());
		}
	};


	/**
	 * Computes the {@link PriceSlice#getTargetPercent() targetPercent} for the given slice.
	 */
	abstract Percent computeTargetPercent(PortfolioAnalysisTableState tableState, PriceSlice slice);
}
