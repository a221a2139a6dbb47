/*
 * Wires the bracket, pairs and complex-order managers to one shared run loop, session, quote
 * service and in-memory order services, so the tests can drive them together. The bracket manager
 * follows the shared ticket through a structure tracker, and the pairs manager gets its
 * working-order helpers from an account selection that holds only account A. The complex-order
 * manager reaches the screen through callbacks: bracket openings are recorded in openedBrackets,
 * and pairs duplicate and edit calls go to the pairs manager. position() and working() make
 * account data, and call and onLoop run steps on the loop and wait for it to go idle.
 */
package tasty.ui.orderentry.complex;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.BrokerageOrderEntryService;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.tw.service.TwPairsWatchlistService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager_Factory;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager_Factory;
import tasty.ui.position.UnderlyingPositionOrderViewHelper_Factory;

/**
 * Account A is current; ABC is quoted 149.90/150.10, XYZ 99.90/100.10; the in-memory order entry
 * charges 0.01 a share. Brackets take 10 % profit and 5 % stop loss, orders are DAY, brackets
 * GTC. The screen's callbacks open the pairs ticket and record the brackets opened.
 */
public class ComplexFixture {
    public final RunLoop runLoop = new RunLoop();
    public final AppSession appSession = new AppSession();
    public final TradeSession tradeSession = new TradeSession();
    public final QuoteService quoteService = new QuoteService();
    public final Account account = new Account("A");
    public final Security abc = new Security("ABC", "ABC Corp.", AssetType.STOCK);
    public final Security xyz = new Security("XYZ", "XYZ Corp.", AssetType.STOCK);
    public final BrokerageOrderEntryService inMemory = new BrokerageOrderEntryService(runLoop);
    /**
     * The complex service runs on the same loop as the in-memory service and is built on top of
     * it. The bracket test's 3.00 fee preflight relies on the per-share fee set on the in-memory
     * service.
     */
    public final ComplexOrderEntryService complexOrderEntryService = new ComplexOrderEntryService(runLoop, inMemory);
    public final OrderEntryManager ticket = new OrderEntryManager();
    public final List<ComplexOrderEntry> openedBrackets = new ArrayList<>();
    public final BracketOrderEntryManager bracket;
    public final PairsTradingEntryManager pairs;
    public final ComplexOrderManager complexOrderManager;

    public ComplexFixture() {
        // Buying power is set far above any order the tests place.
        account.setStockBuyingPower(1_000_000);
        tradeSession.setCurrentAccount(account);
        quote(abc, 149.90, 150.10);
        quote(xyz, 99.90, 100.10);
        inMemory.setFeePerUnit(AssetType.STOCK, 0.01);
        OrderEntryPreferenceHelper preferences = new OrderEntryPreferenceHelper();
        // The same percentages are set for options, so the option-position bracket uses the same
        // 10 % and 5 % as stock.
        for (AssetType assetType : List.of(AssetType.STOCK, AssetType.OPTION)) {
            preferences.setProfitTargetPercent(assetType, Percent.fromPercent(10));
            preferences.setStopLossPercent(assetType, Percent.fromPercent(5));
        }
        preferences.setDefaultOrderTimeInForce(TimeInForce.DAY);
        preferences.setDefaultBracketOrderTimeInForce(TimeInForce.GTC);
        // The tracker watches the shared ticket; the bracket manager gets it through the factory
        // and uses it to follow the ticket's legs.
        StructureChangedTracker tracker = new StructureChangedTracker(ticket);
        // Each manager is built inside call so that construction, and any work it queues, runs on
        // the loop before the tests start.
        bracket = call(() -> BracketOrderEntryManager_Factory.create(() -> runLoop, () -> ticket, OrderEntryPricingState::new,
                () -> tracker, () -> complexOrderEntryService, FuturesContractHelper.Wrapped::new, () -> preferences,
                () -> tradeSession, OrderTypesCalculator::new, StopLimitOrderHelper::new).get());
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
        selectedAccounts.select(account);
        pairs = call(() -> PairsTradingEntryManager_Factory.create(() -> runLoop, () -> appSession, () -> tradeSession,
                OrderEntryLegHelper::new, () -> quoteService, () -> complexOrderEntryService, FuturesContractHelper.Wrapped::new,
                UnderlyingPositionOrderViewHelper_Factory.create(() -> runLoop, UnderlyingWorkingOrderStatusesManager_Factory.create(
                        UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts), () -> runLoop)),
                PairsTradingEquationListsManager_Factory.create(() -> runLoop, () -> appSession, TwPairsWatchlistService::new)).get());
        // The callbacks read the pairs field. This is fine because the callbacks are created only
        // after pairs is assigned, and they run only later, when a test asks the complex-order
        // manager to act.
        ComplexOrderManagerUiCallbacks callbacks = new ComplexOrderManagerUiCallbacks() {
            @Override
            public RequestState openNewBracket(ComplexOrderEntry complexOrderEntry) {
                openedBrackets.add(complexOrderEntry);
                return RequestState.success();
            }

            @Override
            public RequestState openNewPairsTrading(ComplexOrderEntry complexOrderEntry) {
                pairs.duplicate(complexOrderEntry);
                return RequestState.success();
            }

            @Override
            public RequestState openEditPairsTrading(ComplexOrderStatus complexOrderStatus) {
                pairs.edit(complexOrderStatus);
                return RequestState.success();
            }
        };
        // Built last, because it needs the bracket manager and callbacks that use the pairs
        // manager.
        complexOrderManager = ComplexOrderManager_Factory.create(() -> complexOrderEntryService, () -> callbacks, () -> bracket).get();
    }

    private void quote(Security security, double bid, double ask) {
        StockQuote quote = new StockQuote(security);
        quote.setBid(bid);
        quote.setAsk(ask);
        quoteService.putQuote(quote);
    }

    /** A position of the account, held at an average price. */
    public PositionEntry position(Security security, int quantity, double averagePrice, double multiplier) {
        // Always long. The multiplier is 1 for the stock positions and 100 for the option position
        // in the tests.
        PositionEntry position = new PositionEntry(account, security, Quantity.from(quantity), PositionType.LONG, multiplier);
        position.setAveragePrice(averagePrice);
        return position;
    }

    /** A working order of the account, one leg per security given. */
    public OrderStatus working(String id, Action action, int quantity, OrderType orderType, double limitPrice, Security... securities) {
        // Every leg gets the same action and quantity. Passing two securities is how the bracket
        // test builds a two-leg order.
        List<OrderStatusLeg> legs = new ArrayList<>();
        for (Security security : securities) {
            legs.add(new OrderStatusLeg(security, action, Quantity.from(quantity)));
        }
        // The underlying comes from the first security, so at least one must be given. Working
        // orders are always DAY, which is the time in force a bracket started from one inherits.
        OrderStatus order = new OrderStatus(id, securities[0].getUnderlyingSecurity(), orderType, TimeInForce.DAY, legs);
        order.setAccount(account);
        // Market and stop-market orders pass NaN here.
        order.setLimitPrice(limitPrice);
        // The order is added to the account, so account-wide lookups and replacement find it.
        account.getOrderStatuses().add(order);
        return order;
    }

    public <T> T call(Supplier<T> step) {
        // Runs the step on the loop and returns its result only after any queued follow-up work
        // has finished.
        T result = runLoop.call(step);
        runLoop.awaitIdle();
        return result;
    }

    public void onLoop(Runnable step) {
        runLoop.run(step);
        runLoop.awaitIdle();
    }
}
