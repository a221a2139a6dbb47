/*
 * Builds the context menu of position-management actions (close, close at a target percent, roll
 * expirations or strikes, quick roll, bracket order, futures roll) for the selected positions. The
 * menu comes back as a WrappedRequestState because the closing and rolling choices depend on
 * asynchronous permutation results from OrderEntryPermutator. fetchMenuForPositionRow resolves the
 * order chain and syncs the selection, then fetchMenu chooses which groups to add from the entry
 * count and whether any entry is an underlying. When performed, most items clear the selected
 * positions and then dispatch to every injected ManagePositionActionHandler through withHandlers,
 * which merges the handlers' request states into one.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.net.AppSession;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.text.OptionExpirationFormatter;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.tw.orderchain.OrderChain;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.model.OrderEntryResult;
import com.dough.ui.model.PermutationResult;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPermutator;
import com.dough.util.AllRequestState;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.common.util.NumberUtil;
import tasty.icon.TastyworksIcon;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;
import tasty.ui.util.BouleMenuActionItem;
import tasty.ui.util.BouleMenuGroup;
import tasty.ui.util.BouleMenuItem;
import tasty.ui.util.BouleMenuRoot;
import tasty.ui.util.PercentStepperHelper;

/**
 * Keeps no per-menu state beyond its injected collaborators; each fetchMenu call builds a fresh
 * BouleMenuRoot, so one instance can be reused across menus.
 */
@Reusable
public class ManagePositionActionMenuFactory {
	final private OrderEntryLegHelper orderEntryLegHelper;
	final private SelectedSecurityManager selectedSecurityManager;
	final private SelectedPositionsManager selectedPositionsManager;
	/**
	 * Every action fans out to all of these handlers rather than to a single one.
	 */
	final private Set<ManagePositionActionHandler> managePositionActionHandlers;
	final private OrderEntryPermutator orderEntryPermutator;
	final private AppSession appSession;
	final private FuturesRollEntryManager futuresRollEntryManager;

	@SuppressWarnings("FuseStreamOperations")
	@Inject
	public ManagePositionActionMenuFactory(SelectedSecurityManager selectedSecurityManager,
			SelectedPositionsManager selectedPositionsManager,
			Set<ManagePositionActionHandler> managePositionActionHandlers,
			OrderEntryLegHelper orderEntryLegHelper,
			OrderEntryPermutator orderEntryPermutator,
			AppSession appSession,
			FuturesRollEntryManager futuresRollEntryManager
	) {

		this.selectedSecurityManager = selectedSecurityManager;
		this.selectedPositionsManager = selectedPositionsManager;
		this.managePositionActionHandlers = managePositionActionHandlers;
		this.orderEntryLegHelper = orderEntryLegHelper;
		this.orderEntryPermutator = orderEntryPermutator;
		this.appSession = appSession;
		this.futuresRollEntryManager = futuresRollEntryManager;
	}

	/**
	 * Passed to orderEntryPermutator.forwardRolls in addRollActions; the roll-expiration entries
	 * in the menu are whatever that call returns for this value.
	 */
	static final int MAX_EXP_OUT = 4;

	/**
	 * Falls back to ALL when the session has no view preferences, so forwardRolls never receives a
	 * null filter.
	 */
	private OptionExpirationFilterType getOptionExpirationTypeFilter() {
		final OrderEntryViewPreferences orderEntryViewPreferences = appSession.getOrderEntryViewPreferences();
		return null == orderEntryViewPreferences
				? OptionExpirationFilterType.ALL
				: orderEntryViewPreferences.getOptionExpirationTypeFilter();
	}

	/**
	 * Applies the callback to every injected handler, collects the states into a list sized to the
	 * handler set, and combines them through AllRequestState.from so callers track one state for
	 * the whole fan-out.
	 */
	@SuppressWarnings("FuseStreamOperations")
	private RequestState withHandlers(
			Function<ManagePositionActionHandler, RequestState> callback) {

		//noinspection SimplifyStreamApiCallChains
		return
				AllRequestState.from(managePositionActionHandlers.stream()
						.map(callback)
						.collect(LambdaUtil.toArrayList(managePositionActionHandlers))
				);
	}

	/**
	 * Exposes the private method as a function so the static nested menu items, which have no
	 * outer instance, can still dispatch through this factory's handlers.
	 */
	private final Function<Function<ManagePositionActionHandler, RequestState>, RequestState>
			withHandlers =
			this::withHandlers;

