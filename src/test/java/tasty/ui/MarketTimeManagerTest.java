/*
 * Checks MarketTimeManager's open flag against New York wall-clock times, and the timer that keeps
 * refreshing the current date while the manager is started and stops when it is paused.
 */
package tasty.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.util.AsyncTaskService;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class MarketTimeManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final MarketTimeManager manager = MarketTimeManager_Factory.create(() -> new AsyncTaskService(runLoop)).get();

    private static Date newYork(int year, int month, int day, int hour, int minute) {
        // Builds the instant from a New York local time, so the checks hold in whatever zone the
        // test machine uses.
        return Date.from(ZonedDateTime.of(year, month, day, hour, minute, 0, 0, ZoneId.of("America/New_York")).toInstant());
    }

    @Test
    void publishesRegularSessionHours() {
        Date monday = newYork(2026, 12, 14, 9, 30);
        runLoop.run(() -> manager.update(monday));
        assertTrue(manager.isMarketOpen());
        assertEquals(monday, manager.getCurrentDate());
        // Together with the next checks this pins the session bounds: 9:29 is closed, 15:59 is
        // open and 16:00 is closed, so opening is inclusive and closing exclusive.
        runLoop.run(() -> manager.update(newYork(2026, 12, 14, 9, 29)));
        assertFalse(manager.isMarketOpen());
        runLoop.run(() -> manager.update(newYork(2026, 12, 14, 15, 59)));
        assertTrue(manager.isMarketOpen());
        runLoop.run(() -> manager.update(newYork(2026, 12, 14, 16, 0)));
        assertFalse(manager.isMarketOpen());
        // At noon two days earlier the market is expected closed, even though noon falls inside
        // session hours.
        runLoop.run(() -> manager.update(newYork(2026, 12, 12, 12, 0)));
        assertFalse(manager.isMarketOpen());
    }

    @Test
    void updatesOnItsIntervalWhileStartedUntilPaused() throws InterruptedException {
        AtomicInteger updates = new AtomicInteger();
        CountDownLatch threeUpdates = new CountDownLatch(3);
        // Counts every currentDate change, and the latch releases once three changes have arrived.
        manager.addObserver(MarketTimeManager.Property.currentDate, __ -> {
            updates.incrementAndGet();
            threeUpdates.countDown();
        });
        runLoop.run(manager::start);
        // The five-second limit bounds the wait in case the timer never fires.
        assertTrue(threeUpdates.await(5, TimeUnit.SECONDS));
        runLoop.run(manager::pause);
        int afterPause = updates.get();
        // After pausing, the test sleeps and drains the loop so any leftover tick gets a chance to
        // run. The count must not move.
        Thread.sleep(150);
        runLoop.awaitIdle();
        assertEquals(afterPause, updates.get());
    }
}
