// Replacement of outside code (the run loop library): a throttle that waits before its first run.
package tasty.runloop;

/**
 * Runs the task once the interval has passed since the first call of a burst; the calls in
 * between merge into that run.
 */
public class InitialDelayThrottle extends TimedLoopRunnable {
    private final long interval;

    public InitialDelayThrottle(RunLoop runLoop, long interval, Runnable runnable) {
        super(runLoop, runnable);
        this.interval = interval;
    }

    @Override
    public synchronized void schedule() {
        if (!isPending()) {
            runAfter(interval);
        }
    }
}