	/**
	 * Entry point for a single row: resolves the order chain, updates the selected security and
	 * selection, then delegates to fetchMenu with the entries the menu should act on.
	 */
	@JsMethod
	@NonNull
	@SuppressWarnings("WeakerAccess")
	public WrappedRequestState<BouleMenuRoot> fetchMenuForPositionRow(
			@Nullable PositionEntry selectedEntryRaw,
			@Nullable OrderChain withOrderChain
	) {
		// A null row yields an error state rather than an exception, so callers always receive a
		// WrappedRequestState.
		if (null == selectedEntryRaw) return WrappedRequestState.wrappedError("position entry null");

		final OrderChain orderChain;
		// An explicit chain always wins; otherwise a delegated entry supplies one only when its
		// position group's source data is an OrderChain. A non-delegated entry with no explicit
		// chain ends with a null chain through the else branch.
		if (null == withOrderChain
				&& selectedEntryRaw instanceof PositionEntryDelegated) {
			final PositionGroup positionGroup = ((PositionEntryDelegated) selectedEntryRaw).getPositionGroup();
			if (null != positionGroup && positionGroup.getSourceData() instanceof OrderChain) {
				orderChain = (OrderChain) positionGroup.getSourceData();
			} else {
				orderChain = null;
			}
		} else {
			orderChain = withOrderChain;
		}

		// Side effect before any menu work: the underlying of the clicked row's security becomes
		// the selected security.
		selectedSecurityManager.setSelectedSecurity(selectedEntryRaw.getSecurity().getUnderlyingSecurity());

		final List<PositionEntry> actionableEntries;
		// If the clicked row is outside the current selection, the selection is reset to that row
		// alone; if it is inside, the menu acts on the whole selection. Example: with three rows
		// selected, opening the menu on one of them gives a three-entry menu, while opening it on
		// a fourth row leaves only that row selected.
		if (!selectedPositionsManager.contains(selectedEntryRaw)) {
			selectedPositionsManager.clear();
			selectedPositionsManager.select(selectedEntryRaw);
			actionableEntries = Collections.singletonList(selectedEntryRaw);
		} else {
			actionableEntries = selectedPositionsManager.getSelectedPositions();
		}

		return fetchMenu(actionableEntries,
				orderChain
		);
	}

	@SuppressWarnings({"FuseStreamOperations", "WeakerAccess"})
	@NonNull
	@JsMethod
	public WrappedRequestState<BouleMenuRoot> fetchMenu(
			final @Nullable List<PositionEntry> selectedPositionsRaw,
			final @Nullable OrderChain orderChain
	) {
		// A null or empty list yields a successful empty menu, so get(0) below is only reached
		// with at least one entry.
		if (CollectionUtil.isEmpty(selectedPositionsRaw)) {
			return WrappedRequestState.wrappedSuccess(BouleMenuRoot.empty());
		}

		// Copied so the list captured by the menu items and lambdas is not the caller's list.
		final List<PositionEntry> selectedPositions = new ArrayList<>(selectedPositionsRaw);

		final boolean hasUnderlyingEntry = SecurityEntriesUtil.hasUnderlyingEntry(selectedPositions);

		final PositionEntry firstEntry = selectedPositions.get(0);

		final boolean isSingleEntry = (selectedPositions.size() == 1);

		final WrappedRequestState<BouleMenuRoot> wrappedRequestState;

		// Three cases. A single underlying entry gets close, an optional bracket and an optional
		// futures roll, all built synchronously. A single non-underlying entry gets close actions,
		// then roll actions, then an optional bracket, chained asynchronously. Several entries get
		// close actions, plus roll actions only when there are at most two and none is an
		// underlying.
		if (isSingleEntry) {
			if (hasUnderlyingEntry) {
				final BouleMenuRoot menuRoot = BouleMenuRoot.empty(
						new ArrayList<>(selectedPositions));

				menuRoot.add(simpleClosePositions(selectedPositions));
				// canStartBracketOrder reports its verdict as a state; only a non-error state adds
				// the bracket item.
				if (!BracketOrderEntryManager.canStartBracketOrder(selectedPositions).isError()) {
					menuRoot.add(startBracketOrder(firstEntry));
				}

				if (futuresRollEntryManager.canRoll(firstEntry)) {
					menuRoot.add(startRollFutures(firstEntry));
				}

				wrappedRequestState = WrappedRequestState.wrappedSuccess(
						menuRoot
				);

			} else {
				// thenCompose is needed because addRollActions itself returns a pending state;
				// items are appended in the order close, roll, bracket.
				wrappedRequestState =
						addCloseActions(
								BouleMenuRoot.empty(
										new ArrayList<>(selectedPositions)),
								firstEntry,
								selectedPositions,
								orderChain
						)
								.thenCompose(menuRoot ->
										addRollActions(
												menuRoot,
												firstEntry,
												selectedPositions
										)
								)
								.thenApply(menuRoot -> {
									// Bracket eligibility is checked only after the close and roll
									// stages have completed, so the bracket item always comes
									// last.
									if (!BracketOrderEntryManager.canStartBracketOrder(selectedPositions).isError()) {
										menuRoot.add(startBracketOrder(firstEntry));
									}
									return menuRoot;
								});
			}
		} else {
			wrappedRequestState =
					addCloseActions(
							BouleMenuRoot.empty(
									new ArrayList<>(selectedPositions)),
							firstEntry,
							selectedPositions,
							orderChain
					)
							.thenCompose(menuRoot -> {
								//add Roll actions if rolling 2-legs/strat or less
								if (selectedPositions.size() <= 2 && !hasUnderlyingEntry) {
									// Example: two option legs get roll actions; three legs, or
									// two where one is the underlying, get close actions only.
									return addRollActions(
											menuRoot,
											firstEntry,
											selectedPositions);
								} else {
									return WrappedRequestState.wrappedSuccess(menuRoot);
								}
							});
		}

		return wrappedRequestState;
	}

