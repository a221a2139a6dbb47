/*
 * Extends the base field's subscribe and update so the view's text is masked whenever the view's
 * AccountPreferences has privacy on. subscribe also registers the same updater on the privacy
 * property, so toggling privacy re-renders the field. The returned unsubscriber removes both
 * registrations. A view without AccountPreferences behaves like a plain base field.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.preference.account.AccountPreferences;

/**
 * Using an AccountPreferences privacy setting, hide the full value and replace the text with a standard privacy filter
 */
public interface UiBoulePrivacyAwareField<T extends Bouleable>
        extends UiBouleBaseField<UiViewPrivacyAwareAdapter, T> {

    /**
     * Shown when privacy is on and getPrivacyFormatter returns null.
     */
    String DEFAULT_PRIVACY_TEXT = "●●●●";

    UiFormatter<T> getPrivacyFormatter();

    @NonNull
    @Override
    default UiUnsubscriber subscribe(
            UiViewPrivacyAwareAdapter view,
            T target,
            Observer<ChangeEvent> updater
    ) {
        final UiUnsubscriber source = UiBouleBaseField.super.subscribe(view, target, updater);

        final AccountPreferences accountPreferences = view.getAccountPreferences();

        if (null != accountPreferences) {
            // Registering the updater on privacy means a privacy toggle triggers an update even
            // when the target itself has not changed.
            accountPreferences.addBeforeObserver(AccountPreferences.Property.privacy, updater);
        }

        // Uses the accountPreferences captured at subscribe time, so removal targets the same
        // instance the observer was added to.
        return () -> {
            source.unsubscribe();

            if (null != accountPreferences) {
                accountPreferences.removeBeforeObserver(AccountPreferences.Property.privacy, updater);
            }
        };
    }

    @Override
    default void update(UiViewPrivacyAwareAdapter view, T source) {
        final AccountPreferences accountPreferences = view.getAccountPreferences();
        // Masking applies only when preferences exist and getPrivacy is true. In every other case
        // the base update formats normally.
        if (null != accountPreferences && accountPreferences.getPrivacy()) {
            final UiFormatter<T> privacyFormatter = getPrivacyFormatter();
            final String value = null == privacyFormatter ? DEFAULT_PRIVACY_TEXT : privacyFormatter.format(source);
            view.setText(value);
        } else {
            UiBouleBaseField.super.update(view, source);
        }
    }
}
