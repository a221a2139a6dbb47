// Replacement of outside code (the core library's trading model): whether money comes in or goes out.
package com.dough.trade.model;

public enum CostEffect {
    CREDIT("cr"),
    DEBIT("db"),
    NO_COST("");

    private final String shortCode;

    CostEffect(String shortCode) {
        this.shortCode = shortCode;
    }

    /**
     * The code shown after an amount, e.g. "1.50 cr".
     */
    public String getShortCode() {
        return shortCode;
    }

    public boolean isDebit() {
        return this == DEBIT;
    }

    public boolean isCredit() {
        return this == CREDIT;
    }

    /**
     * As a gain or loss, money paid (a debit) is a loss.
     */
    public boolean isLoss() {
        return isDebit();
    }

    /**
     * Credit for a debit and the other way round; no cost stays no cost.
     */
    public CostEffect getOpposite() {
        return this == CREDIT ? DEBIT : this == DEBIT ? CREDIT : NO_COST;
    }
}