	/**
	 * Adds quick roll at once, then waits for forwardRolls to build a ROLL_EXPIRATIONS group with
	 * one item per result and a ROLL_STRIKES group with Up and Down items. If forwardRolls fails,
	 * quick roll is already on the menu but the groups are not.
	 */
	@SuppressWarnings("FuseStreamOperations")
	private WrappedRequestState<BouleMenuRoot> addRollActions(BouleMenuRoot menuRoot,
			PositionEntry firstEntry, List<PositionEntry> selectedPositions) {
		menuRoot.add(quickRoll(selectedPositions));

		return orderEntryPermutator.forwardRolls(
				getOptionExpirationTypeFilter(),
				selectedPositions, MAX_EXP_OUT)
				.thenApply(
						permutationResult -> {
							final BouleMenuGroup rollExpirationsGroup = BouleMenuGroup.create(ManagePositionAction.ROLL_EXPIRATIONS.getTitle(),
									ManagePositionAction.ROLL_EXPIRATIONS);
							for (OrderEntryResult result : permutationResult.getResults()) {
								rollExpirationsGroup.add(new RollExpirationMenuItem(firstEntry, permutationResult, result));
							}

							final BouleMenuGroup rollStrikesGroup = BouleMenuGroup.create(ManagePositionAction.ROLL_STRIKES.getTitle(),
									ManagePositionAction.ROLL_STRIKES);
							rollStrikesGroup.add(
									BouleMenuActionItem.create("Up", TastyworksIcon.ARROW_UP, selectedPositions, () -> {
										selectedPositionsManager.clear();
										// Up shifts strikes by +1 and Down by -1; the resulting
										// order entry is opened on every handler, with firstEntry
										// supplying the account.
										return orderEntryPermutator.shiftStrikes(selectedPositions, 1)
												.thenAccept(
														orderEntry -> managePositionActionHandlers.forEach(
																handler -> handler.openOrderEntry(
																		orderEntry,
																		firstEntry))
												);
									})
							);
							rollStrikesGroup.add(
									BouleMenuActionItem.create("Down", TastyworksIcon.ARROW_DOWN, selectedPositions, () -> {
										selectedPositionsManager.clear();
										return orderEntryPermutator.shiftStrikes(selectedPositions, -1)
												.thenAccept(
														orderEntry -> managePositionActionHandlers.forEach(
																handler -> handler.openOrderEntry(
																		orderEntry,
																		firstEntry))
												);
									})
							);

							// Appended after quick roll, so the menu order is quick roll,
							// expirations, strikes.
							menuRoot
									.add(rollExpirationsGroup)
									.add(rollStrikesGroup);

							return menuRoot;
						}
				);
	}

