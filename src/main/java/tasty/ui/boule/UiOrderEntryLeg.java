/*
 * Fields that render parts of an order entry leg as text: quantity, action, symbol and option
 * contract details. Most are keyed to security, so they refresh when the leg's security changes.
 * The quantity, action and cost-effect fields follow their own properties. Several formatters
 * combine more than one SecurityFormatter result into one string.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.SecurityFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.DateFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntryLeg implements UiBouleField<OrderEntryLeg> {
    /**
     * Applies DataFormatUtil.quantity to the whole leg through a method reference.
     */
    @Deprecated
    QUANTITY(
            OrderEntryLeg.Property.quantity,
            DataFormatUtil::quantity
    ),

    /**
     * Always passes PositionType.LONG, whatever the leg's own position type, together with the
     * leg's quantity and security.
     */
    QUANTITY_LONG_ALWAYS(
            OrderEntryLeg.Property.quantity,
            leg -> DataFormatUtil.quantity(leg.getQuantity(), PositionType.LONG, leg.getSecurity())
    ),

    /**
     * Looks up the action's text in the SECURITY_PILL bundle.
     */
    ACTION(
            OrderEntryLeg.Property.action,
            leg -> TextBundle.SECURITY_PILL.getNestedText(leg.getAction())
    ),

    SECURITY(
            OrderEntryLeg.Property.security,
            leg -> TwSymbolUtil.INSTANCE.translate(leg.getSecurity())
    ),
    /**
     * Keyed to action because the cost effect is read from the leg's action.
     */
    COST_EFFECT_SHORT(
            OrderEntryLeg.Property.action,
            leg -> leg.getAction().getCostEffect().getShortCode()
    ),

    EXPIRATION_DATE(OrderEntryLeg.Property.security, leg -> SecurityFormatter.expirationDate(leg.getSecurity())),
    DAYS_TO_EXPIRATION(OrderEntryLeg.Property.security, leg -> SecurityFormatter.daysToExpiration(leg.getSecurity())),
    STRIKE_PRICE(OrderEntryLeg.Property.security, leg -> SecurityFormatter.strikePrice(leg.getSecurity())),
    OPTION_TYPE(OrderEntryLeg.Property.security, leg -> SecurityFormatter.callOrPutLong(leg.getSecurity())),
    OPTION_TYPE_SHORT(OrderEntryLeg.Property.security, leg -> SecurityFormatter.callOrPutShort(leg.getSecurity())),
    UNIT_DESCRIPTION(OrderEntryLeg.Property.security, leg -> SecurityFormatter.unitDescription(leg.getSecurity())),
    /**
     * A null security yields null text. Otherwise the strike and the long call/put text are joined
     * by a space.
     */
    CONTRACT_DESCRIPTION(
            OrderEntryLeg.Property.security,
            leg -> {
                final Security security = leg.getSecurity();

                if (null == security) {
                    return null;
                }

                return SecurityFormatter.strikePrice(security) + " " + SecurityFormatter.callOrPutLong(security);
            }
    ),
    /**
     * Combines the short month-day expiration date with the days to expiration in parentheses.
     */
    EXPIRATION_DESCRIPTION(
            OrderEntryLeg.Property.security,
            leg -> {
                final Security security = leg.getSecurity();

                if (null == security) {
                    return null;
                }

                return DateFormatter.SHORT_MONTH_DAY.format(security.getExpirationDate()) + " (" + SecurityFormatter.daysToExpiration(security) + ")";
            }
    ),
    /**
     * The only formatter here that also returns null for a null leg, before checking the security.
     */
    SIMPLIFIED_ASSET_TYPE(
            OrderEntryLeg.Property.security,
            leg -> {
                if (null == leg) {
                    return null;
                }

                final Security security = leg.getSecurity();

                if (null == security) {
                    return null;
                }

                return TextBundle.ORDER_ENTRY.getNestedText(security.getSimplifiedAssetType());
            }
    ),
    ;

    private final Key key;
    private final UiFormatter<OrderEntryLeg> formatter;

    UiOrderEntryLeg(
            Key key,
            UiFormatter<OrderEntryLeg> formatter
    ) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderEntryLeg> getFormatter() {
        return formatter;
    }
}
