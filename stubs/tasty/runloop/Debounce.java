// Replacement of outside code (the run loop library): a debounce.
package tasty.runloop;

/**
 * Runs the task once the delay has passed since the last {@link #schedule()}.
 */
public class Debounce extends TimedLoopRunnable {
    private final long delay;

    public Debounce(RunLoop runLoop, long delay, Runnable runnable) {
        super(runLoop, runnable);
        this.delay = delay;
    }

    @Override
    public synchronized void schedule() {
        cancel();
        runAfter(delay);
    }

    /**
     * True while a run is waiting for its delay to pass.
     */
    public boolean isScheduled() {
        return isPending();
    }
}
