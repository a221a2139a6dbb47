/*
 * Adds a direction to a field. subscribe also observes the direction key, and the returned handle
 * undoes both registrations. update writes the text and then, on views that implement
 * UiViewNumericDirectionAdapter, the direction from the getter.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.trade.model.NumericDirection;

import java.util.function.Function;

/**
 * A field that also sets the value's direction (up, down or the same) on a view that takes one,
 * and re-renders when the direction key changes.
 */
public interface UiBouleDirectionField<T> extends UiBouleField<T> {

    Key getDirectionKey();

    Function<T, NumericDirection> getDirectionGetter();

    @NonNull
    @Override
    default UiUnsubscriber subscribe(UiViewAdapter view, T target, Observer<ChangeEvent> updater) {
        final UiUnsubscriber valueUnsubscriber = UiBouleField.super.subscribe(view, target, updater);
        final Key directionKey = getDirectionKey();
        // Skips the second registration when the direction shares the value key, as in
        // IV_INDEX_5_DAY_CHANGE, so one change does not call the updater twice. The value's
        // unsubscriber alone is then enough.
        if (null == directionKey || directionKey == getKey() || !(target instanceof Bouleable)) {
            return valueUnsubscriber;
        }
        final Bouleable bouleable = (Bouleable) target;
        bouleable.addObserver(directionKey, updater);
        return () -> {
            // Removes the value observer through the base handle, then the direction observer.
            valueUnsubscriber.unsubscribe();
            bouleable.removeObserver(directionKey, updater);
        };
    }

    @Override
    default void update(UiViewAdapter view, T source) {
        // Text is written before the direction, so a view sees both for the same source.
        UiBouleField.super.update(view, source);
        if (view instanceof UiViewNumericDirectionAdapter) {
            // A null source sets a null direction rather than leaving the previous one showing.
            final NumericDirection direction = null == source ? null : getDirectionGetter().apply(source);
            ((UiViewNumericDirectionAdapter) view).setNumericDirection(direction);
        }
    }
}
