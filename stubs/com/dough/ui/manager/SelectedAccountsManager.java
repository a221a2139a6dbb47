// Replacement of outside code (the core library's managers): stand-in of the host's account selection.
package com.dough.ui.manager;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The accounts the screens show. The included accounts are the session's accounts that the user
 * has not excluded, in session order; the selected (focused) ones are those the host or the user
 * picks among them. Each change of the selection fires one {@link SelectedAccountsEvent} with the
 * accounts it added or removed, and no other event; an account that leaves the included ones
 * leaves the selection.
 */
public class SelectedAccountsManager extends BouleObject {
    private final ArrayProxy<Account> selectedAccounts = new ArrayProxy<>();
    private final ArrayProxy<Account> includedAccounts = new ArrayProxy<>();
    private final Set<Account> excludedAccounts = new HashSet<>();
    private final TradeSession session;

    /**
     * A selection of the host's own: no session accounts are included.
     */
    public SelectedAccountsManager() {
        this(new TradeSession());
    }

    public SelectedAccountsManager(TradeSession session) {
        this.session = session;
        session.getAccounts().addArrayObserver(event -> updateIncludedAccounts());
        updateIncludedAccounts();
    }

    public BouleArray<Account> getObservableSelectedAccounts() {
        return selectedAccounts;
    }

    public BouleArray<Account> getIncludedAccounts() {
        return includedAccounts;
    }

    public void select(Account... accounts) {
        change(true, List.of(accounts));
    }

    public void deselect(Account... accounts) {
        change(false, List.of(accounts));
    }

    /**
     * Leaves the account out of the included accounts, and so of the selection.
     */
    public void exclude(Account account) {
        excludedAccounts.add(account);
        updateIncludedAccounts();
    }

    /**
     * The selection becomes the account alone.
     */
    public void focusExclusively(Account account) {
        select(account);
        change(false, selectedAccounts.stream().filter(selected -> !selected.equals(account)).collect(Collectors.toList()));
    }

    /**
     * Selects the account, or deselects it when it is selected.
     */
    public void toggleFocused(Account account) {
        change(!selectedAccounts.contains(account), List.of(account));
    }

    private void updateIncludedAccounts() {
        final List<Account> included = session.getAccounts().stream().filter(account -> !excludedAccounts.contains(account)).collect(Collectors.toList());
        if (!included.equals(includedAccounts)) {
            includedAccounts.setAll(included);
        }
        change(false, selectedAccounts.stream().filter(selected -> !included.contains(selected)).collect(Collectors.toList()));
    }

    private void change(boolean added, List<Account> accounts) {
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
