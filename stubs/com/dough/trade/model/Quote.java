// Replacement of outside code (the core library's trading model): a security's quote.
package com.dough.trade.model;

import com.dough.boule.BouleObject;

/**
 * The market data of one security.
 */
public class Quote extends BouleObject {
    private final Security security;
    private String description;

    public Quote(Security security) {
        this.security = security;
        this.description = security.getDescription();
    }

    public Security getSecurity() {
        return security;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
