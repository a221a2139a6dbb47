// Replacement of outside code (the core library's utilities): the state of a server request.
package com.dough.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Pending until completed or failed; complete listeners run then, or at once when added later.
 */
public class RequestState {
    private final List<Consumer<? super RequestState>> completeListeners = new ArrayList<>();
    private boolean complete;
    private Throwable error;

    public RequestState addCompleteListener(Consumer<? super RequestState> listener) {
        boolean runNow;
        synchronized (this) {
            runNow = complete;
            if (!runNow) {
                completeListeners.add(listener);
            }
        }
        if (runNow) {
            listener.accept(this);
        }
        return this;
    }

    public synchronized boolean isCompleted() {
        return complete;
    }

    public synchronized boolean isLoaded() {
        return complete && error == null;
    }

    /**
     * True once the request has failed.
     */
    public synchronized boolean isError() {
        return complete && error != null;
    }

    public synchronized Throwable getError() {
        return error;
    }

    public String getErrorMessage() {
        Throwable thrown = getError();
        return thrown == null ? null : thrown.getMessage();
    }

    /**
     * How the request stands: "pending", "loaded", or the error message once it has failed.
     */
    public String getDetailedStatus() {
        return !isCompleted() ? "pending" : isLoaded() ? "loaded" : getErrorMessage();
    }

    public void complete() {
        finish(null);
    }

    public void fail(Throwable error) {
        finish(error);
    }

    /**
     * A request that has already succeeded.
     */
    public static RequestState success() {
        RequestState state = new RequestState();
        state.complete();
        return state;
    }

    /**
     * A request that has already failed with the message.
     */
    public static RequestState error(String message) {
        RequestState state = new RequestState();
        state.fail(new IllegalStateException(message));
        return state;
    }

    /**
     * A request that has already failed with the server's message; the error code is not kept.
     */
    public static RequestState error(String message, int code) {
        return error(message);
    }

    /**
     * Completes as the other request does: loaded when it loads, failed with its error when it
     * fails.
     */
    public void syncWithAnotherRequest(RequestState other) {
        other.addCompleteListener(done -> finish(done.getError()));
    }

    public void setLoaded() {
        complete();
    }

    /**
     * Back to pending: listeners added from now on wait for the next completion.
     */
    public synchronized void resetRequestState() {
        complete = false;
        error = null;
    }

    private void finish(Throwable error) {
        List<Consumer<? super RequestState>> listeners;
        synchronized (this) {
            if (complete) {
                return;
            }
            this.complete = true;
            this.error = error;
            listeners = new ArrayList<>(completeListeners);
            completeListeners.clear();
        }
        for (Consumer<? super RequestState> listener : listeners) {
            listener.accept(this);
        }
    }
}
