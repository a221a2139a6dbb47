package tasty.ui.util;

import androidx.annotation.NonNull;

import com.dough.math.util.Equation;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.OptionUtil;
import com.dough.ui.util.TheoInput;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;
import com.tastyworks.optiontheoretical.BlackScholes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.NumberUtil;
import tasty.ui.profitability.ProfitLossGraphCalculator;

/**
 * Util class that renders profit loss line graphs using theoretical values.
 */
public final class TheoProfitLossRenderingUtil {

	private TheoProfitLossRenderingUtil() {
	}

	/**
	 * Create a new map of expiring inputs.
	 *
	 * @param expirations Expiration entries.
	 * @param underlyingQuote The underlying quote.
	 * @param evaluateAt Date to evaluate at.
	 * @param interestRate The interest rate.
	 * @return Map with theoretical inputs.
	 */
	@Deprecated
	public static Map<Date, TheoInput> createInputs(List<OptionExpiration> expirations,
													UnderlyingQuote underlyingQuote,
													Date evaluateAt,
													Percent interestRate) {
		// Keyed by expiration date, so expirations sharing a date share one input; the first one
		// in list order wins and later ones are skipped.
		Map<Date, TheoInput> inputs = new HashMap<>();
		for (OptionExpiration expiration : expirations) {
			TheoInput input = inputs.get(expiration.getDate());
			if (null != input) {
				continue;
			}
			Percent implVol = OptionUtil.lookupVolatilityIndex(underlyingQuote, expiration);
			double daysToExpiration;
			// An evaluation date past expiration clamps time to zero rather than going negative.
			// createEquation later drops options whose input has zero time.
			if (evaluateAt.after(expiration.getDate())) {
				daysToExpiration = 0.0;
			} else {
				daysToExpiration = OptionUtil.daysToExpirationFraction(evaluateAt.getTime(),
						expiration.getDate());
			}
			input = new TheoInput(
					expiration,
					implVol,
					daysToExpiration,
					interestRate,
					underlyingQuote.getDividendYield()
			);
			inputs.put(expiration.getDate(), input);
		}
		return inputs;
	}

	/** Base equation. */
	abstract static class ProfitLossEquation implements Equation {
		/**
		 * Both fields are required non-null at construction, so a missing entry or multiplier
		 * fails when the equation is built, not when the graph is drawn.
		 */
		final SecurityEntry entry;
		final Quantity notionalMultiplier;

		ProfitLossEquation(SecurityEntry entry, @NonNull Quantity notionalMultiplier) {
			this.entry = Objects.requireNonNull(entry);
			this.notionalMultiplier = Objects.requireNonNull(notionalMultiplier);
		}

		CostEffect getCostEffect() {
			return entry.getCostEffect();
		}
	}

	/** Stock equation. */
	static class StockEquation extends ProfitLossEquation {

		StockEquation(SecurityEntry entry, @NonNull Quantity notionalMultiplier) {
			super(entry, notionalMultiplier);
		}

		@Override
		public double apply(double x) {
			// Linear in the underlying price: value = x × deliverable quantity × notional
			// multiplier.
			return x * entry.getDeliverableQuantity()
					.multiply(notionalMultiplier)
					.toDouble();
		}
	}

	/**
	 * Option equation.
	 */
	@Deprecated
	static class OptionEquation extends ProfitLossEquation {
		/** Theoretical inputs. */
		private final TheoInput input;

		OptionEquation(SecurityEntry entry, TheoInput input, @NonNull Quantity notionalMultiplier) {
			super(entry, notionalMultiplier);
			this.input = Objects.requireNonNull(input);
		}

		@Override
		public double apply(double x) {
			double strikePrice = entry.getStrikePrice();
			boolean call = entry.isCall();
			/* Get the theoretical price. */
			BlackScholes.DetailedResult result = BlackScholes.theoreticalPriceDetailed(
					call,
					x, /* Security value. */
					strikePrice,
					input.impliedVolatility,
					input.time,
					input.interestRate,
					input.dividendYield
			);
			// The per-unit Black-Scholes price is scaled by deliverable quantity and notional
			// multiplier, the same sizing StockEquation uses.
			return result.theoreticalPrice * entry
					.getDeliverableQuantity()
					.multiply(notionalMultiplier) /* Multiply by the size. */
					.toDouble();
		}
	}

