/*
 * Builds strike ruler data from option expirations. extractStrikeMetaResult groups every strike of
 * every expiration by strike price into ascending StrikeMeta entries and keeps each expiration's
 * own tuples. createRulerRange takes those sorted metas, a quote price, a zoom level and an
 * optional futures contract, derives the interval and bounds, and fills evenly spaced CurveTicks
 * through interpolateTicksWithNotional. That method walks one shared ListIterator through
 * findStrikesBetween, so each tuple lands in at most one tick. Callers must pass non-empty,
 * ascending lists, since first elements are read with get(0).
 */
package tasty.ui.orderentry.curve;

import com.dough.text.SecurityFormatter;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionStrikes;
import com.dough.trade.model.Security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;

import tasty.common.util.ListUtil;
import tasty.common.util.NumberUtil;

public final class StrikeRulerUtil {
    private StrikeRulerUtil() {}

    /**
     * Immutable views over the grouping; notionalMultiplier is the value the layout prices in the
     * tuples were computed with.
     */
    public static class Result {
        public final List<StrikeMeta> strikeMetas;
        public final Map<OptionExpiration, List<StrikeTuple>> expirationMap;
        public final double notionalMultiplier;
        private Result(final List<StrikeMeta> strikeMetas,
                final Map<OptionExpiration, List<StrikeTuple>> expirationMap, final double notionalMultiplier) {
            this.strikeMetas = Collections.unmodifiableList(strikeMetas);
            this.expirationMap = Collections.unmodifiableMap(expirationMap);
            this.notionalMultiplier = notionalMultiplier;
        }
    }

    public static Result extractStrikeMetaResult(final List<OptionExpiration> expirations) {
        return extractStrikeMetaResult(expirations, 1.0);
    }

    public static Result extractStrikeMetaResult(
            final List<OptionExpiration> expirations,
            final double notionalMultiplier) {
        // Sized to the total strike count across all expirations, which bounds the number of
        // distinct strike prices.
        final Map<Double, List<StrikeTuple>> strikeMap = new LinkedHashMap<>(getEstimatedSize(expirations));
        final Map<OptionExpiration, List<StrikeTuple>> expirationToTuplesMap = new HashMap<>(expirations.size());
        final int expirationsSize = expirations.size();
        for (final OptionExpiration expiration: expirations) {
            final OptionStrikes strikes = expiration.getStrikes();
            final List<StrikeTuple> expirationTuples = new ArrayList<>(strikes.size());
            // The unmodifiable view is stored before the list is filled, and it still shows the
            // tuples added below.
            expirationToTuplesMap.put(expiration, Collections.unmodifiableList(expirationTuples));
            for (final OptionStrike strike: strikes) {
                // Each tuple carries its layout price, so one multiplier applies to all tuples in
                // the result.
                double layoutPrice = strike.getStrikePrice() * notionalMultiplier;
                final StrikeTuple strikeTuple = new StrikeTuple(expiration, strike, layoutPrice);
                expirationTuples.add(strikeTuple);

                final Double strikePrice = strike.getStrikePrice();
                // Boxed Double keys merge strikes with exactly equal prices across expirations,
                // e.g. 100.0 from two expirations shares one entry.
                List<StrikeTuple> tuples = strikeMap.get(strikePrice);

                if (null == tuples) {
                    // Sized for one tuple per expiration at this price.
                    tuples = new ArrayList<>(expirationsSize);
                    strikeMap.put(strikePrice, tuples);
                }

                tuples.add(strikeTuple);
            }
        }
        final List<Double> strikePrices = new ArrayList<>(strikeMap.keySet());
        // Ascending order comes from this sort, not from the map's insertion order.
        Collections.sort(strikePrices);
        final List<StrikeMeta> strikeMetas = new ArrayList<>(strikePrices.size());

        for (final Double strikePrice: strikePrices) {
            final List<StrikeTuple> tuples = strikeMap.get(strikePrice);
            // Each meta's tuples follow the order of the input expirations.
            strikeMetas.add(new StrikeMeta(strikePrice, tuples));
        }
        return new Result(strikeMetas, expirationToTuplesMap, notionalMultiplier);
    }

