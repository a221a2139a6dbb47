/*
 * Enum of display fields for position entries, typed over BouleablePositionStatistics. Each
 * constant's lambda is written against PositionEntry, and the constructor wraps it in a type
 * check, so any statistics object that is not a PositionEntry yields null. Keys mix PositionEntry
 * and PositionStatistics properties. Asset type, strike and option type all share the
 * securityImmutable key.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.SecurityFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiPositionEntry implements UiBouleField<BouleablePositionStatistics> {

    ASSET_TYPE(PositionEntry.Property.securityImmutable, entry -> {
        // A null asset type falls back to UNKNOWN, so a bundle text is still looked up rather than
        // passing null.
        AssetType assetType = null == entry.getAssetType() ? AssetType.UNKNOWN : entry.getAssetType();
        return TextBundle.SECURITY.getNestedText(assetType);
    }),

    QUANTITY(PositionEntry.Property.quantity, DataFormatUtil::quantity),
    /**
     * Shares QUANTITY's key but formats the quantity's magnitude instead.
     */
    COMPACT_QUANTITY(PositionEntry.Property.quantity, DataFormatUtil::quantityMagnitude),
    CLOSE_PRICE(PositionEntry.Property.closePrice, entry -> QuotePriceFormatter.format(entry.getClosePrice(), entry.getSecurity())),


    STRIKE_PRICE(PositionEntry.Property.securityImmutable, entry -> SecurityFormatter.strikePrice(entry.getSecurity())),
    /**
     * The call/put text comes from the entry's own getCallOrPut, not from its security as in
     * STRIKE_PRICE.
     */
    OPTION_TYPE(PositionEntry.Property.securityImmutable, entry -> SecurityFormatter.callOrPutShort(entry.getCallOrPut())),

    EXPIRATION(PositionStatistics.Property.expirationDate, entry -> SecurityFormatter.expirationDate(entry.getExpirationDate())),
    DAYS_TO_EXPIRATION(PositionStatistics.Property.daysToExpiration, DataFormatUtil::daysToExpiration),

    ;

    private final Key key;
    private final UiFormatter<BouleablePositionStatistics> formatter;

    /**
     * Accepts the narrower PositionEntry formatter. The stored formatter takes the wider type and
     * casts only after the instanceof check.
     */
    private UiPositionEntry(Key key, UiFormatter<PositionEntry> formatter) {
        this.key = key;
        // Only position entries are formatted; other statistics yield null
        this.formatter = entry -> {
            if (entry instanceof PositionEntry) return formatter.format((PositionEntry)entry);
            return null;
        };
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<BouleablePositionStatistics> getFormatter() {
        return formatter;
    }

}
