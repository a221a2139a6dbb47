// Replacement of outside code (the core library's trading model): the signed-in trading session.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.util.ArrayProxyMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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

    /**
     * Replaces the accounts, as the server does when the customer's accounts change: the
     * before-observers of {@code accounts} still read the old ones from {@link #getAccounts()}.
     */
    public void setAccounts(Collection<? extends Account> accounts) {
        final ChangeEvent<List<Account>> event = willTrigger(Property.accounts, new ArrayList<>(this.accounts), new ArrayList<>(accounts));
        this.accounts.setAll(accounts);
        trigger(event);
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
