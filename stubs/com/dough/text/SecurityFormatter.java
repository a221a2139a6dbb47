// Replacement of outside code (the core library's texts): text formats of a security's details.
package com.dough.text;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Security;
import com.dough.trade.util.TradeUtil;
import com.dough.util.DateFormatter;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Every format gives null for a null security, and an empty text for a detail the security does
 * not have (a stock has no strike).
 */
public final class SecurityFormatter {
    private SecurityFormatter() {
    }

    /**
     * "Jan 16, 2026".
     */
    public static String expirationDate(Security security) {
        if (null == security) {
            return null;
        }
        final Date expirationDate = security.getExpirationDate();
        return null == expirationDate ? "" : expirationDate(expirationDate);
    }

    public static String expirationDate(Date expirationDate) {
        return DateFormatter.SHORT_MONTH_DAY_YEAR.format(expirationDate);
    }

    /**
     * Calendar days from today to the expiration day, both in New York, e.g. "45d".
     */
    public static String daysToExpiration(Security security) {
        if (null == security) {
            return null;
        }
        return daysToExpiration(security.getExpirationDate());
    }

    /**
     * The days to the expiration's day, as for an option of it.
     */
    public static String daysToExpiration(OptionExpiration expiration) {
        return daysToExpiration(expiration.getDate());
    }

    private static String daysToExpiration(Date expirationDate) {
        return daysToExpiration(expirationDate, System.currentTimeMillis());
    }

    /**
     * Calendar days from the moment's day (in milliseconds) to the expiration day, both in New
     * York, e.g. "45d"; empty for a security without expiration.
     */
    public static String daysToExpiration(Security security, long time) {
        return daysToExpiration(security.getExpirationDate(), time);
    }

    private static String daysToExpiration(Date expirationDate, long time) {
        if (null == expirationDate) {
            return "";
        }
        final LocalDate day = new Date(time).toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate();
        final LocalDate expiration = expirationDate.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate();
        return daysToExpiration((int) ChronoUnit.DAYS.between(day, expiration));
    }

    /**
     * The days as the curve and the tables show them: "30d".
     */
    public static String daysToExpiration(int days) {
        return days + "d";
    }

    /**
     * The strike without trailing zeros: "150", "152.5".
     */
    public static String strikePrice(Security security) {
        if (null == security) {
            return null;
        }
        return strikePrice(security.getStrikePrice(), security);
    }

    /**
     * A strike price of the security's chain, as above; empty for NaN.
     */
    public static String strikePrice(double strikePrice, Security security) {
        if (Double.isNaN(strikePrice)) {
            return "";
        }
        return BigDecimal.valueOf(strikePrice).stripTrailingZeros().toPlainString();
    }

    /**
     * "Call" or "Put".
     */
    public static String callOrPutLong(Security security) {
        if (null == security) {
            return null;
        }
        final OptionType callOrPut = security.getCallOrPut();
        if (null == callOrPut) {
            return "";
        }
        return OptionType.CALL == callOrPut ? "Call" : "Put";
    }

    /**
     * "C" or "P".
     */
    public static String callOrPutShort(Security security) {
        return null == security ? null : callOrPutShort(security.getCallOrPut());
    }

    /**
     * "C" or "P"; an empty text for no option type.
     */
    public static String callOrPutShort(OptionType callOrPut) {
        if (null == callOrPut) {
            return "";
        }
        return OptionType.CALL == callOrPut ? "C" : "P";
    }

    /**
     * What one unit of the security is called: shares of a stock, contracts of an option or a
     * future, coins of a crypto currency.
     */
    public static String unitDescription(Security security) {
        if (null == security) {
            return null;
        }
        if (null == security.getAssetType()) {
            return "Units";
        }
        switch (security.getAssetType()) {
            case STOCK:
            case INDEX:
            case UNDERLYING:
                return "Shares";
            case OPTION:
            case FUTURES:
            case FUTURES_OPTION:
                return "Contracts";
            case CRYPTO:
                return "Coins";
            case BOND:
                return "Bonds";
            default:
                return "Units";
        }
    }
}
