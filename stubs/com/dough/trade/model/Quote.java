// Replacement of outside code (the core library's trading model): a security's quote.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;

import tasty.common.Percent;

/**
 * The market data of one security, as the host's feed sets it. Prices not yet known are NaN.
 * Setting a new last, bid, ask or change also sets its direction, from the previous value to the
 * new one. The mid price comes from the bid and ask; the change percent from the change and the
 * previous close (last minus change).
 */
public class Quote extends BouleObject {
    public enum Property implements Key {
        description,
        exchange,
        bid,
        bidSize,
        bidExchangeCode,
        bidDirection,
        ask,
        askSize,
        askExchangeCode,
        askDirection,
        last,
        lastSize,
        lastExchangeCode,
        lastDirection,
        change,
        changePercent,
        changeDirection,
        midPrice,
        volume,
        high,
        low,
        open,
        close
    }

    private final Security security;
    private final Observer<Event> relay = this::relay;
    private String description;
    private String exchange;
    private double bid = Double.NaN;
    private long bidSize;
    private String bidExchangeCode;
    private NumericDirection bidDirection = NumericDirection.SAME;
    private double ask = Double.NaN;
    private long askSize;
    private String askExchangeCode;
    private NumericDirection askDirection = NumericDirection.SAME;
    private double last = Double.NaN;
    private long lastSize;
    private String lastExchangeCode;
    private NumericDirection lastDirection = NumericDirection.SAME;
    private double change = Double.NaN;
    private NumericDirection changeDirection = NumericDirection.SAME;
    private long volume;
    private double high = Double.NaN;
    private double low = Double.NaN;
    private double open = Double.NaN;
    private double close = Double.NaN;

    public Quote(Security security) {
        this.security = security;
        this.description = security.getDescription();
    }

    public Security getSecurity() {
        return security;
    }

    public AssetType getAssetType() {
        return security.getAssetType();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        ChangeEvent e = willTrigger(Property.description, this.description, description);
        this.description = description;
        trigger(e);
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        ChangeEvent e = willTrigger(Property.exchange, this.exchange, exchange);
        this.exchange = exchange;
        trigger(e);
    }

    public double getBid() {
        return bid;
    }

    public void setBid(double bid) {
        if (Double.compare(this.bid, bid) == 0) {
            return;
        }
        NumericDirection direction = NumericDirection.of(this.bid, bid);
        ChangeEvent e = willTrigger(Property.bid, this.bid, bid);
        ChangeEvent d = willTrigger(Property.bidDirection, bidDirection, direction);
        ChangeEvent m = willTrigger(Property.midPrice, getMidPrice(), mid(bid, ask));
        this.bid = bid;
        bidDirection = direction;
        trigger(e);
        trigger(d);
        trigger(m);
    }

    public long getBidSize() {
        return bidSize;
    }

    public void setBidSize(long bidSize) {
        ChangeEvent e = willTrigger(Property.bidSize, this.bidSize, bidSize);
        this.bidSize = bidSize;
        trigger(e);
    }

    public String getBidExchangeCode() {
        return bidExchangeCode;
    }

    public void setBidExchangeCode(String bidExchangeCode) {
        ChangeEvent e = willTrigger(Property.bidExchangeCode, this.bidExchangeCode, bidExchangeCode);
        this.bidExchangeCode = bidExchangeCode;
        trigger(e);
    }

    public NumericDirection getBidDirection() {
        return bidDirection;
    }

    public double getAsk() {
        return ask;
    }

    public void setAsk(double ask) {
        if (Double.compare(this.ask, ask) == 0) {
            return;
        }
        NumericDirection direction = NumericDirection.of(this.ask, ask);
        ChangeEvent e = willTrigger(Property.ask, this.ask, ask);
        ChangeEvent d = willTrigger(Property.askDirection, askDirection, direction);
        ChangeEvent m = willTrigger(Property.midPrice, getMidPrice(), mid(bid, ask));
        this.ask = ask;
        askDirection = direction;
        trigger(e);
        trigger(d);
        trigger(m);
    }

    public long getAskSize() {
        return askSize;
    }

    public void setAskSize(long askSize) {
        ChangeEvent e = willTrigger(Property.askSize, this.askSize, askSize);
        this.askSize = askSize;
        trigger(e);
    }

    public String getAskExchangeCode() {
        return askExchangeCode;
    }

