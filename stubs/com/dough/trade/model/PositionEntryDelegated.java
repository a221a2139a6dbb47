// Replacement of outside code (the core library's trading model): a part of a position, as a group holds it.
package com.dough.trade.model;

import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;

/**
 * A position entry with its own quantity; everything else (account, security, side, prices,
 * greeks) is the source entry's and follows it. Its statistics are those of its own quantity.
 */
public class PositionEntryDelegated extends PositionEntry {
    private static final Key[] FOLLOWED = {Property.positionType, Property.averagePrice, Property.closePrice,
            Property.mark, Property.delta, Property.theta, Property.gamma, Property.vega};

    private final PositionEntry source;
    private final PositionGroup positionGroup;
    /**
     * The source holds it weakly, so a delegated entry that is dropped without a tear-down can go.
     */
    private final Observer<Event> sourceObserver = event -> followSource();

    /**
     * @param positionGroup the group the entry belongs to; null for an entry of no group
     */
    public PositionEntryDelegated(PositionEntry source, PositionGroup positionGroup) {
        super(source.getAccount(), source.getSecurity(), source.getQuantity(), source.getPositionType(), source.getMultiplier());
        this.source = source;
        this.positionGroup = positionGroup;
        followSource();
        Observer<Event> weakObserver = new WeakObserver<>(sourceObserver);
        for (Key key : FOLLOWED) {
            source.addObserver(key, weakObserver);
        }
        registerForTearDown(() -> {
            for (Key key : FOLLOWED) {
                source.removeObserver(key, weakObserver);
            }
        });
    }

    private void followSource() {
        setPositionType(source.getPositionType());
        setAveragePrice(source.getAveragePrice());
        setClosePrice(source.getClosePrice());
        setMark(source.getMark());
        setDelta(source.getDelta());
        setTheta(source.getTheta());
        setGamma(source.getGamma());
        setVega(source.getVega());
    }

    public PositionEntry getSource() {
        return source;
    }

    public PositionGroup getPositionGroup() {
        return positionGroup;
    }
}
