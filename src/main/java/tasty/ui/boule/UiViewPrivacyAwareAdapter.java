/*
 * Gives fields the account preferences alongside the text setter.
 */
package tasty.ui.boule;

import com.dough.preference.account.AccountPreferences;

/**
 * A view that masks values while the account preferences' privacy is on.
 */
public interface UiViewPrivacyAwareAdapter extends UiViewAdapter {
    AccountPreferences getAccountPreferences();
}
