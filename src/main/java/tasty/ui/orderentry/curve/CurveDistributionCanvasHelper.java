/*
 * Turns a distribution helper and the strike ruler's geometry into pixel data for drawing a
 * probability curve on a canvas. A throttled run-loop updater watches the ruler range, the row,
 * view and column sizes, the distribution helper, and the two tunable inputs pixelStep and
 * maxCurveWidth. Each pass runs update, which either clears the outputs or computes the curve
 * points first and then derives the days-to-expiration label and its x, the one- and two-deviation
 * marker x positions, the curve points and layoutX. Marker and label x values are relative to the
 * curve's offsetX, while layoutX is measured across the whole ruler width. The outputs are
 * read-only properties, several exposed to JavaScript through JsProperty or JsMethod.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.math.util.DistributionHelper;
import com.dough.runloop.RunLoopUpdater;
import com.dough.text.SecurityFormatter;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

public class CurveDistributionCanvasHelper extends BouleObject {
    /**
     * Starting value of the pixelStep property, which is passed through to curve point generation.
     */
    public static final int DEFAULT_PIXEL_STEP = 3;
    /**
     * Number of deviations handed to createBounds, which sets the price bounds the curve is
     * sampled over.
     */
    public static final int DEVIATIONS = 5;
    public static final int DEFAULT_MAX_CURVE_WIDTH = 4000;
    private final CurveTicksState curveTicksState;
    private final CurveVisibleState visibleState;
    private final CurveDistributionState distributionState;

    /**
     * Keys that name each property in change events. The oneStandardDeviationUpperX field is
     * registered under the key openStandardDeviationUpperX, so observers that look it up by key
     * must use that spelling.
     */
    public enum Property implements Key {
        pixelStep,
        maxCurveWidth,
        curvePoints,
        daysToExpirationText,
        daysToExpirationX,
        oneStandardDeviationLowerX,
        openStandardDeviationUpperX,
        twoStandardDeviationLowerX,
        twoStandardDeviationUpperX,
        layoutX;
    }

    private final BouleDoubleProperty pixelStep = new BouleDoubleProperty(this, Property.pixelStep, DEFAULT_PIXEL_STEP);
    private final BouleDoubleProperty maxCurveWidth = new BouleDoubleProperty(this, Property.maxCurveWidth, DEFAULT_MAX_CURVE_WIDTH);

    /**
     * Null before the first successful update and after clear. getViewWidth reads its viewWidth.
     */
    private final BouleReadOnlyWrapperProperty<CurveRenderingUtil.Result> curvePoints = new BouleReadOnlyWrapperProperty<>(this, Property.curvePoints);

    private final BouleReadOnlyWrapperProperty<String> daysToExpirationText = new BouleReadOnlyWrapperProperty<>(this, Property.daysToExpirationText, "");
    private final BouleDoubleProperty daysToExpirationX = new BouleDoubleProperty(this, Property.daysToExpirationX);

    /**
     * NaN marks a deviation line that should not be drawn. clear resets all four deviation
     * properties to NaN.
     */
    private final BouleDoubleProperty oneStandardDeviationLowerX = new BouleDoubleProperty(this, Property.oneStandardDeviationLowerX, Double.NaN);
    private final BouleDoubleProperty oneStandardDeviationUpperX = new BouleDoubleProperty(this, Property.openStandardDeviationUpperX, Double.NaN);
    private final BouleDoubleProperty twoStandardDeviationLowerX = new BouleDoubleProperty(this, Property.twoStandardDeviationLowerX, Double.NaN);
    private final BouleDoubleProperty twoStandardDeviationUpperX = new BouleDoubleProperty(this, Property.twoStandardDeviationUpperX, Double.NaN);

    private final BouleDoubleProperty layoutX = new BouleDoubleProperty(this, Property.layoutX, Double.NaN);

    private final RunLoopUpdater updater;

    @Inject
    CurveDistributionCanvasHelper(
        RunLoop runLoop,
        final CurveTicksState curveTicksState,
        final CurveVisibleState visibleState,
        final CurveDistributionState distributionState
    ) {
        this.curveTicksState = curveTicksState;
        this.visibleState = visibleState;
        this.distributionState = distributionState;

        // Any change to a watched property reruns update through the throttle, so bursts of layout
        // changes are coalesced into fewer recomputations.
        updater = RunLoopUpdater.wrap(runLoop.throttle(33, this::update))
            .on(curveTicksState.rulerRangeProperty())
            .on(visibleState.rowHeightProperty())
            .on(visibleState.viewHeightProperty())
            .on(visibleState.columnWidthProperty())
            .on(distributionState.distributionHelperProperty())
            .on(pixelStep)
            .on(maxCurveWidth);
        // Schedules the first pass so the outputs are filled even if none of the watched
        // properties ever changes.
        updater.schedule();
        registerForTearDown(updater);
    }

    /**
     * The order of steps matters: rangeWidth comes out of updateDaysToExpiration and is reused by
     * updateDeviations and layoutX. Curve points are published only after the markers, so a
     * curvePoints observer already sees the matching marker positions.
     */
    private void update() {
        final DistributionHelper distributionHelper = distributionState.getDistributionHelper();
        final StrikeRulerRange rulerRange = curveTicksState.getRulerRange();

        // Without a helper or a ruler range nothing can be positioned, so the outputs are reset
        // instead of keeping stale values. daysToExpirationX is not reset by clear.
        if (null == distributionHelper || null == rulerRange) {
            clear();
            return;
        }

        final CurveRenderingUtil.Result points = computeCurvePoints(distributionHelper, rulerRange);

        // createPointsByCells is nullable, and a null result is handled the same way as missing
        // inputs.
        if (null == points) {
            clear();
            return;
        }

        final double rangeWidth = updateDaysToExpiration(points, distributionHelper, rulerRange);

        updateDeviations(points, rangeWidth, distributionHelper, rulerRange);

        setCurvePoints(points);

        // Unlike the markers, this keeps the absolute offset of the curve's minimum price across
        // the full ruler width, which places the curve inside the ruler.
        setLayoutX(rulerRange.priceToPixelOffset(points.minPrice, rangeWidth));
    }

    private void clear() {
        setDaysToExpirationText("");
        setOneStandardDeviationLowerX(Double.NaN);
        setOneStandardDeviationUpperX(Double.NaN);
        setTwoStandardDeviationLowerX(Double.NaN);
        setTwoStandardDeviationUpperX(Double.NaN);
        setCurvePoints(null);
        setLayoutX(Double.NaN);
    }

    @Nullable
    private CurveRenderingUtil.Result computeCurvePoints(DistributionHelper helper, final StrikeRulerRange rulerRange) {
        // Half of the vertical space left after one row is taken from the view. For example, a 300
        // px view with 20 px rows gives (300 - 20) / 2 = 140.
        final double paddingForNegativeValues = (visibleState.getViewHeight() - visibleState.getRowHeight()) / 2D;

        // The sixth argument is 1.75 times the row height, for example 35 for a 20 px row.
        // pixelStep and maxCurveWidth come from the tunable properties.
        return CurveRenderingUtil.createPointsByCells(
            helper,
            rulerRange,
            helper.createBounds(DEVIATIONS),
            visibleState.getColumnWidth(),
            paddingForNegativeValues,
            1.75D * visibleState.getRowHeight(),
            getPixelStep(),
            getMaxCurveWidth()
        );
    }

    private double updateDaysToExpiration(
        final CurveRenderingUtil.Result points,
        final DistributionHelper distributionHelper,
        final StrikeRulerRange rulerRange
    ) {
        // Rounds fractional days to the nearest whole day before formatting. For example, 2.4
        // becomes 2 and 2.5 becomes 3, because Math.round rounds halves up.
        final int daysToExpiration = (int)(Math.round(distributionHelper.getDaysToExpiration()));

        setDaysToExpirationText(SecurityFormatter.daysToExpiration(daysToExpiration));

        // Full pixel width of the ruler. For example, 50 px columns over 12 steps give 600, the
        // width that priceToPixelOffset maps prices across.
        final double rangeWidth = visibleState.getColumnWidth() * rulerRange.getStepCount();

        // Moves the average price into the curve's own coordinates. For example, if the average
        // maps to 320 and offsetX is 200, the label x is 120.
        setDaysToExpirationX(
            rulerRange.priceToPixelOffset(
                distributionHelper.getAverage(), rangeWidth
            ) - points.offsetX
        );

        return rangeWidth;
    }

    /**
     * Maps the one- and two-deviation price bounds into curve-local x positions using the same
     * rangeWidth and offsetX as the days-to-expiration label.
     */
    private void updateDeviations(
        final CurveRenderingUtil.Result points,
        final double rangeWidth,
        final DistributionHelper distributionHelper,
        final StrikeRulerRange rulerRange
    ) {
        final double offsetX = points.offsetX;

        final DistributionHelper.Bounds one = distributionHelper.getOneStandardDeviationBounds();

        setOneStandardDeviationLowerX(rulerRange.priceToPixelOffset(one.getLowerBound(), rangeWidth) - offsetX);
        setOneStandardDeviationUpperX(rulerRange.priceToPixelOffset(one.getUpperBound(), rangeWidth) - offsetX);

        final DistributionHelper.Bounds two = distributionHelper.getTwoStandardDeviationBounds();

        setTwoStandardDeviationLowerX(rulerRange.priceToPixelOffset(two.getLowerBound(), rangeWidth) - offsetX);
        setTwoStandardDeviationUpperX(rulerRange.priceToPixelOffset(two.getUpperBound(), rangeWidth) - offsetX);
    }

    /**
     * NaN when no curve points exist, matching the NaN used for the other unset positions.
     */
    @JsProperty
    public double getViewWidth() {
        CurveRenderingUtil.Result result = getCurvePoints();
        return null == result ? Double.NaN : result.viewWidth;
    }

    @Nullable
    public CurveRenderingUtil.Result getCurvePoints() {
        return curvePoints.get();
    }

    @JsMethod
    public BouleReadOnlyProperty<CurveRenderingUtil.Result> curvePointsProperty() {
        return curvePoints.getReadOnlyProperty();
    }

    private void setCurvePoints(@Nullable CurveRenderingUtil.Result curvePoints) {
        this.curvePoints.set(curvePoints);
    }

    /**
     * pixelStep and maxCurveWidth are the only writable inputs, and a change to either one
     * triggers a recompute through the updater.
     */
    public double getPixelStep() {
        return pixelStep.getValue();
    }

    public BouleDoubleProperty pixelStepProperty() {
        return pixelStep;
    }

    public void setPixelStep(double pixelStep) {
        this.pixelStep.setValue(pixelStep);
    }

    public double getMaxCurveWidth() {
        return maxCurveWidth.getValue();
    }

    public BouleDoubleProperty maxCurveWidthProperty() {
        return maxCurveWidth;
    }

    public void setMaxCurveWidth(double maxCurveWidth) {
        this.maxCurveWidth.setValue(maxCurveWidth);
    }

    @JsProperty
    public String getDaysToExpirationText() {
        return daysToExpirationText.get();
    }

    public BouleReadOnlyProperty<String> daysToExpirationTextProperty() {
        return daysToExpirationText.getReadOnlyProperty();
    }

    /**
     * The output setters are private, so only update and clear write these properties.
     */
    private void setDaysToExpirationText(String daysToExpirationText) {
        this.daysToExpirationText.set(daysToExpirationText);
    }

    @JsProperty
    public double getDaysToExpirationX() {
        return daysToExpirationX.getValue();
    }

    public BouleDoubleReadOnlyProperty daysToExpirationXProperty() {
        return daysToExpirationX.getReadOnlyProperty();
    }

    private void setDaysToExpirationX(double daysToExpirationX) {
        this.daysToExpirationX.setValue(daysToExpirationX);
    }

    @JsProperty
    public double getOneStandardDeviationLowerX() {
        return oneStandardDeviationLowerX.getValue();
    }

    public BouleDoubleReadOnlyProperty oneStandardDeviationLowerXProperty() {
        return oneStandardDeviationLowerX.getReadOnlyProperty();
    }

    private void setOneStandardDeviationLowerX(double oneStandardDeviationLowerX) {
        this.oneStandardDeviationLowerX.setValue(oneStandardDeviationLowerX);
    }

    @JsProperty
    public double getOneStandardDeviationUpperX() {
        return oneStandardDeviationUpperX.getValue();
    }

    public BouleDoubleReadOnlyProperty oneStandardDeviationUpperXProperty() {
        return oneStandardDeviationUpperX.getReadOnlyProperty();
    }

    private void setOneStandardDeviationUpperX(double oneStandardDeviationUpperX) {
        this.oneStandardDeviationUpperX.setValue(oneStandardDeviationUpperX);
    }

    @JsProperty
    public double getTwoStandardDeviationLowerX() {
        return twoStandardDeviationLowerX.getValue();
    }

    public BouleDoubleReadOnlyProperty twoStandardDeviationLowerXProperty() {
        return twoStandardDeviationLowerX.getReadOnlyProperty();
    }

    private void setTwoStandardDeviationLowerX(double twoStandardDeviationLowerX) {
        this.twoStandardDeviationLowerX.setValue(twoStandardDeviationLowerX);
    }

    @JsProperty
    public double getTwoStandardDeviationUpperX() {
        return twoStandardDeviationUpperX.getValue();
    }

    public BouleDoubleReadOnlyProperty twoStandardDeviationUpperXProperty() {
        return twoStandardDeviationUpperX.getReadOnlyProperty();
    }

    private void setTwoStandardDeviationUpperX(double twoStandardDeviationUpperX) {
        this.twoStandardDeviationUpperX.setValue(twoStandardDeviationUpperX);
    }

    /**
     * Absolute layout offset of the curve, or NaN after clear or before the first successful pass.
     */
    public double getLayoutX() {
        return layoutX.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty layoutXProperty() {
        return layoutX.getReadOnlyProperty();
    }

    private void setLayoutX(double layoutX) {
        this.layoutX.setValue(layoutX);
    }
}
