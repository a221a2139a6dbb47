/*
 * Builds the screen points of a log-normal distribution curve over a strike ruler. Several
 * overloads fill in defaults: some take the three standard deviation bounds from the distribution
 * helper, some derive the view width from a cell width times the ruler's step count. All paths end
 * in createPoints, which works synchronously and returns null without a rendering context, or
 * createPointsParallel, which samples through a background service and returns an error state
 * instead. GraphRenderingUtil does the sampling with a context and a Renderer that maps a sample
 * index to a y value, and the output is repackaged with the context geometry into Result.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.math.util.DistributionHelper;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import java.util.function.Function;

import jsinterop.annotations.JsProperty;

import tasty.ui.util.GraphRenderingUtil;

public final class CurveRenderingUtil {

    /**
     * Carries the point arrays together with the geometry used to produce them; offsetX is filled
     * from the context's minX.
     */
    public static class Result {
        @JsProperty public final double[] xPoints;
        @JsProperty public final double[] yPoints;

        public final double minPrice;
        public final double priceWidth;
        public final double offsetX;
        
        @JsProperty public final double curveWidth;
        public final double viewWidth;

        public final double pixelStep;

        public Result(
                double[] xPoints,
                double[] yPoints,
                double minPrice,
                double priceWidth,
                double offsetX,
                double curveWidth,
                double viewWidth,
                double pixelStep) {
            this.xPoints = xPoints;
            this.yPoints = yPoints;

            this.minPrice = minPrice;
            this.priceWidth = priceWidth;
            this.offsetX = offsetX;

            this.curveWidth = curveWidth;
            this.viewWidth = viewWidth;

            this.pixelStep = pixelStep;
        }
    }

    public static WrappedRequestState<Result> createPointsByCellsParallel(
            BackgroundExecutionService backgroundExecutionService,
            DistributionHelper distributionHelper,
            StrikeRulerRange rulerRange,
            DistributionHelper.Bounds deviationBounds,
            double cellWidth,
            double viewHeight,
            double paddingTop,
            double pixelStep,
            double maxWidth) {
        // View width is one cell per ruler step, for example a cell width of 40 and 12 steps give
        // 480.
        double viewWidth = cellWidth * rulerRange.getStepCount();
        return createPointsParallel(backgroundExecutionService, distributionHelper, rulerRange, deviationBounds, viewWidth, viewHeight, paddingTop, pixelStep, maxWidth);
    }

    @Nullable
    public static Result createPointsByCells(
            DistributionHelper distributionHelper,
            StrikeRulerRange rulerRange,
            double cellWidth,
            double viewHeight,
            double paddingTop,
            double pixelStep,
            double maxWidth) {
        // Defaults the price span to the three standard deviation bounds before delegating.
        DistributionHelper.Bounds deviationBounds = distributionHelper.getThreeStandardDeviationBounds();
        return createPointsByCells(distributionHelper, rulerRange, deviationBounds, cellWidth, viewHeight, paddingTop, pixelStep, maxWidth);
    }

    @Nullable
    public static Result createPointsByCells(
            DistributionHelper distributionHelper,
            StrikeRulerRange rulerRange,
            DistributionHelper.Bounds deviationBounds,
            double cellWidth,
            double viewHeight,
            double paddingTop,
            double pixelStep,
            double maxWidth) {
        double viewWidth = cellWidth * rulerRange.getStepCount();
        return createPoints(distributionHelper, rulerRange, deviationBounds, viewWidth, viewHeight, paddingTop, pixelStep, maxWidth);
    }

    @Nullable
    public static Result createPoints(
            DistributionHelper distributionHelper,
            StrikeRulerRange rulerRange,
            double viewWidth,
            double viewHeight,
            double paddingTop,
            double pixelStep,
            double maxWidth) {
        DistributionHelper.Bounds deviationBounds = distributionHelper.getThreeStandardDeviationBounds();
        return createPoints(distributionHelper, rulerRange, deviationBounds, viewWidth, viewHeight, paddingTop, pixelStep, maxWidth);
    }

    /**
     * Samples the distribution at evenly spaced prices taken from the rendering context and turns
     * each density into a y value.
     */
    private static class Renderer implements GraphRenderingUtil.Renderer {
        private final double priceStep;
        private final double minPrice;

        private final LogNormalDistribution lnDist;
        private final double scaleFactor;
        private final double viewHeight;

        private Renderer(GraphRenderingUtil.Context context, DistributionHelper distributionHelper) {
            this.priceStep = context.priceStep;
            this.minPrice = context.minPrice;

            this.lnDist = distributionHelper.getLogNormalDistribution();
            this.viewHeight = context.viewHeight;

            double lnDistMode = lnDist.getMode();
            double lnDistMaxDensity = lnDist.density(lnDistMode);
            // Scales so the density at the mode becomes exactly the curve height; a peak density
            // of 0.08 with a curve height of 200 gives a factor of 2500.
            this.scaleFactor = context.curveHeight / lnDistMaxDensity;
        }

        @Override
        public double calcAtIndex(int index) {
            // Maps a sample index to a price, for example minPrice 90 and priceStep 0.5 give price
            // 92 at index 4.
            double price = priceStep * index + minPrice;
            final double density = lnDist.density(price);
            final double scaledDensity = density * scaleFactor;
            // Zero density gives y equal to viewHeight, and the mode gives viewHeight minus
            // curveHeight, so higher density sits further from viewHeight.
            final double y = viewHeight - scaledDensity;
            return y;
        }
    }

    @Nullable
    public static Result createPoints(
            DistributionHelper distributionHelper,
            StrikeRulerRange rulerRange,
            DistributionHelper.Bounds deviationBounds,
            double viewWidth,
            double viewHeight,
            double paddingTop,
            double pixelStep,
            double maxWidth) {

        // The deviation bounds set the price span that is sampled.
        double startPrice = deviationBounds.getLowerBound();
        double endPrice = deviationBounds.getUpperBound();

        GraphRenderingUtil.Context context = GraphRenderingUtil.createContext(
                rulerRange,
                startPrice,
                endPrice,
                viewWidth,
                viewHeight,
                paddingTop,
                0.0,
                pixelStep,
                maxWidth
        );
        // Without a context nothing is sampled, so callers of every synchronous overload must
        // handle null.
        if (null == context) {
            return null;
        }

        Renderer renderer = new Renderer(context, distributionHelper);
        GraphRenderingUtil.Result result = GraphRenderingUtil.createPoints(context, renderer, null);
        return createResult(context, result);
    }

    @NonNull
    public static WrappedRequestState<Result> createPointsParallel(
            BackgroundExecutionService backgroundExecutionService,
            DistributionHelper distributionHelper,
            StrikeRulerRange rulerRange,
            DistributionHelper.Bounds deviationBounds,
            double viewWidth,
            double viewHeight,
            double paddingTop,
            double pixelStep,
            double maxWidth) {

        double startPrice = deviationBounds.getLowerBound();
        double endPrice = deviationBounds.getUpperBound();

        GraphRenderingUtil.Context context = GraphRenderingUtil.createContext(
                rulerRange,
                startPrice,
                endPrice,
                viewWidth,
                viewHeight,
                paddingTop,
                0.0,
                pixelStep,
                maxWidth
        );
        if (null == context) {
            // Unlike createPoints, a missing context gives an error state, so callers always get a
            // request state to listen to.
            return WrappedRequestState.wrappedError("graph rendering context is null");
        }

        Renderer renderer = new Renderer(context, distributionHelper);
        WrappedRequestState<GraphRenderingUtil.Result> pointsParallel = GraphRenderingUtil.createPointsParallel(backgroundExecutionService, context, renderer, null);
        // Conversion to this class's Result runs only after background sampling finishes, reusing
        // the same context captured here.
        return pointsParallel.thenApply(new Function<GraphRenderingUtil.Result, CurveRenderingUtil.Result>() {
            @Override
            public Result apply(GraphRenderingUtil.Result result) {
                return createResult(context, result);
            }
        });
    }

    private static Result createResult(GraphRenderingUtil.Context context, GraphRenderingUtil.Result result) {
        return new CurveRenderingUtil.Result(result.xPoints, result.yPoints, context.minPrice, context.priceWidth, context.minX, context.curveWidth, context.viewWidth, context.pixelStep);
    }

}
