/*
 * Enum of display fields for one leg of an order status, pairing an optional property key with a
 * formatter over the leg. Security-based fields carry a null key and derive their text from the
 * leg's security: symbol, expiration, days to expiration, strike, or call/put in long or short
 * form. Quantity, action and the working flag are keyed on leg properties.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.SecurityFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderStatusLeg implements UiBouleField<OrderStatusLeg> {
    QUANTITY(OrderStatusLeg.Property.quantity, DataFormatUtil::quantity),
    /**
     * Action text is looked up in the security pill bundle by the leg's action.
     */
    ACTION(OrderStatusLeg.Property.action, leg -> TextBundle.SECURITY_PILL.getNestedText(leg.getAction())),

    SECURITY(null, leg -> TwSymbolUtil.INSTANCE.translate(leg.getSecurity())),
    EXPIRATION_DATE(null, leg -> SecurityFormatter.expirationDate(leg.getSecurity())),
    DAYS_TO_EXPIRATION(null, leg -> SecurityFormatter.daysToExpiration(leg.getSecurity())),
    STRIKE_PRICE(null, leg -> SecurityFormatter.strikePrice(leg.getSecurity())),
    OPTION_TYPE(null, leg -> SecurityFormatter.callOrPutLong(leg.getSecurity())),
    OPTION_TYPE_SHORT(null, leg -> SecurityFormatter.callOrPutShort(leg.getSecurity())),


    /**
     * Keyed on remainingQuantity, while the text itself comes from CurveModeFlagUtil.working
     * applied to the leg.
     */
    CURVE_MODE_FLAG_DESCRIPTION(OrderStatusLeg.Property.remainingQuantity, CurveModeFlagUtil::working),

    ;

    private final Key key;
    private final UiFormatter<OrderStatusLeg> formatter;

    private UiOrderStatusLeg(Key key, UiFormatter<OrderStatusLeg> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderStatusLeg> getFormatter() {
        return formatter;
    }

}
