// Replacement of outside code (the core library's trading model): the kinds of option chain.
package com.dough.trade.model;

import java.util.regex.Matcher;

/**
 * An underlying's standard chain, and the non-standard one of options whose deliverable was
 * adjusted (after a split or a merger), which trade under another root symbol.
 */
public enum OptionChainType {
    STANDARD,
    NON_STANDARD;

    /**
     * The chain of an option: standard when its root symbol is its underlying's symbol (or it
     * names no underlying), else non-standard; null for other securities.
     */
    public static OptionChainType of(Security option) {
        if (null == option.getExpirationDate()) {
            return null;
        }
        final Matcher symbol = Security.OPTION_SYMBOL.matcher(option.getSymbol());
        symbol.matches();
        final Security underlying = option.getUnderlyingSecurity();
        return underlying == option || symbol.group(1).equals(underlying.getSymbol()) ? STANDARD : NON_STANDARD;
    }
}
