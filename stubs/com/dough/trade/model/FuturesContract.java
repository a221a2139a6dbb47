// Replacement of outside code (the core library's trading model): the details of a futures contract.
package com.dough.trade.model;

/**
 * The server's details of a futures contract, as far as the project reads them: the ETF whose
 * delta stands for the contract's, if it has one.
 */
public class FuturesContract {
    private final EtfEquivalent etfEquivalent;

    public FuturesContract(EtfEquivalent etfEquivalent) {
        this.etfEquivalent = etfEquivalent;
    }

    /**
     * Null when the contract has no ETF equivalent.
     */
    public EtfEquivalent getEtfEquivalent() {
        return etfEquivalent;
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
