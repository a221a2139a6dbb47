// Replacement of outside code (the core library's trading utilities): symbol parsing and display.
package com.dough.trade.util;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;

import java.util.regex.Matcher;

/**
 * Symbols: an option is the underlying padded to six characters, yyMMdd, C or P and the strike
 * times 1000 in eight digits ("AAPL  260116C00150000"); a future starts with a slash; anything
 * else is a stock.
 */
public enum TwSymbolUtil {
    INSTANCE;

    public Security parse(String symbol) {
        if (symbol == null) {
            return null;
        }
        Matcher option = Security.OPTION_SYMBOL.matcher(symbol);
        if (option.matches()) {
            Security underlying = new Security(option.group(1).trim(), null, AssetType.STOCK);
            return new Security(symbol, null, AssetType.OPTION, underlying);
        }
        if (symbol.startsWith("/")) {
            return new Security(symbol, null, AssetType.FUTURES);
        }
        return new Security(symbol, null, AssetType.STOCK);
    }

    /**
     * The symbol as shown: an option's padding is dropped and its strike written plainly
     * ("AAPL 260116C150").
     */
    public String translate(Security security) {
        if (security == null) {
            return "";
        }
        Matcher option = Security.OPTION_SYMBOL.matcher(security.getSymbol());
        if (!option.matches()) {
            return security.getSymbol();
        }
        String strike = new java.math.BigDecimal(option.group(4)).movePointLeft(3).stripTrailingZeros().toPlainString();
        return option.group(1).trim() + " " + option.group(2) + option.group(3) + strike;
    }

    /**
     * The server's name of the instrument type ("Equity", "Equity Option", "Future", ...); null
     * for none.
     */
    public static String toTwAssetType(AssetType assetType) {
        if (null == assetType) {
            return null;
        }
        switch (assetType) {
            case STOCK:
                return "Equity";
            case OPTION:
                return "Equity Option";
            case FUTURES:
                return "Future";
            case FUTURES_OPTION:
                return "Future Option";
            case CRYPTO:
                return "Cryptocurrency";
            case BOND:
                return "Bond";
            case INDEX:
                return "Index";
            default:
                return "Unknown";
        }
    }
}
