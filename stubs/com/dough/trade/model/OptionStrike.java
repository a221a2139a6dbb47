// Replacement of outside code (the core library's trading model): one strike of an expiration.
package com.dough.trade.model;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * A strike price with the call and the put written at it.
 */
public class OptionStrike {
    private final double strikePrice;
    private final Security callSecurity;
    private final Security putSecurity;

    public OptionStrike(double strikePrice, Security callSecurity, Security putSecurity) {
        this.strikePrice = strikePrice;
        this.callSecurity = callSecurity;
        this.putSecurity = putSecurity;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public Security getCallSecurity() {
        return callSecurity;
    }

    public Security getPutSecurity() {
        return putSecurity;
    }

    /**
     * The call or the put of the strike.
     */
    public Security getSecurity(OptionType callOrPut) {
        return OptionType.CALL == callOrPut ? callSecurity : putSecurity;
    }

    /**
     * The strike of the call and the put on the underlying that expire on the day, known by their
     * option symbols (root, yyMMdd, C or P, the strike times 1000 in eight digits); options on a
     * futures contract are futures options.
     */
    public static OptionStrike of(Security underlying, LocalDate expirationDay, double strikePrice) {
        final String symbol = String.format("%-6s%s%%s%08d", underlying.getSymbol(),
                expirationDay.format(DateTimeFormatter.ofPattern("yyMMdd")), Math.round(strikePrice * 1000));
        final AssetType type = underlying.getAssetType().isFutures() ? AssetType.FUTURES_OPTION : AssetType.OPTION;
        return new OptionStrike(strikePrice, new Security(String.format(symbol, "C"), null, type, underlying),
                new Security(String.format(symbol, "P"), null, type, underlying));
    }
}
