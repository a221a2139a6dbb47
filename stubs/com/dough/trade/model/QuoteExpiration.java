// Replacement of outside code (the core library's trading model): an underlying's market data for one option expiration.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.util.Date;
import java.util.Objects;

import tasty.common.Percent;

public class QuoteExpiration extends BouleObject {
    public enum Property implements com.dough.boule.Key {
        impliedVolatility
    }

    /**
     * Names an expiration by its day (New York time).
     */
    public static final class Key {
        private final LocalDate expirationDay;

        public Key(LocalDate expirationDay) {
            this.expirationDay = expirationDay;
        }

        public LocalDate getExpirationDay() {
            return expirationDay;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && Objects.equals(expirationDay, ((Key) o).expirationDay);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(expirationDay);
        }

        @Override
        public String toString() {
            return String.valueOf(expirationDay);
        }
    }

    private final Key key;
    private Percent impliedVolatility = Percent.NaN;

    public QuoteExpiration(Key key) {
        this.key = key;
    }

    /**
     * The key of the expiration of an option security, or null when it has no expiration date.
     */
    public static Key toKey(Security security) {
        return toKey(security.getExpirationDate());
    }

    /**
     * The key of the day (New York time) of an expiration date, or null for no date.
     */
    public static Key toKey(Date expirationDate) {
        if (null == expirationDate) {
            return null;
        }
        return new Key(expirationDate.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate());
    }

    public Key getKey() {
        return key;
    }

    /**
     * The implied volatility of the options of this expiration.
     */
    public Percent getImpliedVolatility() {
        return impliedVolatility;
    }

    public void setImpliedVolatility(Percent impliedVolatility) {
        ChangeEvent e = willTrigger(Property.impliedVolatility, this.impliedVolatility, impliedVolatility);
        this.impliedVolatility = impliedVolatility;
        trigger(e);
    }
}
