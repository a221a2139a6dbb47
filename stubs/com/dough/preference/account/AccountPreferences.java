// Replacement of outside code (the core library's preferences): the user's account preferences.
package com.dough.preference.account;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;

import java.util.Arrays;

public class AccountPreferences extends BaseNestedPreference {
    public enum Property implements Key {
        privacy,
        excludedAccounts,
        currentAccount,
        showDeltaEtfEquivalentForFutures
    }

    private boolean privacy;
    private String[] excludedAccounts = new String[0];
    private String currentAccount;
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

    /**
     * The external ids of the accounts the user left out of the screens; empty, never null.
     */
    public String[] getExcludedAccounts() {
        return excludedAccounts.clone();
    }

    public void setExcludedAccounts(String[] excludedAccounts) {
        final String[] next = null == excludedAccounts ? new String[0] : excludedAccounts.clone();
        ChangeEvent e = willTrigger(Property.excludedAccounts, Arrays.asList(this.excludedAccounts), Arrays.asList(next));
        this.excludedAccounts = next;
        trigger(e);
    }

    /**
     * The external id of the account last made current; null before any.
     */
    public String getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(String currentAccount) {
        ChangeEvent e = willTrigger(Property.currentAccount, this.currentAccount, currentAccount);
        this.currentAccount = currentAccount;
        trigger(e);
    }
}
