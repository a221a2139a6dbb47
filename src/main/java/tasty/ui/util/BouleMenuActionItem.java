/*
 * A menu entry that carries its own work: perform() forwards to the Action given at construction,
 * and the returned RequestState lets callers wait for that work to finish. Items with nothing to
 * run can pass NO_OP and put their work in an override of perform().
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.RequestState;

import jsinterop.annotations.JsFunction;
import jsinterop.annotations.JsMethod;

import tasty.icon.FontIcon;

/**
 * A menu item that runs an action when chosen.
 */
public class BouleMenuActionItem extends BouleMenuItem {

    /**
     * The work behind a menu item; the returned state completes when the work is done.
     */
    @JsFunction
    @FunctionalInterface
    public interface Action {
        @NonNull
        RequestState perform();
    }

    /**
     * Does nothing and reports success at once. Used by items that override {@link #perform()}.
     */
    public static final Action NO_OP = () -> {
        // The state is completed before it is returned, so anyone waiting on it goes on at once.
        final RequestState state = new RequestState();
        state.complete();
        return state;
    };

    @NonNull
    private final Action action;

    /**
     * This static factory is exposed to JavaScript and only calls the constructor, so both give
     * the same item.
     */
    @JsMethod
    @NonNull
    public static BouleMenuActionItem create(@NonNull String text, @Nullable FontIcon icon, @Nullable Object context, @NonNull Action action) {
        return new BouleMenuActionItem(text, icon, context, action);
    }

    public BouleMenuActionItem(@NonNull String text, @Nullable FontIcon icon, @Nullable Object context, @NonNull Action action) {
        super(text, icon, context);
        this.action = action;
    }

    @JsMethod
    @NonNull
    public RequestState perform() {
        // The stored action runs again on every call, and nothing here caches a result or blocks a
        // second call while the first is pending.
        return action.perform();
    }
}
