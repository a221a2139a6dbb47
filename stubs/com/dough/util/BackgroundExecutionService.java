// Replacement of outside code (the host's background workers): parallel computation off the run loop.
package com.dough.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import tasty.runloop.RunLoop;

/**
 * Splits a computation over a range of indexes into chunks of at most the threshold, computes
 * them on the common worker pool and merges their results in index order. The work is handed to
 * the run loop, which waits for the chunks, so the request completes on the loop and a host that
 * waits for the loop to go idle waits for it too.
 */
public class BackgroundExecutionService {
    public interface TaskFactory<T> {
        Supplier<T> create(int startOffset, int count);
    }

    public interface Merger<T> {
        T merge(T left, T right);
    }

    private final RunLoop runLoop;

    public BackgroundExecutionService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public <T> WrappedRequestState<T> parallel(int totalCount, int threshold, TaskFactory<T> taskFactory, Merger<T> merger) {
        final WrappedRequestState<T> state = new WrappedRequestState<>();
        runLoop.post(() -> {
            final List<CompletableFuture<T>> chunks = new ArrayList<>();
            for (int start = 0; start < totalCount; start += threshold) {
                chunks.add(CompletableFuture.supplyAsync(taskFactory.create(start, Math.min(threshold, totalCount - start))));
            }
            try {
                T merged = chunks.get(0).join();
                for (int i = 1; i < chunks.size(); i++) {
                    merged = merger.merge(merged, chunks.get(i).join());
                }
                state.complete(merged);
            } catch (RuntimeException e) {
                state.fail(e);
            }
        });
        return state;
    }
}