	/**
	 * Small positions get simple close and a single close-at-percent item synchronously; larger
	 * ones wait for closing-strategy permutations. Package-private rather than private, unlike the
	 * other builders.
	 */
	@SuppressWarnings("FuseStreamOperations")
	WrappedRequestState<BouleMenuRoot> addCloseActions(BouleMenuRoot menuRoot, PositionEntry firstEntry,
			List<PositionEntry> selectedPositions, OrderChain orderChain
	) {
		WrappedRequestState<BouleMenuRoot> wrappedRequestState;
		if (isPositionMinimumClosingQuantity(firstEntry.getAccount(), selectedPositions)) {
			menuRoot.add(simpleClosePositions(selectedPositions));
			// With an order chain, the close-at-percent item also passes the chain's realized gain
			// and total cost to the handlers.
			menuRoot.add(null == orderChain
					? closeAtPercent(selectedPositions)
					: closeAtPercent(selectedPositions, orderChain));

			wrappedRequestState = WrappedRequestState.wrappedSuccess(
					menuRoot
			);
		} else {
			wrappedRequestState = addCloseActionScenarios(menuRoot, firstEntry, selectedPositions, orderChain);
		}
		return wrappedRequestState;
	}

	/**
	 * Each closing strategy yields two items: a plain close that opens its order entry, and a
	 * close-at-profit item. Close-at-profit items share the percent input placed at the top of
	 * their group; the close group is added before the close-at-percent group.
	 */
	@SuppressWarnings("FuseStreamOperations")
	private WrappedRequestState<BouleMenuRoot> addCloseActionScenarios(BouleMenuRoot menuRoot,
			PositionEntry firstEntry,
			List<PositionEntry> selectedPositions, OrderChain orderChain) {

		return orderEntryPermutator.closingStrategies(selectedPositions)
				.thenApply(permutationResult -> {
					final BouleMenuGroup closeAtProfitGroup =
							BouleMenuGroup.create(ManagePositionAction.CLOSE_AT_PERCENT.getTitle(),
									ManagePositionAction.CLOSE_AT_PERCENT);

					// One input is shared by every close-at-profit item in the group, so the
					// percent the user sets applies to whichever strategy they pick.
					final CloseAtProfitPercentInputMenuItem percentInput =
							new CloseAtProfitPercentInputMenuItem();
					closeAtProfitGroup.add(percentInput);

					final BouleMenuGroup closeGroup =
							BouleMenuGroup.create(ManagePositionAction.CLOSE_POSITION.getTitle(),
									ManagePositionAction.CLOSE_POSITION);
					for (OrderEntryResult entryResult : permutationResult.getResults()) {
						closeAtProfitGroup.add(new CloseAtProfitOrderEntryMenuItem(percentInput,
								entryResult, selectedPositions,
								orderChain,
								selectedPositionsManager, withHandlers));
						closeGroup.add(new CloseOrderEntryMenuItem(entryResult, firstEntry,
								selectedPositionsManager, withHandlers));
					}

					menuRoot
							.add(closeGroup)
							.add(closeAtProfitGroup);

					return menuRoot;
				});
	}

	/**
	 * The threshold is the account's default leg quantity for options, even if some selected
	 * entries are not options.
	 */
	private boolean isPositionMinimumClosingQuantity(Account account, List<PositionEntry> positionEntries) {
		return isMinimumClosingQuantity(positionEntries,
				orderEntryLegHelper.getDefaultLegQuantity(account, AssetType.OPTION));
	}

	/**
	 * True when no entry's deliverable quantity divided by the multiplier exceeds minQuantity;
	 * ties count as minimum and an empty list returns true. Example: with a default of 1 and a
	 * multiplier of 100, deliverable 100 gives 1 (minimum) while deliverable 300 gives 3 and
	 * returns false.
	 */
	private boolean isMinimumClosingQuantity(List<PositionEntry> positionEntries, Quantity minQuantity) {
		final int multiplier = SecurityEntriesUtil.getMultiplier(positionEntries);

		for (PositionEntry entry : positionEntries) {
			final Quantity quantity = entry.getDeliverableQuantity().divide(multiplier);
			if (quantity.isGreaterThan(minQuantity)) return false;
		}
		return true;
	}

	/**
	 * Takes title and icon from the enum and uses the enum itself as the item's data.
	 */
	private BouleMenuActionItem create(ManagePositionAction managePositionAction, BouleMenuActionItem.Action action) {
		return BouleMenuActionItem.create(managePositionAction.getTitle(),
				managePositionAction.getIcon(),
				managePositionAction, action);
	}

