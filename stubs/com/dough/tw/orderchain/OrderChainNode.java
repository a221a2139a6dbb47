// Replacement of outside code (the core library's order chains): one event in the history of an order chain.
package com.dough.tw.orderchain;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import java.util.Date;

public class OrderChainNode extends BouleObject {
    public enum Property implements Key {
        occurredAt
    }

    private Date occurredAt;

    public OrderChainNode(Date occurredAt) {
        this.occurredAt = occurredAt;
    }

    public Date getOccurredAt() {
        return occurredAt;
    }

    public void setOccurredAt(Date occurredAt) {
        ChangeEvent e = willTrigger(Property.occurredAt, this.occurredAt, occurredAt);
        this.occurredAt = occurredAt;
        trigger(e);
    }
}
