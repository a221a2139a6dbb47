// Replacement of outside code (the core library's trading utilities): the underlying positions are grouped by.
package com.dough.trade.util;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.Security;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UnderlyingUtil {
    /**
     * A futures contract's symbol: its product ("/ES"), a month code and the year ("/ESZ5").
     */
    private static final Pattern FUTURES_CONTRACT = Pattern.compile("^(/[A-Z0-9]+?)[FGHJKMNQUVXZ]\\d{1,2}$");

    private UnderlyingUtil() {
    }

    /**
     * The security's underlying; for a futures contract (or an option on one) the contract's
     * product, read from its symbol, so that all months of a product share one underlying. Null
     * stays null.
     */
    public static Security translateToUnderlying(Security security, FuturesContractHelper.Wrapped futuresContractHelper) {
        if (null == security) {
            return null;
        }
        final Security underlying = security.getUnderlyingSecurity();
        final Matcher contract = FUTURES_CONTRACT.matcher(underlying.getSymbol());
        if (AssetType.FUTURES != underlying.getAssetType() || !contract.matches()) {
            return underlying;
        }
        return new Security(contract.group(1), underlying.getDescription(), AssetType.FUTURES);
    }

    /**
     * True when both securities trade under one underlying (for futures, one product).
     */
    public static boolean isSameUnderlying(Security first, Security second) {
        return Objects.equals(translateToUnderlying(first, null), translateToUnderlying(second, null));
    }
}
