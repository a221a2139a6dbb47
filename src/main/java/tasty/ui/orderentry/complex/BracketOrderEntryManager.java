/*
 * Builds and maintains a bracket: one closing limit order that takes profit and one stop order
 * that limits loss, plus, when started from order entry, the trigger order that opens the
 * position. A bracket can start from the order entry manager's single-leg order (an OTOCO with a
 * trigger), from an existing order status or a position (an OCO of the two closing orders), or be
 * reloaded from an existing bracket. Every piece of state is an observable property, and
 * constructor-installed observers re-wire throttled run-loop updaters whenever one of the three
 * orders is replaced. Price, percent, order type and time-in-force edits then schedule a
 * recalculation through SingleLegBracketService, whose result is written back into the closing
 * orders. Callers start a bracket first, then adjust percents, prices or quantities, and finally
 * preflight or send it.
 */
package tasty.ui.orderentry.complex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.ComplexOrderUtil;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.text.OrderStatusFormatter;
import com.dough.trade.BracketResult;
import com.dough.trade.SingleLegBracketService;
import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.orderEntry.StructureChangedEvent;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.NumberUtil;
import tasty.runloop.InitialDelayThrottle;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

/**
 * Dagger may hand out a shared instance, so all bracket state below belongs to whichever caller
 * last started or cleared a bracket.
 */
@Reusable
public class BracketOrderEntryManager extends BouleObject {
	/**
	 * Copied into an unmodifiable list so the list handed out by getStopOrderTypes cannot change
	 * the shared OrderType.STOP_LIKE contents.
	 */
	private static final List<OrderType> STOP_ORDER_TYPES =
			Collections.unmodifiableList(new ArrayList<>(OrderType.STOP_LIKE));

	/**
	 * Keys for the change events fired through willTrigger and trigger, and for observers
	 * registered on this object.
	 */
	public enum Property implements Key {
		triggerEntry,
		sourceEntry,
		validationMessages,
		closeAtProfitEntry,
		stopLossEntry,
		complexOrderEntry,
		maxProfitPercent,
		stopLossPercent,
		inputMode,
		sourceMode,
		bracketResult,
		paused,
		closingOnly,
		stopOrderTypeSelectorDisabled,
		startingPointDescription,
		showBracketButton,
	}

	/**
	 * PERCENT prices the closing orders from maxProfitPercent and stopLossPercent; PRICE uses the
	 * prices typed into the closing orders, falling back to percents while the stop trigger price
	 * is not a valid number.
	 */
	public enum InputMode {
		PERCENT,
		PRICE
	}

	/**
	 * Delay passed to both InitialDelayThrottle instances, so a burst of edits leads to one
	 * recalculation or time-in-force check.
	 */
	public static final long UPDATE_INTERVAL = 66L;

	/**
	 * The order entry manager
	 *
	 * Bracket orders started from order entry use the order entry of this manager as the trigger
	 * order.
	 */
	private final OrderEntryManager orderEntryManager;

	/**
	 * Supplies the price step configuration while the bracket is sourced from order entry.
	 */
	private final OrderEntryPricingState orderEntryPricingState;

	/**
	 * Fires when the order entry's structure changes; handleStructureChange then rebuilds, keeps
	 * or clears the bracket.
	 */
	private final StructureChangedTracker structureChangedTracker;

	/**
	 * Used only to preflight and place the finished complex order.
	 */
	private final ComplexOrderEntryService complexOrderEntryService;

	/**
	 * Provides notional multipliers, the futures contract used to choose a price step, and total
	 * cost of the trigger order.
	 */
	private final FuturesContractHelper.Wrapped futuresContractHelper;

	/**
	 * Supplies default profit and stop percents per asset type and the default time in force for
	 * new brackets.
	 */
	private final OrderEntryPreferenceHelper orderEntryPreferenceHelper;

	/**
	 * Its current account is switched to the source's account for order status and position
	 * brackets, and is the account used to preflight and place.
	 */
	private final TradeSession tradeSession;

	/**
	 * Replaced by validationChecks and reset to empty by clear; never null.
	 */
	private List<String> validationMessages = Collections.emptyList();

	/**
	 * The entry the bracket is started from.
	 *
	 * If the source is an order status, this is the order status leg. If the source is an order
	 * entry, this is the first leg of the order entry. If the source is a position, this is the
	 * position entry.
	 */
	@Nullable
	private SecurityEntry sourceEntry;

	/**
	 * The trigger order
	 *
	 * This is the order that trips the bracket. This is a single leg order. If the source is an
	 * order status or a position, there is no trigger order.
	 */
	@Nullable
	private OrderEntry triggerEntry;

	/**
	 * Bracket close type order.
	 *
	 * This is the order that closes for profit. This is a limit order. If expiration is set to
	 * good til canceled on the initial order, this is good til canceled.
	 */
	@Nullable
	private OrderEntry closeAtProfitEntry;

	/**
	 * Stop loss order
	 *
	 * This is the order that closes for stop loss. If expiration is set to good til canceled on the
	 * initial order, this is good til canceled.
	 */
	@Nullable
	private OrderEntry stopLossEntry;

	/**
	 * The complex order.
	 *
	 * Contains the trigger order, if any, and the two closing orders.
	 */
	@Nullable
	private ComplexOrderEntry complexOrderEntry;


	/**
	 * Loaded from preferences whenever the source entry changes; read only by
	 * recalculateByPercent.
	 */
	private Percent maxProfitPercent;
	private Percent stopLossPercent;

	/**
	 * PRICE by default; order status and position brackets switch to PERCENT, order entry and
	 * reloaded brackets to PRICE.
	 */
	private InputMode inputMode = InputMode.PRICE;
	/**
	 * Null means no bracket is being built; recalculate does nothing in that state.
	 */
	@Nullable
	private BracketOrderSourceMode sourceMode = null;
	/**
	 * Set before placing and reset by the placement's completion listener, so a second send during
	 * a placement is refused.
	 */
	private boolean sending = false;

	/**
	 * While true, recalculate returns without touching prices; setBracketResult also raises it
	 * briefly without firing an event.
	 */
	private boolean paused = false;

	private BracketResult bracketResult;

	/**
	 * The observer lambda is held in a field next to its weak wrapper, and the wrapper is what
	 * gets registered with the tracker.
	 */
	private final Observer<StructureChangedEvent> structureChangedEventObserver =
			this::handleStructureChange;
	private final WeakObserver<StructureChangedEvent> weakStructureChangedEventWeakObserver =
			new WeakObserver<>(structureChangedEventObserver);

