/*
 * Converts a price range on a ruler into pixel geometry, then into screen coordinates for a curve.
 * createContext intersects the requested prices with the ruler, turns them into pixel offsets,
 * limits the width, and picks a pixel step, a price step and a sample count. An equation is then
 * sampled at those price steps through GraphUtil into a GraphUtil.Result. A renderer built from
 * that result's extremes maps each value to a y coordinate, while Acc records x and y per index
 * and GraphUtil tracks the extremes of y. Every createPoints variant, sequential or parallel,
 * keeps this order, because the renderer's scale depends on the finished values.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.math.util.Equation;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;

import java.util.function.Function;

import tasty.common.util.MathUtil;
import tasty.ui.orderentry.util.RulerRange;

public final class GraphRenderingUtil
{
    /**
     * Lets createContext lower the pixel step to ceil(1% of the graph width) when that is above
     * one pixel; for example a 450 pixel width gives a step of at most 5.
     */
    public final static double MIN_PIXEL_STEP_RATIO = 0.01;
    /**
     * Upper bound on the number of samples, applied in createContext to ceil(graphWidth /
     * pixelStep).
     */
    public final static int MAX_STEP_COUNT = 8192;

    /**
     * Maps a sample index in 0..totalStepCount-1 to a y pixel coordinate; Acc calls it once per
     * index.
     */
    public interface Renderer
    {
        double calcAtIndex(int index);
    }

    /**
     * Pairs the sampled source data with its rendered coordinates. minY and maxY are extremes of
     * the rendered y values, so minY belongs to the largest source value whenever the scale is
     * positive.
     */
    public static class Result
    {
        public final GraphUtil.Result graphResult;
        public final double[] xPoints;
        public final double[] yPoints;
        public final Context context;
        public final double minY;
        public final double maxY;
        public final Renderer renderer;

        public Result(GraphUtil.Result graphResult,
                      double[] xPoints,
                      double[] yPoints,
                      Context context,
                      double minY,
                      double maxY,
                      Renderer renderer)
        {
            this.graphResult = graphResult;
            this.xPoints = xPoints;
            this.yPoints = yPoints;
            this.context = context;
            this.minY = minY;
            this.maxY = maxY;
            this.renderer = renderer;
        }
    }

    /**
     * Takes the arrays from acc as they are, so the Result shares them with that Acc.
     */
    public static Result createResult(GraphUtil.Result graphResult,
                                      Acc acc,
                                      MathUtil.MinMax minMaxY,
                                      Renderer renderer)
    {
        return new Result(graphResult, acc.xPoints, acc.yPoints, acc.context, minMaxY.min, minMaxY.max, renderer);
    }

    /**
     * Geometry for one rendering pass, built by createContext, which returns null where this
     * constructor would throw.
     */
    public static class Context
    {
        public final double viewWidth;
        public final double viewHeight;
        public final double paddingTop;
        public final double paddingBottom;
        public final double pixelStep;
        public final double maxWidth;
        public final double minX; /* pixel offset, not price */
        public final double maxX; /* pixel offset, not price */
        public final double minPrice;
        public final double maxPrice;
        public final double graphWidth;
        public final double curveHeight;
        public final double curveWidth;
        public final double priceStep;
        public final double priceWidth;
        public final int totalStepCount; /* total number of points */

        public Context(double viewWidth,
                       double viewHeight,
                       double paddingTop,
                       double paddingBottom,
                       double pixelStep,
                       double maxWidth,
                       double minX,
                       double maxX,
                       double minPrice,
                       double maxPrice,
                       double graphWidth,
                       double curveHeight,
                       double priceStep,
                       double priceWidth,
                       int totalStepCount)
        {
            // Acc sizes its arrays from this count, so zero or negative counts are rejected here.
            if (totalStepCount < 1)
            {
                throw new IllegalArgumentException();
            }
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
            this.pixelStep = pixelStep;
            this.maxWidth = maxWidth;
            this.minX = minX;
            this.maxX = maxX;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.graphWidth = graphWidth;
            this.curveHeight = curveHeight;
            // Derived from the pixel offsets rather than passed in, so it always equals maxX -
            // minX.
            curveWidth = maxX - minX;
            this.priceStep = priceStep;
            this.priceWidth = priceWidth;
            this.totalStepCount = totalStepCount;
        }
    }

    /**
     * Fills matching x and y arrays of length totalStepCount; each call writes only the slot for
     * its own index.
     */
    public static class Acc implements GraphUtil.Acc
    {
        public final double[] xPoints;
        public final double[] yPoints;
        public final Context context;
        public final Renderer renderer;
        public final double pixelStep;

        public Acc(Context context,
                   Renderer renderer)
        {
            this.context = context;
            xPoints = new double[context.totalStepCount];
            yPoints = new double[context.totalStepCount];
            this.renderer = renderer;
            pixelStep = context.pixelStep;
        }

        @Override
        public double updateAndEvalAtIndex(int index)
        {
            // x is measured from the start of the graph rather than from minX; for example
            // pixelStep 3 at index 4 gives x = 12.
            final double x = pixelStep * index;
            final double y = renderer.calcAtIndex(index);
            xPoints[index] = x;
            yPoints[index] = y;
            return y;
        }
    }

    /**
     * Returns null if the pixel step is below one, or if the clamped range is narrower than one
     * pixel.
     */
    @Nullable
    public static Context createContext(RulerRange rulerRange,
                                        double requestedMinPrice,
                                        double requestedMaxPrice,
                                        double viewWidth,
                                        double viewHeight,
                                        double paddingTop,
                                        double paddingBottom,
                                        double pixelStep,
                                        double maxWidth)
    {
        if (pixelStep < 1.0)
        {
            return null;
        }
        // Keeps only the part of the requested price range that lies inside the ruler's range.
        double minPrice = Math.max(rulerRange.getLowestPrice(), requestedMinPrice);
        double maxPrice = Math.min(rulerRange.getHighestPrice(), requestedMaxPrice);
        double minX = rulerRange.priceToPixelOffset(minPrice, viewWidth);
        double maxX = rulerRange.priceToPixelOffset(maxPrice, viewWidth);
        double graphWidth = maxX - minX;
        if (graphWidth < 1.0)
        {
            /* narrower than one pixel */
            return null;
        }
        // Example: minX 100, maxX 900 and maxWidth 600 give averageX 500, so the range becomes
        // 200..800. The prices are then read back from the new offsets so that priceWidth matches
        // the narrowed pixels.
        if (graphWidth > maxWidth)
        {
            /* clamp within maxWidth around the middle */
            double averageX = (maxX + minX) / 2.0;
            double halfMaxWidth = maxWidth / 2.0;
            minX = averageX - halfMaxWidth;
            maxX = averageX + halfMaxWidth;
            graphWidth = maxWidth;
            maxPrice = rulerRange.pixelOffsetToPrice(maxX, viewWidth);
            minPrice = rulerRange.pixelOffsetToPrice(minX, viewWidth);
        }
        // Example: graphWidth 450 gives ceil(4.5) = 5, which replaces a requested step of 8.
        // Widths of 100 or less give 1, which fails the first test and leaves the step unchanged.
        double minPixelStep = Math.ceil(MIN_PIXEL_STEP_RATIO * graphWidth);
        if (minPixelStep > 1.0 && minPixelStep < pixelStep)
        {
            pixelStep = minPixelStep;
        }
        double curveHeight = viewHeight - paddingTop - paddingBottom;
        double priceWidth = maxPrice - minPrice;
        // Price distance between samples; for example pixelStep 5, priceWidth 90 and graphWidth
        // 450 give 1.0.
        double priceStep = pixelStep * priceWidth / graphWidth;
        // Example: 450 / 5 gives 90 samples. When the cap applies, the samples cover only
        // MAX_STEP_COUNT * pixelStep pixels from minX.
        int totalStepCount = Math.min((int) Math.ceil(graphWidth / pixelStep), MAX_STEP_COUNT);
        if (totalStepCount < 1)
        {
            return null;
        }
        return new Context(viewWidth,
                           viewHeight,
                           paddingTop,
                           paddingBottom,
                           pixelStep,
                           maxWidth,
                           minX,
                           maxX,
                           minPrice,
                           maxPrice,
                           graphWidth,
                           curveHeight,
                           priceStep,
                           priceWidth,
                           totalStepCount);
    }

    /**
     * Scales values so that the larger of maxValue and -minValue spans half of curveHeight,
     * centred on the middle of the whole view.
     */
    public static class MaxScaleRenderer implements Renderer
    {
        protected final GraphUtil.Result graphResult;
        protected final double midY;
        protected final double scaleFactor;

        public MaxScaleRenderer(Context context, GraphUtil.Result graphResult)
        {
            this.graphResult = graphResult;
            midY = context.viewHeight / 2.0;
            // The floor of 1 keeps small curves from being magnified. For example, values from
            // -0.2 to 0.4 give maxScale 1; curveHeight 200 with extremes 50 and -80 gives maxScale
            // 80 and scaleFactor 1.25.
            double maxScale = Math.max(1.0, Math.max(graphResult.maxValue, -graphResult.minValue));
            scaleFactor = (context.curveHeight / 2.0) / maxScale;
        }

        @Override
        public double calcAtIndex(int index)
        {
            final double value = graphResult.values[index];
            final double scaledValue = value * scaleFactor;
            // Screen y grows downward, so subtracting places positive values above the middle.
            // With scaleFactor 1.25, a value of 40 lands 50 pixels above midY.
            final double y = midY - scaledValue;
            return y;
        }

        public GraphUtil.Result getSource()
        {
            return graphResult;
        }
    }

    /**
     * Multiplies the base scale by a caller's factor; for example 0.5 halves the amplitude around
     * midY.
     */
    public static class AdjustableMaxScaleRenderer extends MaxScaleRenderer
    {
        private final double adjustment;

        public AdjustableMaxScaleRenderer(Context context, GraphUtil.Result graphResult, double adjustment)
        {
            super(context, graphResult);
            // The product is computed once, so calcAtIndex needs one multiplication per point.
            this.adjustment = scaleFactor * adjustment;
        }

        @Override
        public double calcAtIndex(int index)
        {
            final double value = graphResult.values[index];
            final double scaledValue = value * adjustment;
            final double y = midY - scaledValue;
            return y;
        }
    }

    public static MaxScaleRenderer createMaxScaleRenderer(Context context, GraphUtil.Result graphResult)
    {
        return new MaxScaleRenderer(context, graphResult);
    }

    /**
     * The renderer reads graphResult.values by index, so graphResult must hold at least
     * totalStepCount values sampled with this same context.
     */
    public static Result createPoints(Context context,
                                      Renderer renderer,
                                      GraphUtil.Result graphResult)
    {
        final Acc acc = new Acc(context, renderer);
        MathUtil.MinMax minMaxY = GraphUtil.calculate(0, context.totalStepCount, acc);
        return createResult(graphResult, acc, minMaxY, renderer);
    }

    /**
     * Samples the equation first, because the renderer's scale needs the finished maxValue and
     * minValue.
     */
    public static Result createPoints(Context context,
                                      Equation equation)
    {
        GraphUtil.SimpleAcc acc = GraphUtil.createSimpleAcc(context, equation);
        GraphUtil.Result graphResult = GraphUtil.simpleCalculate(0, context.totalStepCount, acc);
        MaxScaleRenderer renderer = createMaxScaleRenderer(context, graphResult);
        return createPoints(context, renderer, graphResult);
    }

    /**
     * Same two passes as above, with the base scale multiplied by scaleY.
     */
    public static Result createPoints(Context context,
                                      Equation equation,
                                      double scaleY)
    {
        GraphUtil.SimpleAcc acc = GraphUtil.createSimpleAcc(context, equation);
        GraphUtil.Result graphResult = GraphUtil.simpleCalculate(0, context.totalStepCount, acc);
        AdjustableMaxScaleRenderer renderer = new AdjustableMaxScaleRenderer(context, graphResult, scaleY);
        return createPoints(context, renderer, graphResult);
    }

    /* parallel */
    @NonNull
    public static WrappedRequestState<Result> createPointsParallel(BackgroundExecutionService backgroundExecutionService,
                                                                   Context context,
                                                                   Renderer renderer,
                                                                   GraphUtil.Result graphResult)
    {
        // A null context yields an error state instead of throwing, since building the Acc reads
        // its step count.
        if (null == context)
        {
            return WrappedRequestState.wrappedError("context is null");
        }
        // Background tasks fill acc's arrays over index slices. The Result is built in thenApply
        // from the merged min and max and those same arrays.
        final Acc acc = new Acc(context, renderer);
        return GraphUtil.calculateParallel(backgroundExecutionService, context.totalStepCount, 100, acc)
                .thenApply(new Function<MathUtil.MinMax, Result>()
                {
                    @Override
                    public Result apply(MathUtil.MinMax minMax)
                    {
                        return createResult(graphResult, acc, minMax, renderer);
                    }
                });
    }

    @NonNull
    public static WrappedRequestState<Result> createPointsParallel(BackgroundExecutionService backgroundExecutionService,
                                                                   Context context,
                                                                   Equation equation)
    {
        // Two chained parallel passes: first the equation values, then, once they are available, a
        // renderer scaled by their extremes, followed by a second pass for the coordinates.
        WrappedRequestState<GraphUtil.Result> graphRs = GraphUtil.calculateParallel(backgroundExecutionService, context, 100, equation);
        return graphRs.thenCompose(new WrappedRequestState.Composer<GraphUtil.Result, Result>()
        {
            @Override
            public WrappedRequestState<Result> apply(GraphUtil.Result graphResult)
            {
                final Renderer renderer = createMaxScaleRenderer(context, graphResult);
                return createPointsParallel(backgroundExecutionService, context, renderer, graphResult);
            }
        });
    }

    @NonNull
    public static WrappedRequestState<Result> createPointsParallel(BackgroundExecutionService backgroundExecutionService,
                                                                   Context context,
                                                                   Equation equation,
                                                                   double scaleY)
    {
        // Same chain as above, with an AdjustableMaxScaleRenderer using scaleY.
        WrappedRequestState<GraphUtil.Result> graphRs = GraphUtil.calculateParallel(backgroundExecutionService, context, 100, equation);
        return graphRs.thenCompose(new WrappedRequestState.Composer<GraphUtil.Result, Result>()
        {
            @Override
            public WrappedRequestState<Result> apply(GraphUtil.Result graphResult)
            {
                AdjustableMaxScaleRenderer renderer = new AdjustableMaxScaleRenderer(context, graphResult, scaleY);
                return createPointsParallel(backgroundExecutionService, context, renderer, graphResult);
            }
        });
    }

    /**
     * Static helpers only, so instances are not allowed.
     */
    private GraphRenderingUtil()
    {
    }
}
