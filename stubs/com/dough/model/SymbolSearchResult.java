// Replacement of outside code (the core library's model): one row of a symbol search.
package com.dough.model;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;

import java.util.Objects;

/**
 * Results with the same symbol are equal.
 */
public class SymbolSearchResult {
    private final String symbol;
    private final String description;
    private final AssetType assetType;
    private final Security security;

    public SymbolSearchResult(String symbol, String description, AssetType assetType, Security security, boolean optionsAvailable) {
        this.symbol = symbol;
        this.description = description;
        this.assetType = assetType;
        this.security = security;
    }

    public String getSymbol() {
        return symbol;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public Security getSecurity() {
        return security;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SymbolSearchResult && Objects.equals(symbol, ((SymbolSearchResult) o).symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(symbol);
    }

    @Override
    public String toString() {
        return symbol + " (" + description + ")";
    }
}