	/**
	 * The selection is cleared before dispatch, so after the close the selection starts empty.
	 */
	@NonNull
	@SuppressWarnings({"FuseStreamOperations", "WeakerAccess"})
	public BouleMenuActionItem simpleClosePositions(final List<PositionEntry> entries) {
		return create(ManagePositionAction.CLOSE_POSITION,
				() -> {
					selectedPositionsManager.clear();
					return withHandlers(handler -> handler.closePositionEntries(entries));
				}
		);
	}

	/**
	 * Unlike the close and roll actions, this one leaves the selection untouched.
	 */
	@NonNull
	@SuppressWarnings({"WeakerAccess"})
	public BouleMenuItem startBracketOrder(final PositionEntry positionEntry) {
		return create(ManagePositionAction.BRACKET,
				() -> withHandlers(handler -> handler.startBracketOrder(positionEntry)));
	}

	/**
	 * Passes the stored function because RollFuturesMenuItem is static and cannot reach the outer
	 * withHandlers.
	 */
	@NonNull
	@SuppressWarnings({"WeakerAccess"})
	public BouleMenuItem startRollFutures(final PositionEntry positionEntry) {
		return new RollFuturesMenuItem(positionEntry, withHandlers);
	}

	@NonNull
	@SuppressWarnings({"WeakerAccess"})
	public SingleCloseAtPercentMenuItem closeAtPercent(final PositionEntry positionEntry) {
		return new SingleCloseAtPercentMenuItem(positionEntry);
	}

	@NonNull
	@SuppressWarnings({"WeakerAccess"})
	public SingleCloseAtPercentMenuItem closeAtPercent(final List<PositionEntry> positionEntries) {
		return new SingleCloseAtPercentMenuItem(positionEntries);
	}

	/**
	 * Returns the order-chain subclass, whose callback sends the chain's realized gain and total
	 * cost instead of calling closeAtPercent.
	 */
	@NonNull
	@SuppressWarnings({"WeakerAccess"})
	public SingleCloseAtPercentMenuItem closeAtPercent(final List<PositionEntry> positionEntries, OrderChain orderChain) {
		return new SingleCloseAtPercentMenuItemWithOrderChain(positionEntries, orderChain);
	}

	/**
	 * One entry dispatches quickRoll for that entry; two or more dispatch quickRollEntries with
	 * the whole list.
	 */
	@NonNull
	@SuppressWarnings({"WeakerAccess"})
	public BouleMenuItem quickRoll(final List<PositionEntry> positionEntries) {
		return create(ManagePositionAction.QUICK_ROLL,
				() -> {
					selectedPositionsManager.clear();
					return positionEntries.size() == 1
							? withHandlers(handler -> handler.quickRoll(positionEntries.get(0)))
							: withHandlers(handler -> handler.quickRollEntries(positionEntries));
				});
	}

	/**
	 * On perform, derives per-position quantities from the closing strategy's legs and reads the
	 * target percent at that moment, not when the menu was built, then clears the selection and
	 * dispatches. With an order chain it also passes the chain's realized gain and total cost.
	 */
	@SuppressWarnings("WeakerAccess")
	public static class CloseAtProfitOrderEntryMenuItem extends CloseOrderEntryMenuItem {
		public CloseAtProfitOrderEntryMenuItem(CloseAtProfitPercentInputMenuItem percentInput,
				OrderEntryResult entryResult,
				List<PositionEntry> positionEntries,
				OrderChain orderChain,
				SelectedPositionsManager selectedPositionsManager,
				Function<Function<ManagePositionActionHandler, RequestState>, RequestState> withHandlers) {
			super(entryResult,
					() -> {
						Map<PositionEntry, Quantity> preferredQuantities =
								getPreferredQuantities(positionEntries, entryResult);
						// Read lazily so edits made in the shared stepper after the menu opened
						// are used.
						Percent targetPercent = percentInput.getTargetPercent();
						selectedPositionsManager.clear();

						if (null == orderChain)
							return withHandlers.apply(
									handler -> handler.closePositionEntriesAtProfit(targetPercent,
											positionEntries, preferredQuantities));
						else
							return withHandlers.apply(
									handler -> handler.closePositionEntriesAtProfitWithOrderChain(
											targetPercent, positionEntries, preferredQuantities,
											orderChain.getRealizedGain(), orderChain.getTotalCost()
									));
					});
		}
	}

