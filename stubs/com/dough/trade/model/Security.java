// Replacement of outside code (the core library's trading model): a tradable security.
package com.dough.trade.model;

import java.util.Objects;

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
