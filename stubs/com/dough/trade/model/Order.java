// Replacement of outside code (the core library's trading model): an order on one underlying.
package com.dough.trade.model;

import java.util.List;

public interface Order {
    Security getUnderlyingSecurity();

    List<? extends ActionSecurityEntry> getEntryLegs();
}
