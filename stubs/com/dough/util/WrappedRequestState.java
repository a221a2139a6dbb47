// Replacement of outside code (the core library's utilities): a request state with a result.
package com.dough.util;

import java.util.function.Consumer;
import java.util.function.Function;

public class WrappedRequestState<T> extends RequestState {
    /**
     * The next request made of a result, for {@link #thenCompose}.
     */
    public interface Composer<T, R> extends Function<T, WrappedRequestState<R>> {
    }

    private T result;

    public T getResult() {
        return result;
    }

    /**
     * The result, as {@link #getResult()}.
     */
    public T getValue() {
        return result;
    }

    public void complete(T result) {
        this.result = result;
        complete();
    }

    /**
     * Completes with the result, as {@link #complete(Object)}.
     */
    public void setLoaded(T result) {
        complete(result);
    }

    public static <T> WrappedRequestState<T> wrappedSuccess(T result) {
        WrappedRequestState<T> state = new WrappedRequestState<>();
        state.complete(result);
        return state;
    }

    /**
     * Once this request succeeds, the function's value of the result; fails as this one fails.
     */
    public <R> WrappedRequestState<R> thenApply(Function<? super T, ? extends R> function) {
        return thenCompose(value -> wrappedSuccess(function.apply(value)));
    }

    /**
     * Once this request succeeds, the request the function makes of the result; fails as this one
     * fails.
     */
    public <R> WrappedRequestState<R> thenCompose(Function<? super T, WrappedRequestState<R>> function) {
        WrappedRequestState<R> composed = new WrappedRequestState<>();
        addCompleteListener(state -> {
            if (state.isLoaded()) {
                WrappedRequestState<R> next = function.apply(result);
                next.addCompleteListener(done -> {
                    if (done.isLoaded()) {
                        composed.complete(next.getResult());
                    } else {
                        composed.fail(done.getError());
                    }
                });
            } else {
                composed.fail(state.getError());
            }
        });
        return composed;
    }

    /**
     * Calls the consumer with the result once the request succeeds.
     */
    public WrappedRequestState<T> thenAccept(Consumer<? super T> consumer) {
        addCompleteListener(state -> {
            if (state.isLoaded()) {
                consumer.accept(result);
            }
        });
        return this;
    }

    /**
     * Calls the consumer with the error once the request fails.
     */
    public WrappedRequestState<T> onError(Consumer<? super Throwable> consumer) {
        addCompleteListener(state -> {
            if (!state.isLoaded()) {
                consumer.accept(state.getError());
            }
        });
        return this;
    }

    public static <T> WrappedRequestState<T> wrappedError(String message) {
        WrappedRequestState<T> state = new WrappedRequestState<>();
        state.fail(new IllegalStateException(message));
        return state;
    }

    /**
     * Once this request succeeds, the request the function makes of the result; fails as this one
     * fails.
     */
    public RequestState thenComposeLegacy(Function<? super T, ? extends RequestState> function) {
        RequestState composed = new RequestState();
        addCompleteListener(state -> {
            if (state.isLoaded()) {
                composed.syncWithAnotherRequest(function.apply(result));
            } else {
                composed.fail(state.getError());
            }
        });
        return composed;
    }

    /**
     * As {@link #wrappedLegacyWithType(RequestState)}.
     */
    public static WrappedRequestState<RequestState> wrappedLegacy(RequestState state) {
        return wrappedLegacyWithType(state);
    }

    /**
     * Follows the given request: completes with it as the result, or fails with its error.
     */
    public static <T extends RequestState> WrappedRequestState<T> wrappedLegacyWithType(T state) {
        WrappedRequestState<T> wrapped = new WrappedRequestState<>();
        state.addCompleteListener(done -> {
            if (done.isLoaded()) {
                wrapped.complete(state);
            } else {
                wrapped.fail(done.getError());
            }
        });
        return wrapped;
    }
}
