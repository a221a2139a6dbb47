// Replacement of outside code (the core library's managers): stand-in of the host's account selection.
package com.dough.ui.manager;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.trade.model.Account;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the screens show. The host selects and deselects them; each change fires one
 * {@link SelectedAccountsEvent} with the accounts it added or removed.
 */
public class SelectedAccountsManager extends BouleObject {
    private final ArrayProxy<Account> selectedAccounts = new ArrayProxy<>();

    public BouleArray<Account> getObservableSelectedAccounts() {
        return selectedAccounts;
    }

    public void select(Account... accounts) {
        change(true, accounts);
    }

    public void deselect(Account... accounts) {
        change(false, accounts);
    }

    private void change(boolean added, Account... accounts) {
        List<Account> changed = new ArrayList<>();
        for (Account account : accounts) {
            if (added != selectedAccounts.contains(account) && !changed.contains(account)) {
                changed.add(account);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        if (added) {
            selectedAccounts.addAll(changed);
        } else {
            selectedAccounts.removeAll(changed);
        }
        trigger(new SelectedAccountsEvent(this, added, changed));
    }
}