    /**
     * @deprecated Use method with FuturesContract.
     */
    @Deprecated
    public static StrikeRulerRange createRulerRange(final List<StrikeMeta> sortedStrikes, final CurveZoomLevel zoom, final double quoteLast) {
        return createRulerRange(sortedStrikes, zoom, quoteLast, null);
    }

    public static StrikeRulerRange createRulerRange(final List<StrikeMeta> sortedStrikes, final CurveZoomLevel zoom,
            final double quoteLast, FuturesContract futuresContract) {
        // Requires a non-empty list sorted by strike price, since the ends are taken as the range
        // bounds.
        final StrikeMeta lowest = sortedStrikes.get(0);
        final StrikeMeta highest = ListUtil.getLast(sortedStrikes);
        // Without a futures contract, layout prices equal strike prices.
        final double notionalMultiplier = null == futuresContract ?
                1.0 : futuresContract.getNotionalMultiplier().toDouble();
        double lowestLayoutPrice = lowest.getStrikePrice() * notionalMultiplier;
        double highestLayoutPrice = highest.getStrikePrice() * notionalMultiplier;
        final double quoteLayoutPrice = quoteLast * notionalMultiplier;

        // Widens the range so the quote is always on the ruler, e.g. strikes 100..120 with quote
        // 95 give a lowest price of 95.
        if (lowestLayoutPrice > quoteLayoutPrice) {
            lowestLayoutPrice = quoteLayoutPrice;
        }

        if (quoteLayoutPrice > highestLayoutPrice) {
            highestLayoutPrice = quoteLayoutPrice;
        }

        final double strikePriceInterval = toStrikePriceInterval(sortedStrikes, zoom, futuresContract);
        final double layoutPriceInterval = strikePriceInterval * notionalMultiplier;
        final double startLayoutPrice;
        final double endLayoutPrice;
        final int layoutStepCount;

        // Snaps start down and end up to multiples of the layout interval. Example: multiplier 2,
        // strike interval 5 and layout interval 10 with bounds 203..247 give a remainder of 3,
        // start 200, end (24 + 1) × 10 = 250, and 5 steps. The end always lies strictly above the
        // highest price.
        if (notionalMultiplier != 1.0) {
            // Adjust start / end price for notional.
            final double lowerFraction = lowestLayoutPrice / layoutPriceInterval;
            final double lowerRemainder = (lowerFraction - Math.floor(lowerFraction)) * layoutPriceInterval;
            startLayoutPrice = lowestLayoutPrice - lowerRemainder;

            endLayoutPrice = (Math.floor(highestLayoutPrice / layoutPriceInterval) + 1) * layoutPriceInterval;
            double layoutWidth = endLayoutPrice - startLayoutPrice;
            layoutStepCount = (int)Math.ceil(layoutWidth / layoutPriceInterval);
        } else {
            // Without one, start stays at the lowest price and only the end is extended, e.g.
            // 101..118 with interval 5 gives 101..121 and 4 steps. Equal bounds give 1 step.
            startLayoutPrice = lowestLayoutPrice;
            // Adjust end price.
            endLayoutPrice = startLayoutPrice + (Math.floor(
                    (highestLayoutPrice - lowestLayoutPrice) / layoutPriceInterval) + 1) * layoutPriceInterval;
            // Width is a whole number of intervals here, so ceil only absorbs floating-point
            // error.
            layoutStepCount = (int)Math.ceil((endLayoutPrice - startLayoutPrice) / layoutPriceInterval);
        }
        // Takes one tuple per strike price, namely the first expiration listed for that price, so
        // each price is placed once.
        final List<StrikeTuple> strikeTuples = new ArrayList<>(sortedStrikes.size());

        for (final StrikeMeta strikeMeta: sortedStrikes) {
            strikeTuples.add(strikeMeta.getStrikeTuples().get(0));
        }
        // Layout prices start at startLayoutPrice, and actual prices start at the strike price
        // that matches it.
        final List<CurveTick> rulerTicks = interpolateTicksWithNotional(
                strikeTuples,
                startLayoutPrice,
                startLayoutPrice / notionalMultiplier,
                layoutStepCount,
                layoutPriceInterval, strikePriceInterval,
                Optional.empty());
        // Strike bounds include the quote, while layout bounds are the snapped start and end that
        // the ticks cover.
        return new StrikeRulerRange(
                Math.min(lowest.getStrikePrice(), quoteLast),
                Math.max(highest.getStrikePrice(), quoteLast),
                startLayoutPrice, endLayoutPrice, rulerTicks, layoutStepCount, zoom,
                layoutPriceInterval, strikePriceInterval, notionalMultiplier
                );
    }

