/*
 * Computes a profitability result and a probability-of-profit percent for an order placed against
 * an existing order chain held as a PositionGroup. Both public paths check their inputs and return
 * the pair CANNOT_CALCULATE / FAILED_POP when something is missing. The legacy calculate hands
 * OrderEntry orders to calculateForOrderEntry. For other orders it builds a ProfitabilityContext
 * itself. getMergedOpeningEntries feeds both paths: it joins the order's opening legs with the
 * chain legs the order does not close. That merged list drives strategy detection and the POP
 * calculation. The class holds no mutable state, only its four injected services.
 */
package tasty.ui.orderchains.profitability;

import androidx.annotation.NonNull;

import com.dough.pop.PopService;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityService;
import com.dough.profitability.calculation.ProfitabilityContext;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.tw.orderchain.OrderChain;

import dagger.Reusable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.CollectionUtil;
import tasty.common.util.MapBuilder;
import tasty.common.util.Tuple;

/**
 * Dagger may reuse one instance across injections, which works because every field is final and
 * set once by the constructor.
 */
@Reusable
public class OrderChainsProfitabilityCalculator {
	private final ProfitabilityService profitabilityService;
	private final com.dough.pop.PopService popService;
	private final StrategyPlayDetectionService strategyPlayDetectionService;
	/**
	 * Read only by the legacy calculate path, where it supplies the notional multiplier for the
	 * merged legs.
	 */
	private final FuturesContractHelper.Wrapped futuresHelper;

	@Inject
	public OrderChainsProfitabilityCalculator(final ProfitabilityService profitabilityService, PopService popService,
	                                          StrategyPlayDetectionService strategyPlayDetectionService, FuturesContractHelper.Wrapped futuresHelper) {
		this.profitabilityService = profitabilityService;
		this.popService = popService;
		this.strategyPlayDetectionService = strategyPlayDetectionService;
		this.futuresHelper = futuresHelper;
	}

	/**
	 * The instanceof test runs before the null checks, so an OrderEntry is validated by
	 * calculateForOrderEntry instead. A null order fails instanceof and reaches the else-if, which
	 * returns the failure pair.
	 */
	@Deprecated
	@NonNull
	public Tuple<ProfitabilityResult, Percent> calculate(PositionGroup existingOrderChain, final Order order,
														 UnderlyingQuote underlyingQuote,
														 Map<Security, Quote> quotesMap) {
		if (order instanceof OrderEntry) {
			return calculateForOrderEntry(existingOrderChain, (OrderEntry)order, underlyingQuote, quotesMap);
		} else if (null == order || null == existingOrderChain || null == underlyingQuote || null == order.getLimitCost()) {
			return new Tuple<>(ProfitabilityResult.CANNOT_CALCULATE, PopService.FAILED_POP);
		}

		final List<SecurityEntry> mergedOpeningEntries = getMergedOpeningEntries(order, existingOrderChain);

		// All merged legs must share one expiration. For example, a chain leg expiring in one
		// month plus an opening leg expiring the next month gives CANNOT_CALCULATE.
		if (!SecurityEntriesUtil.haveSameExpirationDate(mergedOpeningEntries)) {
			return new Tuple<>(ProfitabilityResult.CANNOT_CALCULATE, PopService.FAILED_POP);
		}

		// The cost basis is the chain's existing cost adjusted by the order's limit cost, and the
		// strategy is detected from the same merged legs passed as entries. An empty map fills the
		// fifth context argument.
		final ProfitabilityResult profitabilityResult = profitabilityService.calculate(new ProfitabilityContext(
				this.strategyPlayDetectionService.detect(mergedOpeningEntries),
				existingOrderChain.getCost().adjust(order.getLimitCost()),
				mergedOpeningEntries,
				quotesMap,
				Collections.emptyMap(),
				FuturesContractHelper.Base.getNotionalMultiplier(this.futuresHelper, mergedOpeningEntries)
		));

		// POP is derived from the profitability result just computed, and only the first element
		// of the tuple it returns is kept.
		return new Tuple<>(
				profitabilityResult,
				popService.calcFromProfitabilityResult(
						profitabilityResult,
						mergedOpeningEntries,
						underlyingQuote
				).getFirst()
		);
	}

