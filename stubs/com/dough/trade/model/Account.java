// Replacement of outside code (the core library's trading model): a brokerage account.
package com.dough.trade.model;

import com.dough.boule.BouleObject;

import java.util.Objects;

public class Account extends BouleObject {
    private final String accountNumber;
    private final UnderlyingPositionEntriesMap underlyingPositionsMap = new UnderlyingPositionEntriesMap();

    public Account(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public UnderlyingPositionEntriesMap getUnderlyingPositionsMap() {
        return underlyingPositionsMap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account && Objects.equals(accountNumber, ((Account) o).accountNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(accountNumber);
    }
}
