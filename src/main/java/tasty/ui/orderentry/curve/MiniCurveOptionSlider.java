/*
 * Compact curve slider for one option leg that reuses the base option slider's placement but finds
 * its row by the leg's expiration date. It hides itself in LEGS mode and shifts up by half a row
 * and left by half a column. It shows a short quantity-and-type label, which is rebuilt on the run
 * loop whenever any property of the leg changes.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.BouleReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;
import tasty.ui.boule.UiBouleField;

public class MiniCurveOptionSlider
        extends BaseCurveOptionSlider
        implements MiniCurveSlider {

    private final SimpleUiTextProperty<MiniCurveSlider> text = new SimpleUiTextProperty<>(this,
            MiniCurveSlider.Property.text);
    private final RunLoopUpdater textUpdater;

    @AssistedInject
    MiniCurveOptionSlider(RunLoop runLoop,
                          CurveVisibleState curveVisibleState,
                          CurveTicksState curveTicksState,
                          @Assisted OrderEntryLeg optionLeg) {
        super(runLoop, curveVisibleState, curveTicksState, optionLeg);

        // Any leg property change schedules a single run-loop task that rebuilds the text; the
        // immediate schedule fills the text once at construction, before any change arrives.
        textUpdater = RunLoopUpdater
                .wrap(runLoop.scheduleOnce(() -> setText(MiniCurveSlider.miniInfoText(getOptionLeg()))))
                .on(optionLeg, OrderEntryLeg.Property.values());
        textUpdater.schedule();

        // Registered for tear-down so the leg subscriptions end with the slider.
        registerForTearDown(textUpdater);
    }

    @Override
    protected int determineExpirationIndex(Security security) {
        // Returns whatever index the visible state reports for this date.
        return curveVisibleState.findOptionExpirationIndexBy(security
                .getExpirationDate());
    }

    @Override
    protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
        return miniDetermineIsVisible(currentMode);
    }

    @Override
    public double calcTopViewOffset() {
        return miniTopViewOffsetShift(super.calcTopViewOffset(), curveVisibleState);
    }

    @Override
    public double calcLeftViewOffset() {
        // Example: a column width of 60 moves the slider 30 to the left of the base position.
        return super.calcLeftViewOffset() - curveVisibleState
                .getColumnWidth() / 2.0;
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

}
