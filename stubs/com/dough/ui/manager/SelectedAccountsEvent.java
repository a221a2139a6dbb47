// Replacement of outside code (the core library's managers): accounts that were selected or deselected.
package com.dough.ui.manager;

import com.dough.boule.Event;
import com.dough.trade.model.Account;

import java.util.List;

public class SelectedAccountsEvent extends Event {
    private final boolean added;
    private final List<Account> accounts;

    public SelectedAccountsEvent(SelectedAccountsManager source, boolean added, List<Account> accounts) {
        super(source, null);
        this.added = added;
        this.accounts = accounts;
    }

    /**
     * True when the accounts were selected, false when they were deselected.
     */
    public boolean isAdded() {
        return added;
    }

    public List<Account> getAccounts() {
        return accounts;
    }
}
