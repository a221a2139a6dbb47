// Replacement of outside code (the run loop library): the timing shared by the loop's tasks.
package tasty.runloop;

import java.util.concurrent.ScheduledFuture;

/**
 * Runs its task on the loop after a delay; at most one run is pending at a time.
 */
abstract class TimedLoopRunnable extends LoopRunnable {
    protected final RunLoop runLoop;
    private final Runnable runnable;
    private ScheduledFuture<?> pending;

    TimedLoopRunnable(RunLoop runLoop, Runnable runnable) {
        this.runLoop = runLoop;
        this.runnable = runnable;
    }

    protected synchronized boolean isPending() {
        return pending != null;
    }

    protected synchronized void runAfter(long delay) {
        ScheduledFuture<?>[] future = new ScheduledFuture<?>[1];
        future[0] = runLoop.schedule(delay, () -> {
            synchronized (this) {
                if (pending != future[0]) {
                    return;
                }
                pending = null;
            }
            ran();
            runnable.run();
        });
        pending = future[0];
    }

    /**
     * Called on the loop just before the task runs.
     */
    protected void ran() {
    }

    @Override
    public synchronized void cancel() {
        runLoop.cancel(pending);
        pending = null;
    }
}
