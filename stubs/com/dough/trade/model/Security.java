// Replacement of outside code (the core library's trading model): a tradable security.
package com.dough.trade.model;

import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A security is known by its symbol; an option's underlying is another security.
 */
public class Security {
    private final String symbol;
    private final String description;
    private final AssetType assetType;
    private final Security underlyingSecurity;

    public Security(String symbol, String description, AssetType assetType) {
        this(symbol, description, assetType, null);
    }

    public Security(String symbol, String description, AssetType assetType, Security underlyingSecurity) {
        this.symbol = symbol;
        this.description = description;
        this.assetType = assetType;
        this.underlyingSecurity = underlyingSecurity;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDescription() {
        return description;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    /**
     * The security itself when it has no other underlying.
     */
    public Security getUnderlyingSecurity() {
        return underlyingSecurity == null ? this : underlyingSecurity;
    }

    /**
     * An option's expiration day, at midnight New York time, read from its symbol ("AAPL
     * 260116C00150000" expires on 2026-01-16); null for other securities.
     */
    public Date getExpirationDate() {
        final Matcher option = optionSymbol();
        if (null == option) {
            return null;
        }
        final LocalDate day = LocalDate.parse(option.group(2), DateTimeFormatter.ofPattern("yyMMdd"));
        return Date.from(day.atStartOfDay(TradeUtil.NEW_YORK).toInstant());
    }

    /**
     * An option's strike, read from its symbol (the last eight digits are the strike times 1000);
     * NaN for other securities.
     */
    public double getStrikePrice() {
        final Matcher option = optionSymbol();
        return null == option ? Double.NaN : Long.parseLong(option.group(4)) / 1000.0;
    }

    /**
     * Whether an option is a call or a put, read from its symbol; null for other securities.
     */
    public OptionType getCallOrPut() {
        final Matcher option = optionSymbol();
        if (null == option) {
            return null;
        }
        return "C".equals(option.group(3)) ? OptionType.CALL : OptionType.PUT;
    }

    /**
     * The units one of the security stands for: 100 shares for an equity option (the standard
     * contract), one for anything else.
     */
    public double getMultiplier() {
        return AssetType.OPTION == assetType ? 100 : 1;
    }

    /**
     * Options are OPTION; everything else is traded as an UNDERLYING.
     */
    public SimplifiedAssetType getSimplifiedAssetType() {
        return null != assetType && assetType.isOption() ? SimplifiedAssetType.OPTION : SimplifiedAssetType.UNDERLYING;
    }

    /**
     * An option's symbol: the underlying padded to six characters, yyMMdd, C or P and the strike
     * times 1000 in eight digits, in groups 1 to 4.
     */
    public static final Pattern OPTION_SYMBOL = Pattern.compile("^(.{1,6}?) *(\\d{6})([CP])(\\d{8})$");

    private Matcher optionSymbol() {
        if (null == symbol || null == assetType || !assetType.isOption()) {
            return null;
        }
        final Matcher option = OPTION_SYMBOL.matcher(symbol);
        return option.matches() ? option : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Security && Objects.equals(symbol, ((Security) o).symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(symbol);
    }

    @Override
    public String toString() {
        return symbol;
    }
}
