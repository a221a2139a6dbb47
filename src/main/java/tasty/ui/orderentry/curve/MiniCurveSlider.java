/*
 * Shared contract and default behaviour for compact sliders: an observable text property, plus
 * helpers that both mini slider classes call for their label, visibility and vertical offset.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsMethod;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiOrderEntryLeg;

/**
 * Compact curve slider that shows a short quantity and asset type text for its leg.
 */
public interface MiniCurveSlider
        extends Bouleable {

    enum Property
            implements Key {
        text
    }

    @NonNull
    static String miniInfoText(@Nullable OrderEntryLeg orderEntryLeg) {
        // A missing leg gives an empty label rather than a failure.
        if (null == orderEntryLeg) {
            return "";
        }

        // Quantity and simplified asset type are joined with no separator between them.
        return DataFormatUtil.quantity(orderEntryLeg) + UiOrderEntryLeg.SIMPLIFIED_ASSET_TYPE
                .format(orderEntryLeg);
    }

    @NonNull
    String getText();

    @JsMethod
    @NonNull
    BouleReadOnlyProperty<String> textProperty();

    @NonNull
    UiBouleField<MiniCurveSlider> getTextUiBouleField();

    default boolean miniDetermineIsVisible(ExpirationVisibilityMode currentMode) {
        // Returns true for every other mode, null included, so mini sliders show in ALL_PUT,
        // ALL_CALL or with no mode set.
        return ExpirationVisibilityMode.LEGS != currentMode;
    }

    default double miniTopViewOffsetShift(double topViewOffset,
                                          CurveVisibleState curveVisibleState) {
        // Example: a row height of 40 lifts the offset by 20.
        return topViewOffset - curveVisibleState
                .getRowHeight() / 2.0;
    }

}
