// Replacement of outside code (the margin service's client): one position in a capital requirements report.
package com.dough.tw.amargination;

import com.dough.trade.model.Security;

public class CapitalRequirementsPositionEntry {
    private final Security security;

    public CapitalRequirementsPositionEntry(Security security) {
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }
}
