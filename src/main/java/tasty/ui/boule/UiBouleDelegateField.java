/*
 * Adapts a field of T to a source S by applying the accessor before every call, so formatting,
 * subscription and update all act on the accessed object. A null source, or an accessor that
 * returns null, becomes a null target. The default subscribe and update treat that as nothing to
 * observe and null text.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;

import java.util.function.Function;

/**
 * Shows a field of the object that an accessor reaches from the source, such as a row's quote.
 */
public class UiBouleDelegateField<V extends UiViewAdapter, S, T> implements UiBouleBaseField<V, S> {
    private final UiBouleBaseField<V, T> field;
    private final Function<? super S, ? extends T> accessor;

    public UiBouleDelegateField(UiBouleBaseField<V, T> field, Function<? super S, ? extends T> accessor) {
        this.field = field;
        this.accessor = accessor;
    }

    private T target(S source) {
        // Guards the accessor, so it is never called with null.
        return null == source ? null : accessor.apply(source);
    }

    @Override
    public Key getKey() {
        return field.getKey();
    }

    @Override
    public UiFormatter<S> getFormatter() {
        return source -> {
            final T target = target(source);
            // Checks for null before calling the inner formatter, so that formatter never sees
            // null.
            return null == target ? null : field.getFormatter().format(target);
        };
    }

    @NonNull
    @Override
    public UiUnsubscriber subscribe(V view, S source, Observer<ChangeEvent> updater) {
        // Subscribes on the object the accessor returns now. If it later returns another object,
        // the earlier registration stays on the old one until unsubscribed.
        return field.subscribe(view, target(source), updater);
    }

    @Override
    public void update(V view, S source) {
        // Passes the accessed object, possibly null, so the inner field decides what a missing
        // target shows.
        field.update(view, target(source));
    }
}
