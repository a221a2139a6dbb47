// Replacement of outside code (the core library's preferences): the user's account preferences.
package com.dough.preference.account;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;

public class AccountPreferences extends BaseNestedPreference {
    public enum Property implements Key {
        privacy,
        showDeltaEtfEquivalentForFutures
    }

    private boolean privacy;
    private final BooleanField showDeltaEtfEquivalentForFutures = new BooleanField(this, Property.showDeltaEtfEquivalentForFutures, false);

    public AccountPreferences() {
        super(null, "account");
    }

    /**
     * True while account numbers and balances are to be hidden.
     */
    public boolean getPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        ChangeEvent e = willTrigger(Property.privacy, this.privacy, privacy);
        this.privacy = privacy;
        trigger(e);
    }

    /**
     * Whether futures positions show the delta of their ETF equivalent.
     */
    public BooleanField showDeltaEtfEquivalentForFuturesProperty() {
        return showDeltaEtfEquivalentForFutures;
    }

    public boolean isShowDeltaEtfEquivalentForFutures() {
        return Boolean.TRUE.equals(showDeltaEtfEquivalentForFutures.getValue());
    }
}
