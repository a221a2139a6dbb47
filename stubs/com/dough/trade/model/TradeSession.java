// Replacement of outside code (the core library's trading model): the signed-in trading session.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

/**
 * Stand-in of the host's session: holds the account the host sets as current.
 */
public class TradeSession extends BouleObject {
    public enum Property implements Key {
        currentAccount,
        accounts
    }

    private Account currentAccount;

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(Account currentAccount) {
        ChangeEvent event = willTrigger(Property.currentAccount, this.currentAccount, currentAccount);
        this.currentAccount = currentAccount;
        trigger(event);
    }
}