	/**
	 * Matches each position to the closing legs by security equality. A position with no matching
	 * leg is left out of the map, and if several legs share its security the last one wins.
	 * Example: positions A and B with a single leg for A at quantity 2 give {A: 2}.
	 */
	@SuppressWarnings("FuseStreamOperations")
	private static Map<PositionEntry, Quantity> getPreferredQuantities(List<PositionEntry> positionEntries,
			OrderEntryResult closingEntryResult) {
		final Map<PositionEntry, Quantity> resultQuantities = new HashMap<>(positionEntries.size());

		final List<OrderEntryLeg> closingResultLegs = closingEntryResult.getOrderEntry().getLegs();
		for (PositionEntry positionEntry : positionEntries) {
			for (OrderEntryLeg closingResultLeg : closingResultLegs) {
				if (positionEntry.getSecurity().equals(closingResultLeg.getSecurity())) {
					resultQuantities.put(positionEntry, closingResultLeg.getQuantity());
				}
			}
		}
		return resultQuantities;
	}

	/**
	 * Formats the furthest expiration in the rolled order entry relative to the current time;
	 * returns an empty string when no expiration is found.
	 */
	private static String toRollExpirationDescription(PermutationResult permutationResult,
			OrderEntryResult result) {
		final @Nullable OptionExpiration furthestExpiration =
				permutationResult.findFurthestExpiration(result.getOrderEntry());

		if (null != furthestExpiration) {
			return OptionExpirationFormatter.detailed(furthestExpiration, System.currentTimeMillis());
		} else {
			return "";
		}
	}

	/**
	 * Inner class so perform can reach the factory's selection manager and handlers; the NO_OP
	 * action is bypassed by overriding perform, and each item owns its own percent stepper.
	 */
	public class SingleCloseAtPercentMenuItem extends BouleMenuActionItem {
		protected final List<PositionEntry> positionEntries;
		final private PercentStepperHelper percentStepperHelper = PercentStepperHelper.createCloseAtProfitHelper();

		public SingleCloseAtPercentMenuItem(PositionEntry positionEntry) {
			this(Collections.singletonList(positionEntry));
		}

		public SingleCloseAtPercentMenuItem(List<PositionEntry> positionEntries) {
			super(ManagePositionAction.CLOSE_AT_PERCENT.getTitle(),
					ManagePositionAction.CLOSE_AT_PERCENT.getIcon(),
					ManagePositionAction.CLOSE_AT_PERCENT, NO_OP);

			this.positionEntries = positionEntries;
		}

		@NonNull
		@Override
		public RequestState perform() {
			selectedPositionsManager.clear();
			// Dispatches through the overridable callback so subclasses can swap the handler call
			// while keeping the selection clear.
			return ManagePositionActionMenuFactory.this.withHandlers(this::callback);
		}

		protected RequestState callback(ManagePositionActionHandler handler) {
			return handler.closeAtPercent(this.getTargetPercent(), positionEntries);
		}

		@JsProperty
		public Percent getTargetPercent() {
			return percentStepperHelper.getInputPercent();
		}

		@JsProperty
		public PercentStepperHelper getPercentStepperHelper() {
			return percentStepperHelper;
		}
	}

	/**
	 * Closes with no preferred per-leg quantities (an empty map), adding the chain's realized gain
	 * and total cost.
	 */
	public class SingleCloseAtPercentMenuItemWithOrderChain extends SingleCloseAtPercentMenuItem {
		final private OrderChain orderChain;

		public SingleCloseAtPercentMenuItemWithOrderChain(List<PositionEntry> positionEntries, OrderChain orderChain) {
			super(positionEntries);
			this.orderChain = orderChain;
		}

		@Override
		protected RequestState callback(ManagePositionActionHandler handler) {
			return handler.closePositionEntriesAtProfitWithOrderChain(getTargetPercent(),
					positionEntries,
					Collections.emptyMap(),
					orderChain.getRealizedGain(),
					orderChain.getTotalCost());
		}
	}

	/**
	 * Input-only item with no icon or data; it exists to hold the stepper that the close-at-profit
	 * items read from.
	 */
	public static class CloseAtProfitPercentInputMenuItem extends BouleMenuItem {
		final private PercentStepperHelper percentStepperHelper = PercentStepperHelper.createCloseAtProfitHelper();

		public CloseAtProfitPercentInputMenuItem() {
			super("Target %", null, null);
		}

