// Replacement of outside code (the core library's trading model): the signed-in trading session.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.util.ArrayProxyMap;

/**
 * Stand-in of the host's session: holds the accounts the host adds, keyed by account number, and
 * the one it sets as current.
 */
public class TradeSession extends BouleObject {
    public enum Property implements Key {
        currentAccount,
        accounts
    }

    private final BouleProperty<Account> currentAccount = new BouleProperty<>(this, Property.currentAccount);
    private final ArrayProxyMap<String, Account> accounts = new ArrayProxyMap<>(Account.class, Account::getAccountNumber, ArrayProxyMap.noCreator());

    public ArrayProxyMap<String, Account> getAccounts() {
        return accounts;
    }

    public Account getCurrentAccount() {
        return currentAccount.get();
    }

    public void setCurrentAccount(Account currentAccount) {
        this.currentAccount.set(currentAccount);
    }

    public BouleProperty<Account> currentAccountProperty() {
        return currentAccount;
    }
}
