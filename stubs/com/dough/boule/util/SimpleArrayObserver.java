// Replacement of outside code (the core library's observable objects): runs a task when an array changes.
package com.dough.boule.util;

import java.util.List;

import tasty.runloop.LoopRunnable;

/**
 * Watches one source array at a time and schedules the task on each of its changes.
 */
public class SimpleArrayObserver<T> extends BouleArrayObserver<T> {
    public SimpleArrayObserver(LoopRunnable task) {
        super(new Callback<T>() {
            @Override
            public void addedItems(List<T> items, int startIndex, int endIndex) {
                task.schedule();
            }

            @Override
            public void removedItems(List<T> items, int startIndex, int endIndex) {
                task.schedule();
            }
        });
    }
}