		public Percent getTargetPercent() {
			return this.percentStepperHelper.getInputPercent();
		}

		public PercentStepperHelper getPercentStepperHelper() {
			return this.percentStepperHelper;
		}
	}

	/**
	 * The public constructor builds an action that opens the strategy's order entry; the protected
	 * one lets subclasses supply their own action while keeping the description as title and the
	 * result as data.
	 */
	public static class CloseOrderEntryMenuItem extends BouleMenuActionItem {
		final private OrderEntryResult orderEntryResult;

		public CloseOrderEntryMenuItem(OrderEntryResult orderEntryResult,
				BelongsToAccount belongsToAccount,
				SelectedPositionsManager selectedPositionsManager,
				Function<Function<ManagePositionActionHandler, RequestState>, RequestState> withHandlers) {

			super(orderEntryResult.getDescription(),
					null,
					orderEntryResult,
					() -> {
						selectedPositionsManager.clear();
						return withHandlers.apply(handler -> handler.openOrderEntry(orderEntryResult.getOrderEntry(), belongsToAccount));
					}
			);
			this.orderEntryResult = orderEntryResult;
		}

		protected CloseOrderEntryMenuItem(OrderEntryResult orderEntryResult,
				BouleMenuActionItem.Action action) {
			super(orderEntryResult.getDescription(),
					null,
					orderEntryResult,
					action
			);
			this.orderEntryResult = orderEntryResult;
		}

		public OrderEntryResult getOrderEntryResult() {
			return orderEntryResult;
		}
	}

	/**
	 * The expiration type is null when the permutation result has no furthest expiration for this
	 * entry.
	 */
	public class RollExpirationMenuItem extends BouleMenuActionItem {
		final private PositionEntry firstEntry;

		final private OrderEntry orderEntry;
		final private OptionExpirationType expirationType;

		public RollExpirationMenuItem(PositionEntry firstEntry,
				PermutationResult permutationResult,
				OrderEntryResult result) {

			super(toRollExpirationDescription(permutationResult, result),
					null,
					result,
					NO_OP);

			this.firstEntry = firstEntry;
			this.orderEntry = result.getOrderEntry();

			final @Nullable OptionExpiration furthestExpiration =
					permutationResult.findFurthestExpiration(result.getOrderEntry());
			this.expirationType = null == furthestExpiration ? null : furthestExpiration.getExpirationType();
		}

		@JsProperty
		public OrderEntry getOrderEntry() {
			return orderEntry;
		}

		public OptionExpirationType getExpirationType() {
			return expirationType;
		}

		/**
		 * Returns the limit cost at once when the limit price is already valid; otherwise returns
		 * a pending state that resolves the first time the limitPrice property fires, and stays
		 * pending until it does.
		 */
		@JsMethod
		public WrappedRequestState<Cost> fetchLimitPrice() {
			if (NumberUtil.isValid(orderEntry.getLimitPrice())) {
				return WrappedRequestState.wrappedSuccess(orderEntry.getLimitCost());
			} else {
				final WrappedRequestState<Cost> rs = new WrappedRequestState<>();

				// Resolve once the limit price becomes available
				orderEntry.addObserverOnce(OrderEntry.Property.limitPrice,
						event -> rs.setLoaded(orderEntry.getLimitCost()));

				return rs;
			}
		}

		@NonNull
		@Override
		public RequestState perform() {
			selectedPositionsManager.clear();
			return ManagePositionActionMenuFactory.this.withHandlers(handler -> handler.openOrderEntry(orderEntry, firstEntry));
		}
	}

	/**
	 * Static item that dispatches startRollFutures through the given function; unlike most items,
	 * it does not clear the selection.
	 */
	public static class RollFuturesMenuItem extends BouleMenuActionItem {
		final private PositionEntry positionEntry;

		RollFuturesMenuItem(PositionEntry positionEntry,
				Function<Function<ManagePositionActionHandler, RequestState>, RequestState> withHandlers) {

			super(ManagePositionAction.ROLL_FUTURES.getTitle(),
					ManagePositionAction.ROLL_FUTURES.getIcon(),
					ManagePositionAction.ROLL_FUTURES,
					() -> withHandlers.apply((handler -> handler.startRollFutures(positionEntry)))
			);

			this.positionEntry = positionEntry;
		}

		public PositionEntry getPositionEntry() {
			return positionEntry;
		}
	}
}
