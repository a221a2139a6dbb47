/*
 * Supplies the shared setup for grid ticket tests: a run loop, app and trade sessions, a quote
 * service and an in-memory brokerage service that runs on the same loop. The constructor fills in
 * the account, quote, fee and confirmation pause described in the class comment. grid() builds a
 * GridTradingManager through its factory from these objects and the order entry service the test
 * passes in. call and onLoop run a step on the loop and return only after the loop is idle, so a
 * test asserts on settled state.
 */
package tasty.ui.orderentry;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.BrokerageOrderEntryService;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;

import java.util.function.Supplier;

import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager_Factory;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager_Factory;
import tasty.ui.position.UnderlyingPositionOrderViewHelper_Factory;

/**
 * Account A (stock buying power 20,000) is current; AAPL is quoted 150.00/150.10; the in-memory
 * order entry charges 0.01 a share; a review pauses confirm for 100 ms.
 */
class TicketFixture {
    final RunLoop runLoop = new RunLoop();
    final AppSession appSession = new AppSession();
    final TradeSession tradeSession = new TradeSession();
    final QuoteService quoteService = new QuoteService();
    final Account account = new Account("A");
    final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
    final StockQuote quote = new StockQuote(aapl);
    /**
     * Built on the fixture's run loop, so any work it queues is covered by the awaitIdle calls
     * below.
     */
    final BrokerageOrderEntryService inMemory = new BrokerageOrderEntryService(runLoop);

    TicketFixture() {
        account.setStockBuyingPower(20_000);
        tradeSession.setCurrentAccount(account);
        quote.setBid(150.00);
        quote.setAsk(150.10);
        quoteService.putQuote(quote);
        inMemory.setFeePerUnit(AssetType.STOCK, 0.01);
        appSession.getOrderEntryViewPreferences().setConfirmationPauseLength(100);
    }

    /** A grid ticket built as the host's graph builds it, sending through the service. */
    GridTradingManager grid(OrderEntryService orderEntryService) {
        // Only account A is selected, so the working-order status helpers below see only that
        // account's orders.
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
        selectedAccounts.select(account);
        // The factory's get runs inside call, so the manager is built on the loop and any work it
        // queues during construction finishes before the test uses it.
        return call(() -> GridTradingManager_Factory.create(() -> runLoop, () -> appSession, () -> tradeSession,
                () -> quoteService, FuturesContractHelper.Wrapped::new,
                UnderlyingPositionOrderViewHelper_Factory.create(() -> runLoop, UnderlyingWorkingOrderStatusesManager_Factory.create(
                        UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts), () -> runLoop)),
                OrderEntryLegHelper::new, () -> orderEntryService, OrderTypesCalculator::new).get());
    }

    <T> T call(Supplier<T> step) {
        // The step's result is captured first. awaitIdle then drains whatever the step queued, so
        // follow-up updates have landed by the time the caller reads state.
        T result = runLoop.call(step);
        runLoop.awaitIdle();
        return result;
    }

    void onLoop(Runnable step) {
        // Same as call, for steps that return nothing.
        runLoop.run(step);
        runLoop.awaitIdle();
    }
}
