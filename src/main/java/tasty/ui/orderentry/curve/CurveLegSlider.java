/*
 * Base for sliders drawn on the main body of the price curve. It keeps the slider's visibility,
 * position type, price and expiration index as observable properties and turns them into pixel
 * offsets. Subclasses supply the price, expiration index and position type through the protected
 * setters. Run-loop updaters set up in the constructor then recompute leftViewOffset from the
 * strike ruler and column width, and topViewOffset from the row and view heights, at most once per
 * run-loop pass. Visibility follows the shared curve mode: each mode change asks the subclass's
 * determineIsVisible, and every subscription is registered for tear-down with the object.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.PositionType;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

/**
 * Top level class containing shared functionality for sliders placed on the grid/candlestick “main body” of the price curve,
 * with visibility depending on the sub-class.
 */
public abstract class CurveLegSlider extends BouleObject {

    /**
     * Shared curve layout and mode state, read by the offset calculations here and by subclasses.
     */
    protected final CurveVisibleState curveVisibleState;
    private CurveTicksState curveTicksState;

    /**
     * Places an expiration row relative to the vertical center of the view. LONG moves it up and
     * any other value, including null, moves it down, by one row per index plus one. Example:
     * index 0, row height 20 and view height 200 give center 100 and offset 20, so 80 for LONG and
     * 120 for SHORT. The default index -1 gives offset 0, which is the center itself.
     */
    public static double calcExpirationVerticalOffset(int expirationIndex, PositionType positionType, double rowHeight, double viewHeight) {
        double initialOffset = (1 + expirationIndex) * rowHeight;
        double offset = positionType == PositionType.LONG? -initialOffset : initialOffset;
        double center = viewHeight / 2.0;
        return center + offset;
    }

    /**
     * Keys that name each observable property, so a listener can subscribe to one property alone.
     */
    public enum Property implements Key {
        visible,
        positionType,
        leftViewOffset,
        topViewOffset,
        pricePosition,
        expirationIndex,
    }
    /**
     * Written only through updateVisible; outside code gets the read-only view.
     */
    private final BouleBooleanProperty visible = new BouleBooleanProperty(this, Property.visible);
    private final BouleReadOnlyWrapperProperty<PositionType> positionType = new BouleReadOnlyWrapperProperty<>(this, Property.positionType);
    /**
     * NaN until a subclass sets a price; calcLeftViewOffset reads it.
     */
    private final BouleDoubleProperty pricePosition = new BouleDoubleProperty(this, Property.pricePosition, Double.NaN);
    /**
     * Stays -1 until a subclass sets it; with -1, calcExpirationVerticalOffset puts the slider at
     * the vertical center.
     */
    private final BouleIntegerProperty expirationIndex = new BouleIntegerProperty(this, Property.expirationIndex, -1);
    /**
     * Both offsets start as NaN and are written only by the run-loop updaters in the constructor.
     */
    private final BouleDoubleProperty leftViewOffset = new BouleDoubleProperty(this, Property.leftViewOffset, Double.NaN);
    private final BouleDoubleProperty topViewOffset = new BouleDoubleProperty(this, Property.topViewOffset, Double.NaN);

    public CurveLegSlider(RunLoop runLoop, CurveVisibleState curveVisibleState, CurveTicksState curveTicksState) {
        this.curveVisibleState = curveVisibleState;
        this.curveTicksState = curveTicksState;

        // Re-evaluates visibility on each mode change and leaves the decision to the subclass.
        registerForTearDown(
                curveVisibleState.currentModeProperty().addSimpleListener(mode -> updateVisible((ExpirationVisibilityMode) mode))
        );

        // recompute the view offsets once per run loop whenever one of their inputs changes
        registerForTearDown(
                RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> setLeftViewOffset(calcLeftViewOffset())))
                        .on(curveVisibleState.columnWidthProperty())
                        .on(curveTicksState.rulerRangeProperty())
                        .on(this.pricePosition)
        );
        // Watches exactly the four inputs that calcTopViewOffset reads. An input added to that
        // calculation must also be added here, or the offset goes stale.
        registerForTearDown(
                RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> setTopViewOffset(calcTopViewOffset())))
                        .on(this.expirationIndex)
                        .on(this.positionType)
                        .on(curveVisibleState.rowHeightProperty())
                        .on(curveVisibleState.viewHeightProperty())
        );
    }

    public double calcTopViewOffset() {
        final double rowHeight = curveVisibleState.getRowHeight();
        final double viewHeight = curveVisibleState.getViewHeight();
        return CurveLegSlider.calcExpirationVerticalOffset(getExpirationIndex(), getPositionType(), rowHeight, viewHeight);
    }

    /**
     * Maps the price onto the strike ruler, scaled by the column width. While no ruler range
     * exists it returns NaN, the same value the offset starts with, so a missing range does not
     * throw.
     */
    public double calcLeftViewOffset() {
        final StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        if (null == rulerRange) {
            return Double.NaN;
        }
        return rulerRange.priceToPixelOffsetByCellSize(getPricePosition(), curveVisibleState.getColumnWidth());
    }

    /**
     * Final and package-private, so the visibility rule can be changed only through
     * determineIsVisible.
     */
    final void updateVisible(ExpirationVisibilityMode currentMode) {
        setVisible(determineIsVisible(currentMode));
    }

    // abstract methods

    abstract protected boolean determineIsVisible(ExpirationVisibilityMode currentMode);

    // plain property accessors

    @JsProperty
    public boolean isVisible() {
        return visible.getValue();
    }
    @JsMethod
    public BouleBooleanReadOnlyProperty visibleProperty() {
        return visible.getReadOnlyProperty();
    }
    private void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }

    @JsProperty
    public PositionType getPositionType() {
        return positionType.get();
    }
    @JsMethod
    public BouleReadOnlyProperty<PositionType> positionTypeProperty() {
        return positionType.getReadOnlyProperty();
    }
    /**
     * A change here re-triggers the top offset updater.
     */
    protected void setPositionType(PositionType positionType) {
        this.positionType.set(positionType);
    }

    public double getPricePosition() {
        return pricePosition.getValue();
    }
    public BouleDoubleReadOnlyProperty pricePositionProperty() {
        return pricePosition.getReadOnlyProperty();
    }
    /**
     * A change here re-triggers the left offset updater.
     */
    protected void setPricePosition(double pricePosition) {
        this.pricePosition.setValue(pricePosition);
    }

    public int getExpirationIndex() {
        return expirationIndex.getValue();
    }
    public BouleIntegerReadOnlyProperty expirationIndexProperty() {
        return expirationIndex.getReadOnlyProperty();
    }
    /**
     * A change here re-triggers the top offset updater.
     */
    protected void setExpirationIndex(int expirationIndex) {
        this.expirationIndex.setValue(expirationIndex);
    }

    @JsProperty
    public double getLeftViewOffset() {
        return leftViewOffset.getValue();
    }
    @JsMethod
    public BouleDoubleReadOnlyProperty leftViewOffsetProperty() {
        return leftViewOffset.getReadOnlyProperty();
    }
    /**
     * Private because only the run-loop updaters may write the offsets.
     */
    private void setLeftViewOffset(double leftViewOffset) {
        this.leftViewOffset.setValue(leftViewOffset);
    }

    @JsProperty
    public double getTopViewOffset() {
        return topViewOffset.getValue();
    }
    @JsMethod
    public BouleDoubleReadOnlyProperty topViewOffsetProperty() {
        return topViewOffset.getReadOnlyProperty();
    }
    private void setTopViewOffset(double topViewOffset) {
        this.topViewOffset.setValue(topViewOffset);
    }
}
