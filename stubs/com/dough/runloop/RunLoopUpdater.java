// Replacement of outside code (the core library's run loop helpers): schedules a task on changes.
package com.dough.runloop;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tasty.runloop.LoopRunnable;

/**
 * Wraps a loop task and schedules it whenever the objects, keys, properties or arrays it is
 * {@link #on} change. Tearing it down cancels the task and stops listening; it is not run again.
 */
public class RunLoopUpdater extends LoopRunnable {
    private final LoopRunnable task;
    private final Observer<Event> observer = event -> schedule();
    private final Observer<ArrayEvent<Object>> arrayObserver = event -> schedule();
    private final List<Runnable> removers = new ArrayList<>();
    private volatile boolean tornDown;

    public RunLoopUpdater(LoopRunnable task) {
        this.task = task;
    }

    public static RunLoopUpdater wrap(LoopRunnable task) {
        return new RunLoopUpdater(task);
    }

    /**
     * With no keys, any event of the object schedules the task.
     */
    public RunLoopUpdater on(Bouleable bouleable, Key... keys) {
        if (bouleable == null) {
            return this;
        }
        if (keys.length == 0) {
            bouleable.addObserver(observer);
            removers.add(() -> bouleable.removeObserver(observer));
        }
        for (Key key : keys) {
            bouleable.addObserver(key, observer);
            removers.add(() -> bouleable.removeObserver(key, observer));
        }
        return this;
    }

    public RunLoopUpdater off(Bouleable bouleable, Key... keys) {
        if (bouleable == null) {
            return this;
        }
        if (keys.length == 0) {
            bouleable.removeObserver(observer);
        }
        for (Key key : keys) {
            bouleable.removeObserver(key, observer);
        }
        return this;
    }

    /**
     * Each of the objects, as {@link #on(Bouleable, Key...)}.
     */
    public RunLoopUpdater on(Collection<? extends Bouleable> bouleables, Key... keys) {
        for (Bouleable bouleable : bouleables) {
            on(bouleable, keys);
        }
        return this;
    }

    public RunLoopUpdater off(Collection<? extends Bouleable> bouleables, Key... keys) {
        for (Bouleable bouleable : bouleables) {
            off(bouleable, keys);
        }
        return this;
    }

    public RunLoopUpdater on(BouleReadOnlyProperty<?> property) {
        return property == null ? this : on(property.getSource(), property.getKey());
    }

    public RunLoopUpdater off(BouleReadOnlyProperty<?> property) {
        return property == null ? this : off(property.getSource(), property.getKey());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RunLoopUpdater on(BouleArray<?> array) {
        if (array != null) {
            ((BouleArray) array).addArrayObserver(arrayObserver);
            removers.add(() -> ((BouleArray) array).removeArrayObserver(arrayObserver));
        }
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RunLoopUpdater off(BouleArray<?> array) {
        if (array != null) {
            ((BouleArray) array).removeArrayObserver(arrayObserver);
        }
        return this;
    }

    @Override
    public void schedule() {
        if (!tornDown) {
            task.schedule();
        }
    }

    @Override
    public void cancel() {
        task.cancel();
    }

    @Override
    public void tearDown() {
        tornDown = true;
        cancel();
        for (Runnable remover : removers) {
            remover.run();
        }
        removers.clear();
        task.tearDown();
    }
}