    public static double toStrikePriceInterval(final List<StrikeMeta> sortedStrikes, final CurveZoomLevel zoomLevel, FuturesContract futuresContract) {
        // Without a contract, the zoom level supplies a fixed interval. With one, the interval is
        // the zoom ordinal plus one times the smallest strike gap, e.g. a gap of 0.25 at ordinal 2
        // gives 0.75.
        if (null == futuresContract) {
            return zoomLevel.getInterval();
        }
        return (zoomLevel.ordinal() + 1) * toIntervalFactor(sortedStrikes, futuresContract);
    }

    public static double toIntervalFactor(final List<StrikeMeta> sortedStrikes, FuturesContract futuresContract) {
        // With a single strike the loop does not run, and the result stays Double.MAX_VALUE.
        double minStrikeDistance = Double.MAX_VALUE;
        StrikeMeta previous = sortedStrikes.get(0);

        // Gaps are taken between neighbours, so this relies on the list being ascending.
        for (final StrikeMeta meta: sortedStrikes.subList(1, sortedStrikes.size())) {
            final double distance = meta.getStrikePrice() - previous.getStrikePrice();
            minStrikeDistance = Math.min(minStrikeDistance, distance);
            previous = meta;
        }

        if (NumberUtil.isEqual(futuresContract.getDisplayFactor(), 1.0)) {
            return minStrikeDistance;
        }

        // Uses the larger decimal scale of the display factor and the tick size, and
        // NumberUtil.round rounds the gap to that many places.
        int scale = Math.max(
                NumberUtil.getScale(futuresContract.getDisplayFactor()),
                futuresContract.getTickSizeDecimal().scale());
        return NumberUtil.round(minStrikeDistance, scale);
    }

    /**
     * Find all strikes that matches within the range of startPrice and endPrice.
     * If one or more exists, the listIterator points to next index of the last match.
     */
    public static List<StrikeTuple> findStrikesBetween(
            final List<StrikeTuple> strikeTuples,
            final ListIterator<StrikeTuple> listIterator,
            final double startPrice, final double endPrice) {
        // The slice starts where the shared iterator currently stands, so successive calls hand
        // out consecutive, non-overlapping runs.
        final int startIndex = listIterator.nextIndex();

        while (listIterator.hasNext()) {
            final StrikeTuple current = listIterator.next();
            final double strikePrice = current.getStrikePrice();
            // Stops at the first tuple outside [startPrice, endPrice), and steps back so the next
            // call sees it. Example: remaining prices 100, 102, 105 with range [100, 105) return
            // 100 and 102 and leave the iterator at 105.
            if (strikePrice < startPrice || strikePrice >= endPrice) {
                listIterator.previous();
                break;
            }
        }

        final int endIndex = listIterator.nextIndex();
        // Returns a subList view backed by strikeTuples; it is empty when the first remaining
        // tuple is out of range.
        return strikeTuples.subList(startIndex, endIndex);
    }

