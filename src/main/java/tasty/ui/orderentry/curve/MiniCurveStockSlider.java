/*
 * Compact counterpart of the stock slider that listens to the full stock slider it is given. It
 * copies that slider's price position and position type onto itself, so its price placement tracks
 * the full slider. Its label follows whichever stock leg the full slider holds, moving its
 * property subscriptions from the old leg to the new one. It appears only while a stock leg exists
 * and the mode is not LEGS, and it is lifted by half a row.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.BouleReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderEntryLeg;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;
import tasty.ui.boule.UiBouleField;

@Reusable
public class MiniCurveStockSlider
        extends CurveLegSlider
        implements
        MiniCurveSlider {

    private final CurveStockSlider curveStockSlider;

    private final SimpleUiTextProperty<MiniCurveSlider> text = new SimpleUiTextProperty<>(this,
            MiniCurveSlider.Property.text);
    private final RunLoopUpdater textUpdater;

    @Inject
    MiniCurveStockSlider(RunLoop runLoop,
                         CurveVisibleState curveVisibleState,
                         CurveTicksState curveTicksState,
                         CurveStockSlider curveStockSlider) {
        super(runLoop, curveVisibleState, curveTicksState);
        this.curveStockSlider = curveStockSlider;

        // Mirrors every price-position change of the full slider instead of computing its own.
        curveStockSlider
                .pricePositionProperty()
                .addDoubleListener(this::setPricePosition);
        curveStockSlider
                .positionTypeProperty()
                .addSimpleListener(positionType -> super.setPositionType(positionType));

        // The updater starts with no leg subscriptions. Leg subscriptions are added for the leg
        // present at construction and by the stock-leg listener below.
        textUpdater = RunLoopUpdater
                .wrap(runLoop.scheduleOnce(() -> setText(MiniCurveSlider.miniInfoText(curveStockSlider
                        .getStockLeg()))));
        registerForTearDown(textUpdater);

        // Follow the current stock leg so the text refreshes when it changes
        curveStockSlider
                .stockLegProperty()
                .addListener((oldValue, newValue) -> {
                    // Old leg subscriptions are dropped first, so edits to a leg that is no longer
                    // shown cannot overwrite the label.
                    if (null != oldValue) {
                        textUpdater.off(oldValue, OrderEntryLeg.Property.values());
                    }
                    if (null != newValue) {
                        textUpdater.on(newValue, OrderEntryLeg.Property.values());
                    }
                    // Scheduled even when the new leg is null, so the label is rebuilt as empty.
                    textUpdater.schedule();
                });

        // Runs after the listener is installed, so a leg present now is subscribed here and later
        // changes go through the listener.
        OrderEntryLeg initialLeg = curveStockSlider.getStockLeg();
        if (null != initialLeg) {
            textUpdater.on(initialLeg, OrderEntryLeg.Property.values());
        }
        textUpdater.schedule();
    }

    @Override
    public double calcTopViewOffset() {
        return miniTopViewOffsetShift(super.calcTopViewOffset(), curveVisibleState);
    }

    @Override
    protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
        // Without a stock leg the slider is hidden whatever the mode.
        return null != curveStockSlider
                .getStockLeg() && miniDetermineIsVisible(currentMode);
    }

    @Override
    @NonNull
    public String getText() {
        return text
                .get();
    }

    @Override
    @NonNull
    public BouleReadOnlyProperty<String> textProperty() {
        return text
                .getReadOnlyProperty();
    }

    private void setText(String text) {
        this.text
                .set(text);
    }

    @Override
    @NonNull
    public UiBouleField<MiniCurveSlider> getTextUiBouleField() {
        return text
                .getUiBouleField();
    }

    /**
     * Both accessors read through to the full slider, which holds the stock leg.
     */
    public OrderEntryLeg getStockLeg() {
        return curveStockSlider
                .getStockLeg();
    }

    public BouleReadOnlyProperty<OrderEntryLeg> stockLegProperty() {
        return curveStockSlider
                .stockLegProperty();
    }

}