    public void setAskExchangeCode(String askExchangeCode) {
        ChangeEvent e = willTrigger(Property.askExchangeCode, this.askExchangeCode, askExchangeCode);
        this.askExchangeCode = askExchangeCode;
        trigger(e);
    }

    public NumericDirection getAskDirection() {
        return askDirection;
    }

    public double getLast() {
        return last;
    }

    public void setLast(double last) {
        if (Double.compare(this.last, last) == 0) {
            return;
        }
        NumericDirection direction = NumericDirection.of(this.last, last);
        ChangeEvent e = willTrigger(Property.last, this.last, last);
        ChangeEvent d = willTrigger(Property.lastDirection, lastDirection, direction);
        ChangeEvent p = willTrigger(Property.changePercent, getChangePercent(), changePercent(last, change));
        this.last = last;
        lastDirection = direction;
        trigger(e);
        trigger(d);
        trigger(p);
    }

    public long getLastSize() {
        return lastSize;
    }

    public void setLastSize(long lastSize) {
        ChangeEvent e = willTrigger(Property.lastSize, this.lastSize, lastSize);
        this.lastSize = lastSize;
        trigger(e);
    }

    public String getLastExchangeCode() {
        return lastExchangeCode;
    }

    public void setLastExchangeCode(String lastExchangeCode) {
        ChangeEvent e = willTrigger(Property.lastExchangeCode, this.lastExchangeCode, lastExchangeCode);
        this.lastExchangeCode = lastExchangeCode;
        trigger(e);
    }

    public NumericDirection getLastDirection() {
        return lastDirection;
    }

    /**
     * The change of the last price since the previous close.
     */
    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        if (Double.compare(this.change, change) == 0) {
            return;
        }
        NumericDirection direction = NumericDirection.of(this.change, change);
        ChangeEvent e = willTrigger(Property.change, this.change, change);
        ChangeEvent d = willTrigger(Property.changeDirection, changeDirection, direction);
        ChangeEvent p = willTrigger(Property.changePercent, getChangePercent(), changePercent(last, change));
        this.change = change;
        changeDirection = direction;
        trigger(e);
        trigger(d);
        trigger(p);
    }

    public NumericDirection getChangeDirection() {
        return changeDirection;
    }

    /**
     * The change over the previous close (last minus change); NaN when either is unknown or the
     * previous close is zero.
     */
    public Percent getChangePercent() {
        return changePercent(last, change);
    }

    private static Percent changePercent(double last, double change) {
        double previousClose = last - change;
        if (Double.isNaN(previousClose) || previousClose == 0) {
            return Percent.NaN;
        }
        return Percent.fromDecimal(change / previousClose);
    }

    /**
     * Halfway between the bid and the ask; NaN unless both are known.
     */
    public double getMidPrice() {
        return mid(bid, ask);
    }

    private static double mid(double bid, double ask) {
        return (bid + ask) / 2;
    }

    /**
     * The mid price, or the last price when there is no mid price.
     */
    public double getMidOrLast() {
        double mid = getMidPrice();
        return Double.isNaN(mid) ? last : mid;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        ChangeEvent e = willTrigger(Property.volume, this.volume, volume);
        this.volume = volume;
        trigger(e);
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        ChangeEvent e = willTrigger(Property.high, this.high, high);
        this.high = high;
        trigger(e);
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        ChangeEvent e = willTrigger(Property.low, this.low, low);
        this.low = low;
        trigger(e);
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        ChangeEvent e = willTrigger(Property.open, this.open, open);
        this.open = open;
        trigger(e);
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        ChangeEvent e = willTrigger(Property.close, this.close, close);
        this.close = close;
        trigger(e);
    }

    /**
     * Moves the relay of a nested object's changes from the old object to the new one: each change
     * of the nested object fires on this quote too, under the same key.
     */
    protected void relayChanges(Bouleable oldNested, Bouleable newNested) {
        if (oldNested != null) {
            oldNested.removeObserver(relay);
        }
        if (newNested != null) {
            newNested.addObserver(relay);
        }
    }

    private void relay(Event event) {
        if (event instanceof ChangeEvent && event.getKey() != null) {
            ChangeEvent change = (ChangeEvent) event;
            trigger(new ChangeEvent(this, change.getKey(), change.getOldValue(), change.getNewValue()));
        }
    }
}
