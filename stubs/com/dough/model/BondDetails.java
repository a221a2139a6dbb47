// Replacement of outside code (the core library's model): what the server tells of a bond.
package com.dough.model;

public class BondDetails {
    private final String description;

    public BondDetails(String description) {
        this.description = description;
    }

    /**
     * The bond's description, e.g. issuer, coupon and maturity.
     */
    public String getDescription() {
        return description;
    }
}
