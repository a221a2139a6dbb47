// Replacement of outside code (the core library's utilities): makes the run loop's tasks.
package com.dough.util;

import tasty.runloop.Debounce;
import tasty.runloop.Interval;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;
import tasty.runloop.Throttle;

public class AsyncTaskService {
    private final RunLoop runLoop;

    public AsyncTaskService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public RunLoop getRunLoop() {
        return runLoop;
    }

    public Interval createInterval(long period, Runnable runnable) {
        return new Interval(runLoop, period, runnable);
    }

    public Debounce createDebounce(long delay, Runnable runnable) {
        return new Debounce(runLoop, delay, runnable);
    }

    public Throttle createThrottle(long interval, Runnable runnable) {
        return new Throttle(runLoop, interval, runnable);
    }

    public ScheduleOnce createScheduleOnce(Runnable runnable) {
        return new ScheduleOnce(runLoop, runnable);
    }
}
