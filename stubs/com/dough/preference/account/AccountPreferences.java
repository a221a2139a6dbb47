// Replacement of outside code (the core library's preferences): the user's account preferences.
package com.dough.preference.account;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

public class AccountPreferences extends BouleObject {
    public enum Property implements Key {
        privacy
    }

    private boolean privacy;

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
}
