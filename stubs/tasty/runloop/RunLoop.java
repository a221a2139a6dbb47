// Replacement of outside code (the run loop library): one loop thread with timed tasks.
package tasty.runloop;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Runs every task on one loop thread, each after its delay. The host hands work to the loop with
 * {@link #post(Runnable)} or {@link #call(Supplier)} and waits with {@link #awaitIdle()}.
 */
public class RunLoop {
    private final ScheduledThreadPoolExecutor executor;
    private final Object lock = new Object();
    /**
     * One-shot tasks posted or timed and not yet run; repeating tasks are not counted.
     */
    private int pending;
    private Throwable failure;
    private volatile Thread loopThread;

    public RunLoop() {
        executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "run-loop");
            thread.setDaemon(true);
            loopThread = thread;
            return thread;
        });
        executor.setRemoveOnCancelPolicy(true);
    }

    public Debounce debounce(long delay, Runnable runnable) {
        return new Debounce(this, delay, runnable);
    }

    public Throttle throttle(long interval, Runnable runnable) {
        return new Throttle(this, interval, runnable);
    }

    public ScheduleOnce scheduleOnce(Runnable runnable) {
        return new ScheduleOnce(this, runnable);
    }

    public void post(Runnable runnable) {
        schedule(0, runnable);
    }

    /**
     * Runs the task on a later turn of the loop, after the work already handed to it.
     */
    public void next(Runnable runnable) {
        post(runnable);
    }

    /**
     * Runs the task on the loop once the delay, in milliseconds, has passed.
     */
    public void later(long delay, Runnable runnable) {
        schedule(delay, runnable);
    }

    /**
     * Runs the supplier on the loop and returns its result.
     */
    public <T> T call(Supplier<T> supplier) {
        if (isLoopThread()) {
            return supplier.get();
        }
        AtomicReference<T> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        post(() -> {
            try {
                result.set(supplier.get());
            } finally {
                done.countDown();
            }
        });
        await(done);
        return result.get();
    }

    public void run(Runnable runnable) {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    public boolean isLoopThread() {
        return Thread.currentThread() == loopThread;
    }

    /**
     * Runs the task once after the delay, counted until it has run or is cancelled.
     */
    ScheduledFuture<?> schedule(long delay, Runnable runnable) {
        synchronized (lock) {
            pending++;
        }
        return executor.schedule(() -> {
            try {
                runnable.run();
            } catch (RuntimeException | Error e) {
                synchronized (lock) {
                    if (failure == null) {
                        failure = e;
                    }
                }
                e.printStackTrace();
            } finally {
                done();
            }
        }, Math.max(0, delay), TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels a task from {@link #schedule}; true when it had not run yet.
     */
    boolean cancel(ScheduledFuture<?> future) {
        if (future != null && future.cancel(false)) {
            done();
            return true;
        }
        return false;
    }

    ScheduledFuture<?> scheduleRepeating(long period, Runnable runnable) {
        return executor.scheduleAtFixedRate(runnable, period, period, TimeUnit.MILLISECONDS);
    }

    private void done() {
        synchronized (lock) {
            pending--;
            lock.notifyAll();
        }
    }

    /**
     * Waits until no one-shot task is pending, and throws the first failure of a task since the
     * last wait.
     */
    public void awaitIdle() {
        synchronized (lock) {
            while (pending > 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            Throwable thrown = failure;
            failure = null;
            if (thrown instanceof Error) {
                throw (Error) thrown;
            }
            if (thrown != null) {
                throw (RuntimeException) thrown;
            }
        }
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
