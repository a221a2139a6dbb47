// Replacement of outside code (the core library's utilities): one request state for several.
package com.dough.util;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class AllRequestState {
    private AllRequestState() {
    }

    /**
     * Completes when every state has, failing with the first failure seen; done at once for none.
     */
    public static RequestState from(List<? extends RequestState> states) {
        final RequestState all = new RequestState();
        final AtomicInteger pending = new AtomicInteger(states.size());
        if (states.isEmpty()) {
            all.complete();
        }
        for (RequestState state : states) {
            state.addCompleteListener(done -> {
                if (done.isError()) {
                    all.fail(done.getError());
                } else if (pending.decrementAndGet() == 0) {
                    all.complete();
                }
            });
        }
        return all;
    }
}
