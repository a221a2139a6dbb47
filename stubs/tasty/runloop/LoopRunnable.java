// Replacement of outside code (the run loop library): a task the loop runs when scheduled.
package tasty.runloop;

import com.dough.boule.TearDownable;

public abstract class LoopRunnable implements TearDownable {
    public abstract void schedule();

    public abstract void cancel();

    @Override
    public void tearDown() {
        cancel();
    }
}
