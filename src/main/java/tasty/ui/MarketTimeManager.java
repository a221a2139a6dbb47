/*
 * Publishes the current time and whether the market is open as observable properties, refreshed on
 * an interval of 33 created on the async task service. Each tick calls update, which sets the date
 * and then derives market-open from that same date through TradeUtil, firing a change event for
 * each. pause cancels the interval and start schedules it again; the updater is registered for
 * tear-down with the object.
 */
package tasty.ui;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.util.TradeUtil;
import com.dough.util.AsyncTaskService;

import dagger.Reusable;

import java.util.Date;

import javax.inject.Inject;

@Reusable
public class MarketTimeManager extends BouleObject {

    /**
     * Keys named in the change events fired by the two setters.
     */
    public enum Property implements Key {
        isMarketOpen,
        currentDate
    }

    private final RunLoopUpdater intervalUpdater;

    private Date currentDate = new Date();
    /**
     * Starts false until the first update runs.
     */
    private boolean isMarketOpen = false;

    @Inject
    public MarketTimeManager(AsyncTaskService asyncTaskService) {
        this.intervalUpdater = RunLoopUpdater.wrap(asyncTaskService.createInterval(33, this::update));
        // Tearing down this object also tears down the interval.
        registerForTearDown(this.intervalUpdater);
    }

    public void pause() {
        intervalUpdater.cancel();
    }

    public void start() {
        intervalUpdater.schedule();
    }

    public void update() {
        update(new Date());
    }

    /**
     * Taking the date as an argument lets a caller drive both properties from a chosen time rather
     * than the clock.
     */
    protected void update(Date date) {
        setCurrentDate(date);
        setMarketOpen(TradeUtil.isMarketOpen(date));
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    private void setCurrentDate(Date currentDate) {
        // willTrigger is called before the field changes so the event carries the old date and the
        // new one.
        ChangeEvent changeEvent = willTrigger(Property.currentDate, this.currentDate, currentDate);
        this.currentDate = currentDate;
        trigger(changeEvent);
    }

    public boolean isMarketOpen() {
        return isMarketOpen;
    }

    private void setMarketOpen(boolean marketOpen) {
        ChangeEvent changeEvent = willTrigger(Property.isMarketOpen, isMarketOpen, marketOpen);
        isMarketOpen = marketOpen;
        trigger(changeEvent);
    }
}
