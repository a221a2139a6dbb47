// Replacement of outside code (the run loop library): a task run once on a later turn.
package tasty.runloop;

/**
 * Runs the task once on a later turn of the loop, however often it is scheduled before then.
 */
public class ScheduleOnce extends TimedLoopRunnable {
    public ScheduleOnce(RunLoop runLoop, Runnable runnable) {
        super(runLoop, runnable);
    }

    @Override
    public synchronized void schedule() {
        if (!isPending()) {
            runAfter(0);
        }
    }
}
