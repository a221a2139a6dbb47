// Replacement of outside code (the run loop library): a throttle.
package tasty.runloop;

/**
 * Runs the task at most once per interval; calls while a run is pending merge into it.
 */
public class Throttle extends TimedLoopRunnable {
    private final long interval;
    private long lastRun = Long.MIN_VALUE / 2;

    public Throttle(RunLoop runLoop, long interval, Runnable runnable) {
        super(runLoop, runnable);
        this.interval = interval;
    }

    @Override
    public synchronized void schedule() {
        if (!isPending()) {
            runAfter(Math.max(0, lastRun + interval - System.currentTimeMillis()));
        }
    }

    @Override
    protected synchronized void ran() {
        lastRun = System.currentTimeMillis();
    }
}
