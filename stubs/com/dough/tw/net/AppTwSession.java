// Replacement of outside code (the core library's session): stand-in of the host's signed-in session.
package com.dough.tw.net;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The trading session with what the signed-in customer may trade; futures are off until the host
 * enables them. The crypto-enabled accounts follow the session's accounts.
 */
public class AppTwSession extends TradeSession {
    public enum Property implements Key {
        cryptoEnabledAccounts
    }

    private boolean futuresEnabled;
    private List<Account> cryptoEnabledAccounts = List.of();

    public AppTwSession() {
        getAccounts().addArrayObserver(event -> {
            final List<Account> accounts = getAccounts().stream().filter(Account::isCryptoEnabled).collect(Collectors.toList());
            final ChangeEvent<List<Account>> change = willTrigger(Property.cryptoEnabledAccounts, cryptoEnabledAccounts, accounts);
            cryptoEnabledAccounts = accounts;
            trigger(change);
        });
    }

    public boolean isFuturesEnabled() {
        return futuresEnabled;
    }

    public void setFuturesEnabled(boolean futuresEnabled) {
        this.futuresEnabled = futuresEnabled;
    }

    /**
     * The session's accounts that may trade crypto, in session order; empty when none may.
     */
    public List<Account> getCryptoEnabledAccounts() {
        return cryptoEnabledAccounts;
    }
}
