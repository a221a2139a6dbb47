// Replacement of outside code (the core library's trading model): stand-in of the futures
// contract lookup, which the host hands in wrapped and fills with the contracts it knows.
package com.dough.trade.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tasty.common.Quantity;

public class FuturesContractHelper {
    /**
     * The notional multiplier of a security that has no futures contract.
     */
    public static final Quantity DEFAULT_NOTIONAL_MULTIPLIER = Quantity.ONE;

    /**
     * The notional multiplier of the security's contract, as the host registered it; one for a
     * security without a contract.
     */
    public Quantity getNotionalMultiplier(Security security) {
        return FuturesContract.lookupNotionalMultiplier(security);
    }

    public static class Base {
        private Base() {
        }

        /**
         * The notional multiplier of the entries' futures contract: of the first entry whose
         * security, or whose underlying, has a contract registered; one for equity entries.
         */
        public static Quantity getNotionalMultiplier(Wrapped helper, List<? extends SecurityEntry> entries) {
            for (SecurityEntry entry : entries) {
                for (Security security : new Security[]{entry.getSecurity(), entry.getUnderlyingSecurity()}) {
                    if (null != helper.getContract(security)) {
                        return helper.getNotionalMultiplier(security);
                    }
                }
            }
            return DEFAULT_NOTIONAL_MULTIPLIER;
        }
    }

    public static class Wrapped extends FuturesContractHelper {
        private final Map<Security, FuturesContract> contracts = new ConcurrentHashMap<>();

        /**
         * The host registers the contract of a futures security.
         */
        public void put(Security security, FuturesContract contract) {
            contracts.put(security, contract);
            FuturesContract.register(security, contract);
        }

        /**
         * The contract registered for the security; null for others.
         */
        public FuturesContract getContract(Security security) {
            return null == security ? null : contracts.get(security);
        }

        /**
         * The contract's notional multiplier; one for a security without a contract.
         */
        @Override
        public Quantity getNotionalMultiplier(Security security) {
            final FuturesContract contract = getContract(security);
            return null == contract ? DEFAULT_NOTIONAL_MULTIPLIER : contract.getNotionalMultiplier();
        }
    }
}
