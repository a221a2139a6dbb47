/*
 * The top menu group has empty text and no icon, and the two factories differ only in whether a
 * context is given. The add methods return this as a BouleMenuRoot, so calls can be chained
 * without a cast.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jsinterop.annotations.JsMethod;

/**
 * The top group of a menu. It has no text of its own; its context is what the menu was built for.
 */
public class BouleMenuRoot extends BouleMenuGroup {

    @JsMethod
    @NonNull
    public static BouleMenuRoot empty() {
        // Same as empty(null).
        return new BouleMenuRoot(null);
    }

    @NonNull
    public static BouleMenuRoot empty(@Nullable Object context) {
        return new BouleMenuRoot(context);
    }

    protected BouleMenuRoot(@Nullable Object context) {
        super("", null, context);
    }

    @Override
    public BouleMenuRoot add(BouleMenuItem item) {
        super.add(item);
        return this;
    }

    @Override
    public BouleMenuRoot addAll(BouleMenuItem... items) {
        super.addAll(items);
        return this;
    }
}
