// Replacement of outside code (the core library's trading model): the details of a futures contract.
package com.dough.trade.model;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tasty.common.Quantity;

/**
 * The server's details of a futures contract, as far as the project reads them: the ETF whose
 * delta stands for the contract's, if it has one, the notional multiplier (one unless set), the
 * factor its prices are displayed in (one unless set), the tick its prices step by (none unless
 * set) and the contracts a position in it rolls to (none unless set).
 */
public class FuturesContract {
    /**
     * The contracts the host has registered (through {@link FuturesContractHelper.Wrapped#put}),
     * by security.
     */
    private static final Map<Security, FuturesContract> REGISTERED = new ConcurrentHashMap<>();

    private final EtfEquivalent etfEquivalent;
    private Quantity notionalMultiplier = Quantity.ONE;
    private double displayFactor = 1.0;
    private BigDecimal tickSizeDecimal;
    private List<FuturesSecurity> rollTargets = List.of();
    private boolean cmeEventContract;

    public FuturesContract(EtfEquivalent etfEquivalent) {
        this.etfEquivalent = etfEquivalent;
    }

    /**
     * Null when the contract has no ETF equivalent.
     */
    public EtfEquivalent getEtfEquivalent() {
        return etfEquivalent;
    }

    /**
     * The money one point of the contract's price is worth.
     */
    public Quantity getNotionalMultiplier() {
        return notionalMultiplier;
    }

    public void setNotionalMultiplier(Quantity notionalMultiplier) {
        this.notionalMultiplier = notionalMultiplier;
    }

    /**
     * The factor between the contract's displayed prices and its prices.
     */
    public double getDisplayFactor() {
        return displayFactor;
    }

    public void setDisplayFactor(double displayFactor) {
        this.displayFactor = displayFactor;
    }

    /**
     * The price step of the contract; null when not known.
     */
    public BigDecimal getTickSizeDecimal() {
        return tickSizeDecimal;
    }

    public void setTickSizeDecimal(BigDecimal tickSizeDecimal) {
        this.tickSizeDecimal = tickSizeDecimal;
    }

    /**
     * The later contracts a position in this one can roll to, the next one first.
     */
    public List<FuturesSecurity> getRollTargets() {
        return rollTargets;
    }

    public void setRollTargets(List<FuturesSecurity> rollTargets) {
        this.rollTargets = rollTargets;
    }

    /**
     * Marks the contract as one of the exchange's event contracts (none is unless set).
     */
    public void setCmeEventContract(boolean cmeEventContract) {
        this.cmeEventContract = cmeEventContract;
    }

    static void register(Security security, FuturesContract contract) {
        REGISTERED.put(security, contract);
    }

    /**
     * The notional multiplier of the security's registered contract; one for others.
     */
    public static Quantity lookupNotionalMultiplier(Security security) {
        final FuturesContract contract = null == security ? null : REGISTERED.get(security);
        return null == contract ? Quantity.ONE : contract.getNotionalMultiplier();
    }

    /**
     * Whether the security's registered contract is marked as an event contract.
     */
    public static boolean isCmeEventContract(Security security) {
        final FuturesContract contract = null == security ? null : REGISTERED.get(security);
        return null != contract && contract.cmeEventContract;
    }

    public static class EtfEquivalent {
        private final Security security;

        public EtfEquivalent(Security security) {
            this.security = security;
        }

        public Security getSecurity() {
            return security;
        }
    }
}