	/**
	 * Evaluate the theoretical cost.
	 *
	 * @param spotPrice Underlying price.
	 * @param entry Security entry.
	 * @param input Theoretical inputs for option. Can be null if not an option.
	 * @return The cost.
	 */
	@Deprecated
	public static Cost evaluate(double spotPrice, SecurityEntry entry, TheoInput input) {
		if (null == entry) {
			return null;
		}
		// Underlying-like entries are valued at spot, scaled only by deliverable quantity, with
		// the opposite cost effect because closing reverses the opening side.
		if (entry.isUnderlyingLike()) {
			// An invalid spot price yields zero cost instead of propagating a bad number.
			if (!NumberUtil.isValid(spotPrice)) {
				return Cost.ZERO;
			}
			CostEffect opposite = entry.getCostEffect()
					.getOpposite();
			if (opposite == CostEffect.NO_COST) {
				return Cost.ZERO;
			}
			return Cost.create(spotPrice, opposite)
					.multiply(entry.getDeliverableQuantity());
		} else {
			if (null == input) {
				return null;
			}
			double strikePrice = entry.getStrikePrice();
			boolean call = entry.isCall();
			/* Get the theoretical price. */
			BlackScholes.DetailedResult result = BlackScholes.theoreticalPriceDetailed(
					call,
					spotPrice, /* Security value. */
					strikePrice,
					input.impliedVolatility,
					input.time,
					input.interestRate,
					input.dividendYield
			);
			// Scaled by deliverable quantity only; no notional multiplier is applied here.
			double theoPrice = result.theoreticalPrice * entry
					.getDeliverableQuantity()
					.toDouble(); /* Multiply by the size. */
			// NaN means the model could not price the option; callers get null, the same as for a
			// missing input.
			if (Double.isNaN(theoPrice)) {
				return null;
			}
			CostEffect costEffect = entry.getCostEffect()
					.getOpposite();
			// Cost amounts stay non-negative; a negative price flips the cost effect instead.
			if (theoPrice < 0) {
				return Cost.create(-theoPrice, costEffect.getOpposite());
			} else {
				return Cost.create(theoPrice, costEffect);
			}
		}
	}

	/**
	 * Create a new equation using the given parameters.
	 *
	 * @param initialCost Initial cost.
	 * @param entries Position entries.
	 * @param inputs Theoretical input map.
	 * @param futuresContractHelper The futures notional multiplier.
	 * @return Equation.
	 */
	@Deprecated
	public static Equation createEquation(Cost initialCost,
										  Collection<? extends SecurityEntry> entries,
										  Map<Date, TheoInput> inputs,
										  FuturesContractHelper futuresContractHelper) {
		// Entries with no equation (options without an input or with zero time left) are dropped
		// and add nothing beyond the initial cost.
		List<ProfitLossEquation> equations = new ArrayList<>(entries.size());
		for (SecurityEntry entry : entries) {
			ProfitLossEquation entryEquation = createEquation(entry, inputs, futuresContractHelper);
			if (null != entryEquation) {
				equations.add(entryEquation);
			}
		}
		// Each point starts from the initial cost and adds every leg's closing value. NaN legs are
		// skipped, so one unpriceable leg does not blank the point.
		return x -> {
			CostBuilder costBuilder = new CostBuilder(initialCost);
			for (ProfitLossEquation equation : equations) {
				double price = equation.apply(x);
				if (Double.isNaN(price)) {
					continue;
				}
				CostEffect costEffect = equation.getCostEffect()
						.getOpposite();
				if (price < 0) {
					costBuilder.adjust(-price, costEffect.getOpposite());
				} else {
					costBuilder.adjust(price, costEffect);
				}
			}
			double value = costBuilder.getValue();
			// Sign convention: a net debit is returned negative (a loss) and a net credit positive
			// (a gain).
			return costBuilder.getCostEffect()
					.isDebit()
					? -value
					: value;
		};
	}

