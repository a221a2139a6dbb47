/*
 * Defines how a field ties a source object to a view. subscribe registers an updater on the
 * source's key and returns an unsubscriber that removes it, and update writes the formatted text.
 * Implementations need only supply getKey and getFormatter. delegated lets a field read from an
 * object reached through an accessor.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;

import java.util.function.Function;

/**
 * A field of a source type: the key it watches and the formatter that gives its text.
 */
public interface UiBouleBaseField<V extends UiViewAdapter, T> {

    Key getKey();

    UiFormatter<T> getFormatter();

    /**
     * The text of the source, through the field's formatter.
     */
    default String format(T source) {
        return getFormatter().format(source);
    }

    /**
     * Observes the field's key on the target; a field without a key, or a target that is not
     * observable, has nothing to observe.
     */
    @NonNull
    default UiUnsubscriber subscribe(V view, T target, Observer<ChangeEvent> updater) {
        final Key key = getKey();
        if (null == key || !(target instanceof Bouleable)) {
            // A no-op unsubscriber means callers never need a null check before unsubscribing.
            return () -> { };
        }
        final Bouleable bouleable = (Bouleable) target;
        bouleable.addObserver(key, updater);
        // Captures the same key and updater, so the removal matches the registration exactly.
        return () -> bouleable.removeObserver(key, updater);
    }

    /**
     * Writes the formatted text; a null source writes null.
     */
    default void update(V view, T source) {
        // The formatter is never handed null here, so formatters may assume a non-null source when
        // reached through update.
        view.setText(null == source ? null : getFormatter().format(source));
    }

    /**
     * The field of the object that the accessor reaches from a row.
     */
    static <V extends UiViewAdapter, S, T> UiBouleBaseField<V, S> delegated(
            UiBouleBaseField<V, T> field,
            Function<? super S, ? extends T> accessor
    ) {
        // The result keeps this field's key, so the accessor must lead to the object that owns
        // that key.
        return new UiBouleDelegateField<>(field, accessor);
    }
}
