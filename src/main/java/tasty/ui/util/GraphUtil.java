/*
 * Samples an Equation at evenly spaced prices and tracks the minimum and maximum of what each
 * index yields. Acc holds the work for one index. calculate runs it over an index range and folds
 * the results into a MathUtil.MinMax. calculateParallel splits the range into tasks through
 * BackgroundExecutionService and joins the partial results with MIN_MAX_MERGER. SimpleAcc records
 * prices and values that createResult wraps, with their extremes, into a Result;
 * GraphRenderingUtil reuses the same loop for pixel coordinates.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.math.util.Equation;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;

import java.util.function.Function;
import java.util.function.Supplier;

import tasty.common.util.MathUtil;

public final class GraphUtil
{
    public static final int PARALLEL_THRESHOLD = 100;

    /**
     * Implementations both store and return the value for an index, so a single loop fills the
     * arrays and collects the extremes.
     */
    public interface Acc
    {
        double updateAndEvalAtIndex(int index);
    }

    /**
     * prices[i] and values[i] form one sample. maxValue and minValue are the extremes of values,
     * and count is the number of samples.
     */
    public static class Result
    {
        public final double[] prices;
        public final double[] values;
        public final double maxValue;
        public final double minValue;
        public final double startPrice;
        public final double endPrice;
        public final double priceStep;
        public final int count;
        public final Equation equation;

        public Result(double[] prices,
                      double[] values,
                      double maxValue,
                      double minValue,
                      double startPrice,
                      double endPrice,
                      double priceStep,
                      int count,
                      Equation equation)
        {
            this.prices = prices;
            this.values = values;
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.startPrice = startPrice;
            this.endPrice = endPrice;
            this.priceStep = priceStep;
            this.count = count;
            this.equation = equation;
        }
    }

    public static class SimpleAcc implements Acc
    {
        protected final int totalCount;
        protected final double startPrice;
        protected final double priceStep;
        protected final double[] prices;
        protected final double[] values;
        protected final Equation equation;

        public SimpleAcc(int totalCount,
                         double startPrice,
                         double priceStep,
                         double[] prices,
                         double[] values,
                         Equation equation)
        {
            this.totalCount = totalCount;
            this.startPrice = startPrice;
            this.priceStep = priceStep;
            this.prices = prices;
            this.values = values;
            this.equation = equation;
        }

        @Override
        public double updateAndEvalAtIndex(int index)
        {
            // The price comes from the index rather than a running sum, so any index range can be
            // computed on its own. For example, start 100 with step 0.5 gives 102 at index 4.
            final double price = startPrice + priceStep * index;
            final double value = equation.apply(price);
            prices[index] = price;
            values[index] = value;
            return value;
        }
    }

    @Nullable
    public static SimpleAcc createSimpleAcc(GraphRenderingUtil.Context renderingContext,
                                            Equation equation)
    {
        return createSimpleAcc(renderingContext.totalStepCount,
                               renderingContext.minPrice,
                               renderingContext.priceStep,
                               equation);
    }

    @Nullable
    public static SimpleAcc createSimpleAcc(int totalCount,
                                            double startPrice,
                                            double priceStep,
                                            Equation equation)
    {
        // Returns null for an empty or negative count; calculateParallel checks for this and
        // reports an error.
        if (totalCount < 1)
        {
            return null;
        }
        final double[] prices = new double[totalCount];
        final double[] values = new double[totalCount];
        return new SimpleAcc(totalCount, startPrice, priceStep, prices, values, equation);
    }

    /**
     * Folds right into left and returns left, so merging reuses the left MinMax instead of
     * allocating a new one.
     */
    public static final BackgroundExecutionService.Merger<MathUtil.MinMax> MIN_MAX_MERGER = (left, right) -> {
        left.merge(right);
        return left;
    };

    /**
     * Covers indices startIndex up to but not including startIndex + count; a count of 0 returns a
     * MinMax that update never touched.
     */
    public static MathUtil.MinMax calculate(int startIndex,
                                            int count,
                                            Acc acc)
    {
        MathUtil.MinMax minMax = new MathUtil.MinMax();
        final int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++)
        {
            final double value = acc.updateAndEvalAtIndex(i);
            minMax.update(value);
        }
        return minMax;
    }

    public static Result simpleCalculate(int startIndex,
                                         int count,
                                         SimpleAcc acc)
    {
        MathUtil.MinMax minMax = calculate(startIndex, count, acc);
        return createResult(acc, minMax);
    }

    /**
     * Context rejects counts below 1, so createSimpleAcc does not return null here.
     */
    public static Result simpleCalculate(GraphRenderingUtil.Context context,
                                         Equation equation)
    {
        final SimpleAcc acc = createSimpleAcc(context, equation);
        return simpleCalculate(0, context.totalStepCount, acc);
    }

    /* parallel */
    @NonNull
    public static WrappedRequestState<MathUtil.MinMax> calculateParallel(BackgroundExecutionService backgroundExecutionService,
                                                                         int totalCount,
                                                                         int threshold,
                                                                         Acc acc)
    {
        // Invalid input comes back as an error state, with no exception and no tasks started.
        if (totalCount < 1)
        {
            return WrappedRequestState.wrappedError("totalCount is less than 1");
        }
        if (null == acc)
        {
            return WrappedRequestState.wrappedError("acc is null");
        }
        // Each task computes its own MinMax over the slice it is given; the service then merges
        // these with MIN_MAX_MERGER.
        BackgroundExecutionService.TaskFactory<MathUtil.MinMax> taskFactory = new BackgroundExecutionService.TaskFactory<MathUtil.MinMax>()
        {
            @Override
            public Supplier<MathUtil.MinMax> create(int startOffset, int count)
            {
                return new Supplier<MathUtil.MinMax>()
                {
                    @Override
                    public MathUtil.MinMax get()
                    {
                        return calculate(startOffset, count, acc);
                    }
                };
            }
        };
        return backgroundExecutionService.parallel(totalCount, threshold, taskFactory, MIN_MAX_MERGER);
    }

    @NonNull
    public static WrappedRequestState<Result> calculateParallel(BackgroundExecutionService backgroundExecutionService,
                                                                GraphRenderingUtil.Context renderingContext,
                                                                int threshold,
                                                                Equation equation)
    {
        if (null == renderingContext)
        {
            return WrappedRequestState.wrappedError("renderingContext is null");
        }
        // Null when the context's count is below 1, reported as an error state.
        final SimpleAcc acc = createSimpleAcc(renderingContext, equation);
        if (null == acc)
        {
            return WrappedRequestState.wrappedError("acc is null");
        }
        return calculateParallel(backgroundExecutionService, renderingContext.totalStepCount, threshold, acc)
                .thenApply(new Function<MathUtil.MinMax, Result>()
                {
                    @Override
                    public Result apply(MathUtil.MinMax minMax)
                    {
                        return createResult(acc, minMax);
                    }
                });
    }

    /**
     * Note the order: max goes before min, matching the constructor. endPrice is the last sampled
     * price, for example 102 for start 100, step 0.5 and count 5, and NaN when the arrays are
     * empty.
     */
    public static Result createResult(SimpleAcc acc, MathUtil.MinMax minMax)
    {
        return new Result(acc.prices,
                          acc.values,
                          minMax.max,
                          minMax.min,
                          acc.startPrice,
                          acc.prices.length > 0
                          ? acc.prices[acc.totalCount - 1]
                          : Double.NaN,
                          acc.priceStep,
                          acc.totalCount,
                          acc.equation);
    }

    /**
     * Static helpers only, so instances are not allowed.
     */
    private GraphUtil()
    {
    }
}
