/*
 * Lets a field depend on several keys. subscribe registers the same updater on each key from
 * getKeys, and the returned handle removes it from each. Formatting and update come from the base
 * interface.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;

/**
 * A field whose text depends on several keys; a change of any of them re-renders it.
 */
public interface UiBouleMultiField<T> extends UiBouleField<T> {

    Key[] getKeys();

    /**
     * There is no single key.
     */
    @Override
    default Key getKey() {
        // With a null key the base subscribe would observe nothing, which is why subscribe is
        // overridden below.
        return null;
    }

    @NonNull
    @Override
    default UiUnsubscriber subscribe(UiViewAdapter view, T target, Observer<ChangeEvent> updater) {
        if (!(target instanceof Bouleable)) {
            return () -> { };
        }
        final Bouleable bouleable = (Bouleable) target;
        // The array is read once and reused by the unsubscriber, so removal matches the registered
        // keys even if getKeys returns a new array each time.
        final Key[] keys = getKeys();
        for (Key key : keys) {
            bouleable.addObserver(key, updater);
        }
        return () -> {
            for (Key key : keys) {
                bouleable.removeObserver(key, updater);
            }
        };
    }
}