	/**
	 * Convenience overload that stamps the calculation with the current wall-clock time.
	 */
	@NonNull
	public Tuple<ProfitabilityResult, Percent> calculateForOrderEntry(
			PositionGroup existingOrderChain, final OrderEntry order,
			UnderlyingQuote underlyingQuote, Map<Security, Quote> quotesMap){
		return calculateForOrderEntry(existingOrderChain, order, underlyingQuote, quotesMap, System.currentTimeMillis());
	}

	@NonNull
	public Tuple<ProfitabilityResult, Percent> calculateForOrderEntry(
			PositionGroup existingOrderChain, final OrderEntry order,
			UnderlyingQuote underlyingQuote, Map<Security, Quote> quotesMap, final long now) {

		// One shared failure pair is returned from every early exit below.
		final Tuple<ProfitabilityResult, Percent> cannotCalculate = new Tuple<>(ProfitabilityResult.CANNOT_CALCULATE, PopService.FAILED_POP);

		if (null == order || null == existingOrderChain || null == underlyingQuote || null == order.getLimitCost()) return cannotCalculate;

		final Object sourceData = existingOrderChain.getSourceData();

		// Only groups built from an OrderChain carry a realized gain, so other source data gives
		// the failure pair. A null source also fails instanceof.
		if (!(sourceData instanceof OrderChain)) return cannotCalculate;

		final OrderChain orderChain = (OrderChain) existingOrderChain.getSourceData();

		// Keys each chain entry's security to its underlying PositionEntry, so the profitability
		// service can look up existing positions by security.
		final MapBuilder<Security, PositionEntry> positionsMapBuilder = new MapBuilder<>();

		existingOrderChain.getEntries().forEach(x->positionsMapBuilder.map(x.getSecurity(), x.getSource()));

		// Unlike the legacy path, the service gets the order itself plus the chain's realized
		// gain, not a prebuilt context.
		final ProfitabilityResult profitabilityResult = profitabilityService.calculate(order, quotesMap, positionsMapBuilder.build(), orderChain.getRealizedGain());

		// This call passes the fixed value 30.0 and the supplied time, which the legacy path does
		// not. Merged legs are recomputed here for POP only.
		return new Tuple<>(
				profitabilityResult,
				popService.calcFromProfitabilityResult(
						profitabilityResult,
						getMergedOpeningEntries(order, existingOrderChain),
						underlyingQuote,
						30.0,
						now
				).getFirst()
		);
	}

	/**
	 * Example: the order buys to open call A and sells to close put B, and the chain holds B and
	 * C. B is dropped as closed, so the result merges A with C.
	 */
	private List<SecurityEntry> getMergedOpeningEntries(Order order, PositionGroup existingOrderChain) {
		List<? extends ActionSecurityEntry> orderEntryLegs = order.getEntryLegs();
		List<? extends ActionSecurityEntry> openingLegs = SecurityEntriesUtil.getOpeningEntries(orderEntryLegs);
		// Closing legs are matched to chain legs by security alone, so any closing leg removes
		// every chain entry on that security regardless of quantity.
		Set<Security> closingSecurities = SecurityEntriesUtil.toSecurities(SecurityEntriesUtil.getClosingEntries(orderEntryLegs));
		List<SecurityEntry> nonClosedLegsFromOrderChain = existingOrderChain.getEntries().stream()
				.map(PositionEntryDelegated::getSource)
				.filter(entry -> !closingSecurities.contains(entry.getSecurity()))
				.collect(Collectors.toList());

		return CollectionUtil.mergeToList((List<? extends SecurityEntry>) openingLegs, nonClosedLegsFromOrderChain);
	}
}
