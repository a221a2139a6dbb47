// Replacement of outside code (the run loop library): a task repeated on an interval.
package tasty.runloop;

import java.util.concurrent.ScheduledFuture;

/**
 * Once scheduled, runs the task on the loop every period until cancelled.
 */
public class Interval extends LoopRunnable {
    private final RunLoop runLoop;
    private final long period;
    private final Runnable runnable;
    private ScheduledFuture<?> repeating;

    public Interval(RunLoop runLoop, long period, Runnable runnable) {
        this.runLoop = runLoop;
        this.period = period;
        this.runnable = runnable;
    }

    @Override
    public synchronized void schedule() {
        if (repeating == null) {
            repeating = runLoop.scheduleRepeating(period, runnable);
        }
    }

    @Override
    public synchronized void cancel() {
        if (repeating != null) {
            repeating.cancel(false);
            repeating = null;
        }
    }
}