    /**
     * Converts strike tuples into evenly-spaced ticks.
     * This method would leave some ticks empty.
     * @param startPrice the first price of the generated curve ticks.
     */
    @Deprecated
    public static List<CurveTick> interpolateTicks(final List<StrikeTuple> strikeTuples, final double startPrice,
            final CurveZoomLevel zoomLevel, final int stepCount) {
        final List<CurveTick> ticks = new ArrayList<>(stepCount);
        // The underlying security for label formatting comes from the first tuple, so the list
        // must be non-empty.
        final Security underlyingSecurity = strikeTuples.get(0).getExpiration().getUnderlyingSecurity();
        double currentLayoutPrice = startPrice;
        final double interval = zoomLevel.getInterval();
        final ListIterator<StrikeTuple> strikeTuplesIterator = strikeTuples.listIterator();

        for (int step = 0; step < stepCount; step++) {
            final double endLayoutPrice = currentLayoutPrice + interval;
            final List<StrikeTuple> relatedStrikeTuples = findStrikesBetween(
                    strikeTuples, strikeTuplesIterator,
                    currentLayoutPrice, endLayoutPrice);
            // Layout and actual prices are the same here, and the label is formatted from that
            // price.
            ticks.add(new CurveTick(
                    SecurityFormatter.strikePrice(currentLayoutPrice, underlyingSecurity),
                    currentLayoutPrice, endLayoutPrice,
                    currentLayoutPrice, endLayoutPrice,
                    relatedStrikeTuples, Optional.empty()));
            currentLayoutPrice = endLayoutPrice;
        }

        return Collections.unmodifiableList(ticks);
    }

    @Deprecated
    public static List<CurveTick> interpolateTicksWithNotional(
            final List<StrikeTuple> strikeTuples, final double startLayoutPrice, final double startStrikePrice,
            final int stepCount, final double layoutInterval, final double strikePriceInterval) {
        // Passes no expiration, so the ticks carry Optional.empty().
        return interpolateTicksWithNotional(strikeTuples, startLayoutPrice, startStrikePrice, stepCount,
                layoutInterval, strikePriceInterval, Optional.empty());
    }

    public static List<CurveTick> interpolateTicksWithNotional(
            final List<StrikeTuple> strikeTuples, final double startLayoutPrice, final double startStrikePrice,
            final int stepCount, final double layoutInterval, final double strikePriceInterval,
            final Optional<OptionExpiration> optionExpiration
    ) {
        final List<CurveTick> ticks = new ArrayList<>(stepCount);
        final Security underlyingSecurity = strikeTuples.get(0).getExpiration().getUnderlyingSecurity();
        // Two parallel accumulators advance layout and strike prices by their own intervals.
        // Tuples are matched on strike price, and labels show strike prices. Example: start layout
        // 200 and strike 100 with intervals 10 and 5 give a first tick covering layout 200..210
        // and strike 100..105.
        double currentLayoutPrice = startLayoutPrice;
        double currentActualPrice = startStrikePrice;
        final ListIterator<StrikeTuple> strikeTuplesIterator = strikeTuples.listIterator();

        for (int step = 0; step < stepCount; step++) {
            // Bounds are built by repeated addition, so later ticks can carry small floating-point
            // drift.
            final double endLayoutPrice = currentLayoutPrice + layoutInterval;
            final double endActualPrice = currentActualPrice + strikePriceInterval;
            final List<StrikeTuple> relatedStrikeTuples = findStrikesBetween(
                    strikeTuples, strikeTuplesIterator,
                    currentActualPrice, endActualPrice);
            ticks.add(new CurveTick(
                    SecurityFormatter.strikePrice(currentActualPrice, underlyingSecurity),
                    currentLayoutPrice, endLayoutPrice,
                    currentActualPrice, endActualPrice,
                    relatedStrikeTuples, optionExpiration));
            currentLayoutPrice = endLayoutPrice;
            currentActualPrice = endActualPrice;
        }

        return Collections.unmodifiableList(ticks);
    }

    public static int getEstimatedSize(final List<OptionExpiration> expirations) {
        // Counts every strike of every expiration, including repeats of the same price, so the
        // size is an upper bound for the grouped map.
        int size = 0;

        for (final OptionExpiration expiration: expirations) {
            size += expiration.getStrikes().size();
        }

        return size;
    }
}