	/**
	 * Wrapped the same way; the wrapper is added to and removed from whichever source entry is
	 * current.
	 */
	private final Observer<ChangeEvent> legQuantityObserver = this::handleLegQuantityChange;
	private final WeakObserver<ChangeEvent> weakLegQuantityObserver =
			new WeakObserver<>(legQuantityObserver);

	/**
	 * Throttled recalculate, fired by input mode, percents, source entry and the prices and order
	 * types of the three orders.
	 */
	private final RunLoopUpdater pricingUpdater;
	/**
	 * Throttled checkTimeInForce, fired by time-in-force and good-til-canceled-date edits on the
	 * three orders.
	 */
	private final RunLoopUpdater timeInForceUpdater;

	/**
	 * True for order status and position brackets, which only close; false for order entry and
	 * reloaded brackets.
	 */
	private boolean closingOnly = false;

	/**
	 * True when the source cannot use a stop market order at the stop loss's time in force, in
	 * which case the stop loss is forced to stop limit.
	 */
	private boolean stopOrderTypeSelectorDisabled = false;

	private final RunLoopUpdater stopOrderTypeSelectorDisabledUpdater;

	/**
	 * Updated only from the sourceMode observer, after each start or clear has set the new source
	 * entry.
	 */
	private final BouleReadOnlyWrapperProperty<String> startingPointDescription =
			new BouleReadOnlyWrapperProperty<>(this, Property.startingPointDescription);

	/**
	 * Recomputed on every structure change by the tracker observer registered at the end of the
	 * constructor.
	 */
	private final BouleBooleanProperty showBracketButton =
			new BouleBooleanProperty(this, Property.showBracketButton);

	/**
	 * Receives the current stop loss entry, or null, each time it is replaced.
	 */
	private final StopLimitOrderHelper stopLimitOrderHelper;

	/**
	 * Wires every observer and updater; no bracket exists until one of the startBracketOrder
	 * overloads runs.
	 */
	@Inject
	public BracketOrderEntryManager(
			RunLoop runLoop, OrderEntryManager orderEntryManager,
			OrderEntryPricingState orderEntryPricingState,
			StructureChangedTracker structureChangedTracker,
			ComplexOrderEntryService complexOrderEntryService,
			FuturesContractHelper.Wrapped futuresContractHelper,
			OrderEntryPreferenceHelper orderEntryPreferenceHelper,
			TradeSession tradeSession,
			OrderTypesCalculator orderTypesCalculator,
			StopLimitOrderHelper stopLimitOrderHelper) {
		this.orderEntryManager = orderEntryManager;
		this.orderEntryPricingState = orderEntryPricingState;
		this.structureChangedTracker = structureChangedTracker;
		this.complexOrderEntryService = complexOrderEntryService;
		this.futuresContractHelper = futuresContractHelper;
		this.orderEntryPreferenceHelper = orderEntryPreferenceHelper;
		this.tradeSession = tradeSession;
		this.stopLimitOrderHelper = stopLimitOrderHelper;

		// Structure changes of the order entry reach handleStructureChange through the weak
		// wrapper.
		structureChangedTracker.addObserver(weakStructureChangedEventWeakObserver);

		// Force stop limit when the stop market order type is not available for the source entry
		stopOrderTypeSelectorDisabledUpdater = RunLoopUpdater.wrap(new ScheduleOnce(runLoop, () -> {
			// Runs once per stop loss replacement; with no stop loss or no source there is nothing
			// to check.
			final SecurityEntry sourceEntry = getSourceEntry();
			if (null == stopLossEntry || null == sourceEntry) {
				return;
			}

			final Set<OrderType> allEntries =
					orderTypesCalculator.forEntry(sourceEntry, stopLossEntry.getTimeInForce());
			if (!allEntries.contains(OrderType.STOP_MARKET)) {
				setStopOrderTypeSelectorDisabled(true);
				stopLossEntry.setOrderType(OrderType.STOP_LIMIT);
			} else {
				setStopOrderTypeSelectorDisabled(false);
			}
		})).on(this, Property.stopLossEntry);

		// Moves the quantity observer from the old source to the new one, then reloads default
		// percents for the new source's asset type; a null source only detaches.
		addObserver(Property.sourceEntry, event -> {
			if (null != event.getOldValue()) {
				removeQuantityObserver((SecurityEntry) event.getOldValue());
			}
			final SecurityEntry sourceEntry = getSourceEntry();
			if (null == sourceEntry) {
				return;
			}
			addQuantityObserver(sourceEntry);
			generateStartingPointDescription();
			setDefaultPercents(orderEntryPreferenceHelper, sourceEntry);
		});

		// Only the bracket-level properties are listed here; the per-order properties are attached
		// and detached by the three observers below.
		pricingUpdater = new RunLoopUpdater(new InitialDelayThrottle(runLoop, UPDATE_INTERVAL,
				this::recalculate));
		pricingUpdater.on(this, Property.inputMode, Property.maxProfitPercent,
				Property.stopLossPercent, Property.sourceEntry);


		timeInForceUpdater = new RunLoopUpdater(new InitialDelayThrottle(runLoop, UPDATE_INTERVAL,
				this::checkTimeInForce));


		// Detaching the old entry first keeps a discarded profit order from scheduling
		// recalculations or time-in-force checks.
		addObserver(Property.closeAtProfitEntry, event -> {
			if (null != event.getOldValue()) {
				final OrderEntry old = (OrderEntry) event.getOldValue();
				pricingUpdater.off(old, OrderEntry.Property.limitPrice);
				timeInForceUpdater.off(old, OrderEntry.Property.timeInForce,
						OrderEntry.Property.goodTilCanceledAt);
			}
			if (null != event.getNewValue()) {
				final OrderEntry newValue = (OrderEntry) event.getNewValue();
				pricingUpdater.on(newValue, OrderEntry.Property.limitPrice);
				timeInForceUpdater.on(newValue, OrderEntry.Property.timeInForce,
						OrderEntry.Property.goodTilCanceledAt);
			}
		});

		// The stop loss also drives recalculation through its stop trigger price and order type,
		// since a switch between stop market and stop limit changes the computed prices.
		addObserver(Property.stopLossEntry, event -> {
			if (null != event.getOldValue()) {
				final OrderEntry old = (OrderEntry) event.getOldValue();
				pricingUpdater.off(old, OrderEntry.Property.limitPrice);
				pricingUpdater.off(old, OrderEntry.Property.stopTriggerPrice);
				pricingUpdater.off(old, OrderEntry.Property.orderType);

				timeInForceUpdater.off(old, OrderEntry.Property.timeInForce,
						OrderEntry.Property.goodTilCanceledAt);
			}
			final OrderEntry newValue = (OrderEntry) event.getNewValue();
			if (null != newValue) {
				pricingUpdater.on(newValue, OrderEntry.Property.limitPrice);
				pricingUpdater.on(newValue, OrderEntry.Property.stopTriggerPrice);
				pricingUpdater.on(newValue, OrderEntry.Property.orderType);

				timeInForceUpdater.on(newValue, OrderEntry.Property.timeInForce,
						OrderEntry.Property.goodTilCanceledAt);
			}
			// Runs for null too, so the helper never keeps a discarded stop loss.
			stopLimitOrderHelper.setOrderEntry(newValue);
		});

		// Trigger order edits to order type, limit price or stop trigger price reprice the
		// bracket; trigger time-in-force edits can push GTC onto the closing orders.
		addObserver(Property.triggerEntry, event -> {
			if (null != event.getOldValue()) {
				final OrderEntry old = (OrderEntry) event.getOldValue();
				pricingUpdater.off(old, OrderEntry.Property.orderType,
						OrderEntry.Property.limitPrice,
						OrderEntry.Property.stopTriggerPrice);

				timeInForceUpdater.off(old, OrderEntry.Property.timeInForce,
						OrderEntry.Property.goodTilCanceledAt);
			}
			if (null != event.getNewValue()) {
				final OrderEntry newValue = (OrderEntry) event.getNewValue();
				pricingUpdater.on(newValue, OrderEntry.Property.orderType,
						OrderEntry.Property.limitPrice, OrderEntry.Property.stopTriggerPrice);

				timeInForceUpdater.on(newValue, OrderEntry.Property.timeInForce,
						OrderEntry.Property.goodTilCanceledAt);
			}
		});

		// Only order-entry brackets follow a replaced order entry: a non-empty entry with at most
		// one leg restarts the bracket from it, anything else clears it.
		orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, event -> {
			if (sourceMode != BracketOrderSourceMode.ORDER_ENTRY) {
				return;
			}
			final OrderEntry orderEntry = orderEntryManager.getOrderEntry();
			if (!OrderEntryUtil.isEmpty(orderEntry) && orderEntry.getLegs().size() <= 1) {
				startBracketOrder(orderEntry);
			} else {
				clear(BracketOrderSourceMode.ORDER_ENTRY);
			}
		});