	@Deprecated
	private static ProfitLossEquation createEquation(SecurityEntry entry,
													   Map<Date, TheoInput> inputs,
													   FuturesContractHelper futuresContractHelper) {
		// The multiplier is looked up before the switch, so it is fetched for every asset type,
		// including ones that then throw.
		Quantity notionalMultiplier = futuresContractHelper.getNotionalMultiplier(entry.getSecurity());
		switch (entry.getAssetType()) {
			case STOCK:
			case FUTURES:
			case CRYPTO:
				return new StockEquation(entry, notionalMultiplier);
			case OPTION:
			case FUTURES_OPTION:
				TheoInput input = inputs.get(entry.getExpirationDate());
				// Only options with a positive time to expiration get an equation; otherwise null
				// is returned and the caller skips the leg.
				if (null != input && input.time > 0) {
					return new OptionEquation(entry, input, notionalMultiplier);
				}
				return null;
			default:
				// Any other asset type aborts building the whole equation, not just this leg.
				throw new IllegalArgumentException("Unsupported: " + entry.getAssetType());
		}
	}

	/**
	 * Calculate a profit-loss graph from the given input.
	 *
	 * @param context Context for calculation.
	 * @param positionEntries List of position entries.
	 * @param inputs Theoretical input map.
	 * @param futuresContractHelper The futures notional multiplier.
	 * @return Result of the calculation.
	 */
	@Deprecated
	public static GraphUtil.Result calculate(GraphRenderingUtil.Context context,
											 List<PositionEntry> positionEntries,
											 Map<Date, TheoInput> inputs,
											 FuturesContractHelper futuresContractHelper) {
		// The initial cost is derived from the positions themselves.
		Cost initialCost = ProfitLossGraphCalculator.totalCost(positionEntries);
		return calculate(context, initialCost, positionEntries, inputs, futuresContractHelper);
	}
	/**
	 * Calculate a profit-loss graph from the given input.
	 *  @param context Context for calculation.
	 * @param initialCost Initial cost.
	 * @param entries List of entries.
	 * @param inputs Theoretical input map.
	 * @param futuresContractHelper The futures notional multiplier.
	 * @return Result of the graph.
	 */
	@Deprecated
	public static GraphUtil.Result calculate(GraphRenderingUtil.Context context,
											 Cost initialCost,
											 Collection<? extends SecurityEntry> entries,
											 Map<Date, TheoInput> inputs,
											 FuturesContractHelper futuresContractHelper) {
		Equation equation = createEquation(initialCost, entries, inputs, futuresContractHelper);
		return GraphUtil.simpleCalculate(context, equation);
	}

	/**
	 * Create a series of points using the given parameters.
	 *
	 * @param backgroundExecuteService Background service.
	 * @param context Context with parameters.
	 * @param initialCost Initial cost of the position.
	 * @param entries Entries of the position.
	 * @param inputs Theoretical inputs.
	 * @param futuresContractHelper The futures helper.
	 * @return Wrapped request state with result.
	 */
	@Deprecated
	public static WrappedRequestState<GraphRenderingUtil.Result> renderParallel(
			BackgroundExecutionService backgroundExecuteService,
			GraphRenderingUtil.Context context,
			Cost initialCost,
			Collection<? extends SecurityEntry> entries,
			Map<Date, TheoInput> inputs,
			FuturesContractHelper futuresContractHelper) {
		// The entries are copied into a list before the equations are built, so iteration runs
		// over this snapshot rather than the caller's collection.
		List<SecurityEntry> copy = new ArrayList<>(entries);
		Equation equation = createEquation(initialCost, copy, inputs, futuresContractHelper);
		return GraphRenderingUtil.createPointsParallel(backgroundExecuteService, context, equation);
	}
}