		// Each start method sets the source entry before the source mode, so the description
		// generated here sees the new source; after clear it reads "Unknown mode: null".
		addObserver(Property.sourceMode, event -> {
			setStartingPointDescription(generateStartingPointDescription());
		});

		// The bracket button shows only when the current order entry passes canStartBracketOrder
		// and is not an edit of an existing order; with no order entry it is hidden.
		structureChangedTracker.addObserver(structureChangedEvent -> {
			final OrderEntry orderEntry = orderEntryManager.getOrderEntry();
			if (null == orderEntry) {
				setShowBracketButton(false);
				return;
			}
			final RequestState rs = canStartBracketOrder(orderEntry);
			final boolean displayBracketButton = rs.isLoaded() && !orderEntryManager.isEditOrder();
			setShowBracketButton(displayBracketButton);
		});
	}

	/**
	 * Type checks on the source entry win over the mode, so a position source yields the
	 * underlying symbol followed by " Position", and an order status leg yields the symbol
	 * followed by " Order " and the formatted order number.
	 */
	private String generateStartingPointDescription() {
		if (sourceEntry instanceof OrderStatusLeg) {
			final OrderStatusLeg leg = (OrderStatusLeg) getSourceEntry();
			final OrderStatus orderStatus = leg.getOrderStatus();
			final Security underlying = orderStatus.getUnderlyingSecurity();
			final String symbol = TwSymbolUtil.INSTANCE.translate(underlying);
			return symbol + " Order " + OrderStatusFormatter.formatOrderNumber(orderStatus);
		} else if (sourceEntry instanceof PositionEntry) {
			final PositionEntry positionEntry = (PositionEntry) getSourceEntry();
			final Security security = positionEntry.getSecurity();
			final String symbol = TwSymbolUtil.INSTANCE.translate(security.getUnderlyingSecurity());
			return symbol + " Position";
		} else if (sourceMode == BracketOrderSourceMode.ORDER_ENTRY) {
			return "Order Entry Starting Point";
		}
		return "Unknown mode: " + sourceMode;
	}

	/**
	 * Both setters ignore equal values, so reloading the same defaults does not schedule a
	 * recalculation.
	 */
	private void setDefaultPercents(
			OrderEntryPreferenceHelper orderEntryPreferenceHelper, SecurityEntry sourceEntry) {
		final AssetType assetType = sourceEntry.getAssetType();
		final Percent maxProfit = orderEntryPreferenceHelper.getProfitTargetPercentFor(assetType);
		setMaxProfitPercent(maxProfit);

		final Percent stopLoss = orderEntryPreferenceHelper.getStopLossPercentFor(assetType);
		setStopLossPercent(stopLoss);
	}

	/**
	 * Only upgrades the closing orders to GTC when the trigger is GTC and never downgrades them;
	 * order status and position brackets have no trigger, so they are left alone.
	 */
	private void checkTimeInForce() {
		final OrderEntry triggerEntry = getTriggerEntry();
		if (triggerEntry == null) {
			return;
		}
		if (TimeInForce.GTC == triggerEntry.getTimeInForce()) {
			getCloseAtProfitEntry().setTimeInForce(TimeInForce.GTC);
			getStopLossEntry().setTimeInForce(TimeInForce.GTC);
		}
	}

	/**
	 * Only position entries and order entry legs are observed, matching addQuantityObserver.
	 */
	private void removeQuantityObserver(SecurityEntry oldSourceEntry) {
		if (oldSourceEntry instanceof PositionEntry) {
			final PositionEntry positionEntry = (PositionEntry) oldSourceEntry;
			positionEntry.removeObserver(PositionEntry.Property.quantity, weakLegQuantityObserver);
		} else if (oldSourceEntry instanceof OrderEntryLeg) {
			final OrderEntryLeg leg = (OrderEntryLeg) oldSourceEntry;
			leg.removeObserver(OrderEntryLeg.Property.quantity, weakLegQuantityObserver);
		}
	}

	/**
	 * Other source types, such as an order status leg, get no observer, so their brackets do not
	 * follow later quantity changes.
	 */
	private void addQuantityObserver(SecurityEntry newSourceEntry) {
		if (newSourceEntry instanceof PositionEntry) {
			final PositionEntry positionEntry = (PositionEntry) newSourceEntry;
			positionEntry.addObserver(PositionEntry.Property.quantity, weakLegQuantityObserver);
		} else if (newSourceEntry instanceof OrderEntryLeg) {
			final OrderEntryLeg leg = (OrderEntryLeg) newSourceEntry;
			leg.addObserver(OrderEntryLeg.Property.quantity, weakLegQuantityObserver);
		}
	}

	/**
	 * Requires a complex order; only the trigger order is rechecked, so order status and position
	 * brackets always end with an empty list.
	 */
	private void validationChecks() {
		final List<String> messages = new ArrayList<>();
		final ComplexOrderEntry complexOrderEntry = getComplexOrderEntry();
		final OrderEntry triggerOrder = complexOrderEntry.getTriggerOrder();
		if (triggerOrder != null) {
			final RequestState canStartBracketOrderRs = canStartBracketOrder(triggerOrder);
			if (canStartBracketOrderRs.isError()) {
				messages.add(canStartBracketOrderRs.getErrorMessage());
			}
		}
		setValidationMessages(messages);
	}


	/**
	 * A null order entry clears only a bracket sourced from order entry; brackets from other
	 * sources ignore structure changes.
	 */
	private void handleStructureChange(StructureChangedEvent event) {
		if (null == event.getOrderEntry()) {
			clear(BracketOrderSourceMode.ORDER_ENTRY);
			return;
		}
		if (sourceMode != BracketOrderSourceMode.ORDER_ENTRY) {
			return;
		}
		// No bracket yet in order entry mode means the first usable structure starts one.
		if (null == complexOrderEntry) {
			startBracketOrder(event.getOrderEntry());
			return;
		}

		final OrderEntry orderEntry = event.getOrderEntry();

		if (orderEntry.getLegs().size() != 1) {
			clear(BracketOrderSourceMode.ORDER_ENTRY);
			return;
		}

		// The same trigger whose direction still fits the closing orders keeps the existing
		// bracket and its typed prices; any other entry rebuilds from scratch.
		if (complexOrderEntry.getTriggerOrder() == orderEntry
				&& !shouldStartBracketOrder(complexOrderEntry)) {
			resume();
			validationChecks();
			// schedule recalculation in case the pricing state changed
			pricingUpdater.schedule();
		} else {
			startBracketOrder(orderEntry);
		}
	}

	/**
	 * True when the first closing order's action has the same position type as the trigger's first
	 * leg; handleStructureChange then rebuilds the bracket instead of keeping it. Expects at least
	 * one closing order and a trigger.
	 */
	static boolean shouldStartBracketOrder(ComplexOrderEntry complexOrderEntry) {
		Action closingAction = complexOrderEntry.getOrders().get(0).getFirstLeg().getAction();
		return closingAction.getPositionType() ==
				complexOrderEntry.getTriggerOrder().getFirstLeg().getPositionType();
	}


	/**
	 * Ignores the event's values and copies the source's current quantity onto both closing legs,
	 * so resizing the trigger leg or position resizes the bracket.
	 */
	private void handleLegQuantityChange(ChangeEvent event) {
		final SecurityEntry sourceEntry = getSourceEntry();
		if (null == sourceEntry) {
			return;
		}
		final Quantity quantity = sourceEntry.getQuantity();
		getCloseAtProfitEntry().getFirstLeg().setQuantity(quantity);
		getStopLossEntry().getFirstLeg().setQuantity(quantity);
	}

	/**
	 * Each guard keeps the switch below from running without a mode or source, which
	 * recalculateByPercent needs.
	 */
	private void recalculate() {
		if (paused) {
			return;
		}
		if (null == sourceMode) {
			return;
		}
		if (null == getSourceEntry()) {
			return;
		}
		switch (inputMode) {
			case PERCENT:
				recalculateByPercent();
				break;
			default:
				recalculateWithPrice();
				break;
		}
	}

	/**
	 * A fresh order entry bracket sets the stop trigger to NaN, so its first calculation takes the
	 * percent route even though the input mode is PRICE.
	 */
	private void recalculateWithPrice() {
		final OrderEntry stopLossEntry = getStopLossEntry();
		final double stopTriggerPrice = stopLossEntry.getStopTriggerPrice();
		if (!NumberUtil.isValid(stopTriggerPrice)) {
			recalculateByPercent();
			return;
		}
		final SecurityEntry sourceEntry = getSourceEntry();
		// The last argument is the source's deliverable quantity scaled by the futures notional
		// multiplier of its security.
		@Nullable
		final BracketResult bracketResult = SingleLegBracketService.computeByPrice(
				getCloseAtProfitEntry().getLimitCost(),
				stopTriggerPrice,
				stopLossEntry.getLimitPrice(),
				OrderEntryUtil.isStopLimit(stopLossEntry),
				getPriceStepConfig(),
				sourceMode.getCurrentValueGcd(sourceEntry),
				sourceMode.getOpeningCostGcd(sourceEntry),
				sourceEntry.getDeliverableQuantity()
						.multiply(getNotionalMultiplier(sourceEntry))
		);
		setBracketResult(bracketResult);
	}

	@NonNull
	private Quantity getNotionalMultiplier(SecurityEntry entry) {
		return futuresContractHelper.getNotionalMultiplier(entry.getSecurity());
	}

	/**
	 * Order status and order entry sources pass a notional multiplier alongside the order, while a
	 * position entry is passed on its own.
	 */
	private void recalculateByPercent() {
		@Nullable
		final BracketResult bracketResult;
		final PriceStepConfig priceStepConfig = getPriceStepConfig();
		final OrderEntry stopLossEntry = getStopLossEntry();

		switch (sourceMode) {
			case ORDER_STATUS:
				final OrderStatusLeg orderStatusLeg = (OrderStatusLeg) getSourceEntry();
				bracketResult = SingleLegBracketService.compute(
						maxProfitPercent,
						stopLossPercent,
						priceStepConfig,
						orderStatusLeg.getOrderStatus(),
						getNotionalMultiplier(orderStatusLeg),
						stopLossEntry
				);
				break;
			case POSITION_ENTRY:
				final PositionEntry positionEntry = (PositionEntry) getSourceEntry();
				bracketResult = SingleLegBracketService.compute(
						maxProfitPercent,
						stopLossPercent,
						priceStepConfig,
						positionEntry,
						stopLossEntry
				);
				break;
			// Reached in ORDER_ENTRY mode; the trigger order held by the complex order is the
			// pricing basis.
			default:
				final OrderEntry triggerOrder = getComplexOrderEntry().getTriggerOrder();
				bracketResult = SingleLegBracketService.compute(
						maxProfitPercent,
						stopLossPercent,
						priceStepConfig,
						triggerOrder,
						getNotionalMultiplier(triggerOrder.getFirstLeg()),
						stopLossEntry
				);
				break;
		}

		setBracketResult(bracketResult);
	}

	@Nullable
	public BracketResult getBracketResult() {
		return bracketResult;
	}

	/**
	 * Writing prices below schedules pricingUpdater through the watched order properties;
	 * cancelling both updaters afterwards drops those runs so a result does not immediately
	 * recompute itself. A null result leaves prices untouched and only clears the stored result.
	 */
	private void setBracketResult(@Nullable BracketResult bracketResult) {
		final boolean previousPauseState = this.paused;
		// To prevent feedback loop
		if (!paused) {
			// Set directly, not through setPaused, so no paused event fires for this brief change.
			paused = true;
		}
		if (null != bracketResult) {
			getCloseAtProfitEntry().setLimitPrice(bracketResult.profitLimit.getValue());

			final OrderEntry stopLossEntry = getStopLossEntry();
			stopLossEntry.setStopTriggerPrice(bracketResult.stopLossTrigger);
			stopLossEntry.setLimitPrice(bracketResult.stopLossLimit);
		}
		final ChangeEvent event =
				willTrigger(Property.bracketResult, this.bracketResult, bracketResult);
		this.bracketResult = bracketResult;
		trigger(event);
		pricingUpdater.cancel();
		timeInForceUpdater.cancel();
		// Restores whatever pause state the caller had, so a bracket paused by the user stays
		// paused.
		paused = previousPauseState;
	}

	/**
	 * Checks run in order and the first failure is returned: leg checks, then order type
	 * (limit-like or stop-like only), then for order statuses that the order is not already part
	 * of a complex order.
	 */
	public static RequestState canStartBracketOrder(Order source) {
		if (null == source) {
			throw new IllegalArgumentException();
		}

		final RequestState entriesCheck = canStartBracketOrder(source.getEntryLegs());
		if (entriesCheck.isError()) {
			return entriesCheck;
		}

		if (!OrderType.isLimitLike(source.getOrderType())
			&& !OrderType.isStopLike(source.getOrderType())) {

			return RequestState.error("Only stop and limit orders supported");
		}

		if (source instanceof OrderStatus) {
			final OrderStatus orderStatus = (OrderStatus) source;
			if (orderStatus.isPartOfComplexOrder()) {
				return RequestState.error("Can't start from an existing part of bracket order");
			}
		}

		return RequestState.success();
	}

	/**
	 * Rejects, in this order: no entries, more than one entry, CME event contracts, crypto, and
	 * closing entries.
	 */
	public static RequestState canStartBracketOrder(Collection<? extends SecurityEntry> entries) {
		if (!CollectionUtil.isPresent(entries)) {
			return RequestState.error("Empty");
		}

		if (entries.size() != 1) {
			return RequestState.error("Only single leg orders supported");
		}

		SecurityEntry firstLeg = entries.iterator().next();

		if (FuturesContract.isCmeEventContract(firstLeg.getSecurity())) {
			return RequestState.error("CME event contracts are not supported");
		}

		if (firstLeg.getAssetType().isCrypto()) {
			return RequestState.error("Crypto orders are not supported");
		}

		if (!firstLeg.isOpen()) {
			return RequestState.error("Only opening orders supported");
		}

		return RequestState.success();
	}

	/**
	 * Reloads an existing bracket. With a trigger, it is restored as the order entry source, in
	 * the order entry mode; without one, no source entry is set.
	 */
	public RequestState startBracketOrder(final ComplexOrderEntry complexOrderEntry) {
		// Anything that is not a bracket is refused before any state is cleared.
		if (!ComplexOrderUtil.isBracket(complexOrderEntry)) {
			return RequestState.error("not a bracket");
		}
		// A trigger is restored as the order entry manager's order, so later order entry edits
		// reach this bracket through the usual observers.
		if (complexOrderEntry.hasTriggerOrder()) {
			clear(BracketOrderSourceMode.ORDER_ENTRY);
			final OrderEntry triggerOrder = complexOrderEntry.getTriggerOrder();
			orderEntryManager.setOrderEntry(triggerOrder);
			setTriggerEntry(triggerOrder);
			setSourceEntry(triggerOrder.getFirstLeg());
			setSourceMode(BracketOrderSourceMode.ORDER_ENTRY);
		} else {
			// Without a trigger no source entry is set, so the recalculate call below returns at
			// once and the loaded prices are kept.
			clear(BracketOrderSourceMode.POSITION_ENTRY);
			setSourceEntry(null);
		}
		setClosingOnly(false);
		setInputMode(InputMode.PRICE);

		setComplexOrderEntry(complexOrderEntry);
		// Orders whose type is limit-only become the profit order and every other order the stop
		// loss; with more than two orders the last of each kind wins.
		for (OrderEntry order : complexOrderEntry.getOrders()) {
			if (OrderType.LIMIT_ONLY.contains(order.getOrderType())) {
				setCloseAtProfitEntry(order);
			} else {
				setStopLossEntry(order);
			}
		}

		// Recalculate is called directly as well, because resume schedules only when the manager
		// was paused.
		resume();
		recalculate();
		return RequestState.success();
	}

	public RequestState startBracketOrder(final OrderEntry orderEntry) {
		final RequestState errorState = canStartBracketOrder(orderEntry);
		if (errorState.isError()) {
			return errorState;
		}

		// Clearing happens before the limit cost check, so a rejected entry still leaves no
		// bracket when the previous one came from order entry.
		clear(BracketOrderSourceMode.ORDER_ENTRY);

		if (orderEntry.getLimitCost() == null) {
			return RequestState.error(
					"Can't start from an order entry without limit cost");
		}
		// The manager is only handed the entry when it holds a different one.
		if (orderEntryManager.getOrderEntry() != orderEntry) {
			orderEntryManager.setOrderEntry(orderEntry);
		}

		// One timestamp is used as the good-til-canceled date of all three orders.
		final Date gtd = new Date();
		final TimeInForce defaultOrderTimeInForce =
				orderEntryPreferenceHelper.getDefaultBracketOrderTimeInForce(
						orderEntry.getFirstLeg().getSecurity()
				);
		final ComplexOrderEntry bracketOrder = new ComplexOrderEntry();
		bracketOrder.setType(ComplexOrderType.OTOCO);
		// Trip order
		bracketOrder.setTriggerOrder(orderEntry);
		// The trigger's own time in force is overwritten with the bracket default.
		orderEntry.setTimeInForce(defaultOrderTimeInForce);
		orderEntry.setGoodTilCanceledAt(gtd);
		setTriggerEntry(orderEntry);

		// Close at profit order
		final OrderEntry closeAtProfitEntry = OrderEntryUtil.clone(orderEntry, true, true);
		closeAtProfitEntry.setOrderType(OrderType.LIMIT);
		closeAtProfitEntry.setTimeInForce(defaultOrderTimeInForce);
		closeAtProfitEntry.setGoodTilCanceledAt(gtd);
		bracketOrder.getOrders().add(closeAtProfitEntry);

		// Stop loss order
		final OrderEntry stopLossEntry = OrderEntryUtil.clone(orderEntry, true, true);
		// NaN marks the stop price as unset, which sends the first recalculation down the percent
		// route.
		stopLossEntry.setStopTriggerPrice(Double.NaN);
		stopLossEntry.setOrderType(OrderType.STOP_MARKET);
		stopLossEntry.setTimeInForce(defaultOrderTimeInForce);
		stopLossEntry.setGoodTilCanceledAt(gtd);
		bracketOrder.getOrders().add(stopLossEntry);

		final OrderEntryLeg entryLeg = orderEntry.getFirstLeg();

		// Setting the source entry loads default percents before the orders exist, and the source
		// mode is set last so its description observer sees the new source.
		setClosingOnly(false);
		setInputMode(InputMode.PRICE);
		setSourceEntry(entryLeg);
		setComplexOrderEntry(bracketOrder);
		setCloseAtProfitEntry(closeAtProfitEntry);
		setStopLossEntry(stopLossEntry);
		setSourceMode(BracketOrderSourceMode.ORDER_ENTRY);
		resume();
		recalculate();

		// Still the success state returned by canStartBracketOrder.
		return errorState;
	}

	public RequestState startBracketOrder(final OrderStatus orderStatus) {

		final RequestState errorState = canStartBracketOrder(orderStatus);
		if (errorState.isError()) {
			return errorState;
		}

		clear(BracketOrderSourceMode.ORDER_STATUS);

		// canStartBracketOrder prevents orders without a single leg
		tradeSession.setCurrentAccount(orderStatus.getAccount());

		final Date gtd = new Date();
		// Uses the general default time in force for the security, unlike the order entry and
		// position starts, which use the bracket default.
		final TimeInForce defaultOrderTimeInForce =
				orderEntryPreferenceHelper.getDefaultOrderTimeInForce(
						orderStatus.getFirstLeg().getSecurity()
				);
		final ComplexOrderEntry bracketOrder = new ComplexOrderEntry();
		// No trigger order: the status's order is already working, so only the two closing orders
		// are built.
		bracketOrder.setType(ComplexOrderType.OCO);

		// Close at profit order
		final OrderEntry closeAtProfitEntry = OrderEntryUtil.createFromOrderStatus(orderStatus, true);
		closeAtProfitEntry.setOrderType(OrderType.LIMIT);
		closeAtProfitEntry.setTimeInForce(defaultOrderTimeInForce);
		closeAtProfitEntry.setGoodTilCanceledAt(gtd);
		bracketOrder.getOrders().add(closeAtProfitEntry);

		// Stop loss order
		final OrderEntry stopLossEntry = OrderEntryUtil.createFromOrderStatus(orderStatus, true);
		stopLossEntry.setOrderType(OrderType.STOP_MARKET);
		stopLossEntry.setTimeInForce(defaultOrderTimeInForce);
		stopLossEntry.setGoodTilCanceledAt(gtd);
		bracketOrder.getOrders().add(stopLossEntry);

		final ActionSecurityEntry entryLeg = orderStatus.getFirstLeg();

		// Closing-only, percent-driven, and with any earlier trigger detached so checkTimeInForce
		// leaves these orders alone.
		setClosingOnly(true);
		setTriggerEntry(null);
		setInputMode(InputMode.PERCENT);
		setSourceEntry(entryLeg);
		setComplexOrderEntry(bracketOrder);
		setCloseAtProfitEntry(closeAtProfitEntry);
		setStopLossEntry(stopLossEntry);
		setSourceMode(BracketOrderSourceMode.ORDER_STATUS);

		resume();
		recalculate();

		return errorState;
	}

	/**
	 * No canStartBracketOrder check is made for positions, and the only failure is a null
	 * argument, which throws.
	 */
	public RequestState startBracketOrder(final PositionEntry positionEntry) {
		if (null == positionEntry) {
			throw new IllegalArgumentException();
		}

		clear(BracketOrderSourceMode.POSITION_ENTRY);

		tradeSession.setCurrentAccount(positionEntry.getAccount());

		final Date gtd = new Date();
		final TimeInForce defaultOrderTimeInForce =
				orderEntryPreferenceHelper.getDefaultBracketOrderTimeInForce(
						positionEntry.getSecurity()
				);
		final ComplexOrderEntry bracketOrder = new ComplexOrderEntry();
		bracketOrder.setType(ComplexOrderType.OCO);

		// Close at profit order
		final OrderEntry closeAtProfitEntry = OrderEntryUtil.createClosing(positionEntry);
		closeAtProfitEntry.setOrderType(OrderType.LIMIT);
		closeAtProfitEntry.setTimeInForce(defaultOrderTimeInForce);
		closeAtProfitEntry.setGoodTilCanceledAt(gtd);
		bracketOrder.getOrders().add(closeAtProfitEntry);

		// Stop loss order
		final OrderEntry stopLossEntry = OrderEntryUtil.createClosing(positionEntry);
		stopLossEntry.setOrderType(OrderType.STOP_MARKET);
		stopLossEntry.setTimeInForce(defaultOrderTimeInForce);
		stopLossEntry.setGoodTilCanceledAt(gtd);
		bracketOrder.getOrders().add(stopLossEntry);

		// Same ordering as the order status start, with the position itself as the source so its
		// quantity changes resize both closing orders.
		setClosingOnly(true);
		setTriggerEntry(null);
		setInputMode(InputMode.PERCENT);
		setSourceEntry(positionEntry);
		setComplexOrderEntry(bracketOrder);
		setCloseAtProfitEntry(closeAtProfitEntry);
		setStopLossEntry(stopLossEntry);
		setSourceMode(BracketOrderSourceMode.POSITION_ENTRY);

		resume();
		recalculate();
		return RequestState.success();
	}

	/**
	 * Zero when no bracket exists or the bracket has no trigger, as with order status and position
	 * brackets.
	 */
	public Cost getTriggerLimitCost() {
		ComplexOrderEntry complexOrderEntry = getComplexOrderEntry();
		if (null == complexOrderEntry) {
			return Cost.ZERO;
		}
		OrderEntry triggerOrder = complexOrderEntry.getTriggerOrder();
		if (null == triggerOrder) {
			return Cost.ZERO;
		}
		return OrderEntryUtil.getTotalCost(triggerOrder, futuresContractHelper);
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Unlike the temporary pause inside setBracketResult, this fires a paused change event.
	 */
	private void setPaused(boolean paused) {
		final ChangeEvent event = willTrigger(Property.paused, this.paused, paused);
		this.paused = paused;
		trigger(event);
	}

	/**
	 * The sign is dropped and values below 1 are ignored; for example -3 sets 3, 2.5 sets 2.5 and
	 * 0.5 changes nothing.
	 */
	public void updateTriggerOrderQuantity(final double quantity) {
		final OrderEntry triggerEntry = getTriggerEntry();
		if (null == triggerEntry) {
			return;
		}

		final double absQuantity = Math.abs(quantity);
		if (absQuantity < 1) {
			return;
		}
		triggerEntry.getFirstLeg().setQuantity(Quantity.from(BigDecimal.valueOf(absQuantity)));

	}

	/**
	 * The requested size is capped at the source quantity, so with a source of 5 a request of -8
	 * sets 5 on both closing legs, while 0.5 is ignored.
	 */
	public void updateCloseOrderQuantity(final double quantity) {
		final SecurityEntry sourceEntry = getSourceEntry();
		final OrderEntry closeAtProfitEntry = getCloseAtProfitEntry();
		final OrderEntry stopLossEntry = getStopLossEntry();
		if (null == sourceEntry || null == closeAtProfitEntry || null == stopLossEntry) {
			return;
		}
		final double absQuantity = Math.min(Math.abs(quantity), sourceEntry.getQuantity().toDouble());
		if (absQuantity < 1) {
			return;
		}
		final Quantity setQty = Quantity.from(BigDecimal.valueOf(absQuantity));
		closeAtProfitEntry.getFirstLeg().setQuantity(setQty);
		stopLossEntry.getFirstLeg().setQuantity(setQty);
	}

	public void pause() {
		setPaused(true);
	}

	/**
	 * Schedules a recalculation only when actually leaving the paused state.
	 */
	public void resume() {
		if (!paused) {
			return;
		}
		setPaused(false);
		pricingUpdater.schedule();
	}

	/**
	 * The pending recalculation is cancelled even when the mode does not match and nothing else is
	 * cleared; a null mode clears whatever bracket exists.
	 */
	private void clear(@Nullable BracketOrderSourceMode sourceMode) {
		pricingUpdater.cancel();
		if (sourceMode != null
				&& sourceMode != getSourceMode()) {
			return;
		}
		// Nulling the orders fires their observers, which detach the updaters from them; the
		// source mode is nulled last so the description reflects the emptied state.
		setComplexOrderEntry(null);
		setTriggerEntry(null);
		setCloseAtProfitEntry(null);
		setStopLossEntry(null);
		setSourceEntry(null);
		setBracketResult(null);
		setValidationMessages(Collections.emptyList());
		setSourceMode(null);
	}

	public void clear() {
		clear(null);
	}

	/**
	 * Throws when no bracket exists; callers must start one first.
	 */
	public PreflightResult preflight() {
		if (null == complexOrderEntry) {
			throw new IllegalStateException();
		}
		PreflightResult preflight = complexOrderEntryService.preflight(tradeSession.getCurrentAccount(), complexOrderEntry);
		return preflight;
	}

	/**
	 * Returns the object from place, which acts as the request state; the sending flag is cleared
	 * only when that placement completes.
	 */
	public RequestState sendBracketOrder() {
		if (null == complexOrderEntry) {
			return RequestState.error("Bracket Order Not Present");
		}
		if (sending) {
			return RequestState.error("Already sent a bracket order");
		}
		sending = true;
		final ComplexOrderEntry placed =
				complexOrderEntryService.place(tradeSession.getCurrentAccount(), complexOrderEntry);
		placed.addCompleteListener(rs -> {
			sending = false;
		});
		return placed;
	}

	/**
	 * Order entry brackets share the order entry's price steps; otherwise steps come from the
	 * profit order and the futures contract of its underlying, falling back to the equity options
	 * default when that order is empty.
	 */
	public PriceStepConfig getPriceStepConfig() {
		if (sourceMode == BracketOrderSourceMode.ORDER_ENTRY) {
			return orderEntryPricingState.getPriceStepConfig();
		}
		final OrderEntry closeAtProfitEntry = getCloseAtProfitEntry();
		if (OrderEntryUtil.isEmpty(closeAtProfitEntry)) {
			return PriceStepConfigUtil.EQUITY_OPTIONS_DEFAULT;
		}
		return PriceStepConfigUtil.determineConfig(
				closeAtProfitEntry,
				futuresContractHelper.getContract(closeAtProfitEntry.getUnderlyingSecurity())
		);
	}

	public OrderEntry getCloseAtProfitEntry() {
		return closeAtProfitEntry;
	}

	private void setCloseAtProfitEntry(@Nullable OrderEntry closeAtProfitEntry) {
		final ChangeEvent event =
				willTrigger(Property.closeAtProfitEntry, this.closeAtProfitEntry, closeAtProfitEntry);
		this.closeAtProfitEntry = closeAtProfitEntry;
		trigger(event);
	}

	public OrderEntry getStopLossEntry() {
		return stopLossEntry;
	}

	private void setStopLossEntry(@Nullable OrderEntry stopLossEntry) {
		final ChangeEvent event = willTrigger(Property.stopLossEntry, this.stopLossEntry, stopLossEntry);
		this.stopLossEntry = stopLossEntry;
		trigger(event);
	}

	@Nullable
	public ComplexOrderEntry getComplexOrderEntry() {
		return complexOrderEntry;
	}

	private void setComplexOrderEntry(@Nullable ComplexOrderEntry complexOrderEntry) {
		final ChangeEvent event =
				willTrigger(Property.complexOrderEntry, this.complexOrderEntry, complexOrderEntry);
		this.complexOrderEntry = complexOrderEntry;
		trigger(event);
	}

	public Percent getMaxProfitPercent() {
		return maxProfitPercent;
	}

	/**
	 * Equal values are ignored so the pricing updater is not scheduled needlessly.
	 */
	public void setMaxProfitPercent(Percent maxProfitPercent) {
		if (Objects.equals(this.maxProfitPercent, maxProfitPercent)) {
			return;
		}
		final ChangeEvent event =
				willTrigger(Property.maxProfitPercent, this.maxProfitPercent, maxProfitPercent);
		this.maxProfitPercent = maxProfitPercent;
		trigger(event);
	}

	public Percent getStopLossPercent() {
		return stopLossPercent;
	}

	/**
	 * Same equality guard as setMaxProfitPercent.
	 */
	public void setStopLossPercent(Percent stopLossPercent) {
		if (Objects.equals(this.stopLossPercent, stopLossPercent)) {
			return;
		}
		final ChangeEvent event =
				willTrigger(Property.stopLossPercent, this.stopLossPercent, stopLossPercent);
		this.stopLossPercent = stopLossPercent;
		trigger(event);
	}

	public List<String> getValidationMessages() {
		return validationMessages;
	}

	/**
	 * No equality check: every call fires a change event with the new list.
	 */
	public void setValidationMessages(List<String> validationMessages) {
		final ChangeEvent event = willTrigger(
				Property.validationMessages, this.validationMessages, validationMessages);
		this.validationMessages = validationMessages;
		trigger(event);
	}

	public InputMode getInputMode() {
		return inputMode;
	}

	/**
	 * Switching to PRICE while the stop trigger is NaN still prices by percent until a stop price
	 * is entered.
	 */
	public void setInputMode(InputMode inputMode) {
		if (this.inputMode == inputMode) {
			return;
		}
		final ChangeEvent event = willTrigger(Property.inputMode, this.inputMode, inputMode);
		this.inputMode = inputMode;
		trigger(event);
	}

	@Nullable
	public BracketOrderSourceMode getSourceMode() {
		return sourceMode;
	}

	/**
	 * The equality guard means repeating the current mode does not regenerate the starting point
	 * description.
	 */
	private void setSourceMode(BracketOrderSourceMode sourceMode) {
		if (this.sourceMode == sourceMode) {
			return;
		}
		final ChangeEvent event = willTrigger(Property.sourceMode, this.sourceMode, sourceMode);
		this.sourceMode = sourceMode;
		trigger(event);
	}

	@Nullable
	public SecurityEntry getSourceEntry() {
		return sourceEntry;
	}

	/**
	 * No equality guard, so re-setting a source can rerun its observer, which re-attaches the
	 * quantity observer and reloads default percents.
	 */
	private void setSourceEntry(@Nullable SecurityEntry sourceEntry) {
		final ChangeEvent event = willTrigger(Property.sourceEntry, this.sourceEntry, sourceEntry);
		this.sourceEntry = sourceEntry;
		trigger(event);
	}

	@Nullable
	public OrderEntry getTriggerEntry() {
		return triggerEntry;
	}

	private void setTriggerEntry(@Nullable OrderEntry triggerEntry) {
		final ChangeEvent event = willTrigger(Property.triggerEntry, this.triggerEntry, triggerEntry);
		this.triggerEntry = triggerEntry;
		trigger(event);
	}

	public boolean isClosingOnly() {
		return closingOnly;
	}

	private void setClosingOnly(boolean closingOnly) {
		final ChangeEvent event = willTrigger(Property.closingOnly, this.closingOnly, closingOnly);
		this.closingOnly = closingOnly;
		trigger(event);
	}

	public boolean isStopOrderTypeSelectorDisabled() {
		return stopOrderTypeSelectorDisabled;
	}

	private void setStopOrderTypeSelectorDisabled(boolean stopOrderTypeSelectorDisabled) {
		final ChangeEvent event = willTrigger(Property.stopOrderTypeSelectorDisabled,
				this.stopOrderTypeSelectorDisabled, stopOrderTypeSelectorDisabled);
		this.stopOrderTypeSelectorDisabled = stopOrderTypeSelectorDisabled;
		trigger(event);
	}

	/**
	 * Returns the same read-only property as startingPointDescriptionProperty.
	 */
	@Deprecated
	public BouleReadOnlyProperty<String> startingPointDescription() {
		return startingPointDescription.getReadOnlyProperty();
	}

	public BouleReadOnlyProperty<String> startingPointDescriptionProperty() {
		return startingPointDescription.getReadOnlyProperty();
	}

	private void setStartingPointDescription(String startingPointDescription) {
		this.startingPointDescription.set(startingPointDescription);
	}

	public String getStartingPointDescription() {
		return startingPointDescription.get();
	}

	public BouleBooleanReadOnlyProperty showBracketButtonProperty() {
		return showBracketButton.getReadOnlyProperty();
	}

	private void setShowBracketButton(final boolean show) {
		showBracketButton.setValue(show);
	}

	public boolean isShowBracketButton() {
		return showBracketButton.getValue();
	}

	/**
	 * Always the unmodifiable copy made at class load.
	 */
	public List<OrderType> getStopOrderTypes() {
		return STOP_ORDER_TYPES;
	}
}
