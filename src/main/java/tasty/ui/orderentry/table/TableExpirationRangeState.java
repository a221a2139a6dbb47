/*
 * Works out which option strikes each selected expiration shows in an order entry table and
 * publishes the result as an observable OptionExpirationRanges value. An updater that schedules a
 * run once reruns updateExpirationRanges when the visible strike count, loading readiness,
 * selected expirations or chain type change, and it is torn down with this object. Each run
 * centers the strikes on the one closest to the underlying's last price, or its mid price when
 * last is invalid, and keeps either all strikes or a window of the chosen size. It also counts
 * rows as one per expiration plus one per strike. Static helpers convert between counts and text
 * labels, where any count below 2 means all strikes.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionStrikes;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.AsyncTaskService;
import com.dough.util.NumericFindingMode;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.common.util.NumberUtil;
import tasty.common.util.StringUtil;

@Reusable
public class TableExpirationRangeState extends BouleObject {
  public static final int ALL_STRIKES = -1;
  public static final String ALL_STRIKES_LABEL = "ALL";

  public enum Property implements Key {
    visibleStrikesCount,
    expirationRanges,
  }

  /**
   * The different options for which strikes to show in order entry tables.
   * Special value '-1' is used to denote 'ALL',
   * the rest represent how many strikes to show around the at-the-money strike.
   */
  @JsProperty
  static final int[] OPTIONS = {6, 8, 10, 12, 16, 20, ALL_STRIKES,};

  /**
   * Boxed, unmodifiable copy of OPTIONS in the same order, for callers that need a List.
   */
  public static final List<Integer> OPTIONS_LIST = Collections.unmodifiableList(Arrays.stream(OPTIONS).boxed().collect(LambdaUtil.toArrayList(OPTIONS.length)));

  private final OrderEntryLoadingState loadingState;
  private final OrderEntryOptionChainState optionChainState;
  private final RunLoopUpdater rangeUpdater;
  private final AsyncTaskService asyncTaskService;

  /**
   * Starts at -2; since it is below 2, the first run shows every strike and the label reads ALL.
   */
  private final BouleIntegerProperty visibleStrikesCount = new BouleIntegerProperty(this, Property.visibleStrikesCount, ALL_STRIKES - 1);
  private OptionExpirationRanges expirationRanges;

  @Inject
  public TableExpirationRangeState(OrderEntryOptionChainState optionChainState, OrderEntryLoadingState loadingState, AsyncTaskService asyncTaskService) {
    this.loadingState = loadingState;
    this.optionChainState = optionChainState;
    this.asyncTaskService = asyncTaskService;
    // A change to any listed key schedules one later run of updateExpirationRanges rather than
    // recomputing on each event.
    rangeUpdater = RunLoopUpdater.wrap(asyncTaskService.createScheduleOnce(this::updateExpirationRanges))
        .on(this, Property.visibleStrikesCount)
        .on(loadingState, OrderEntryLoadingState.Property.ready)
        .on(optionChainState, new Key[]{OrderEntryOptionChainState.Property.selectedExpirations, OrderEntryOptionChainState.Property.optionChainType});
    registerForTearDown(rangeUpdater);
  }

  public void updateExpirationRanges() {
    // With no selected expirations or before loading is ready, the ranges are reset to null so
    // stale rows are not shown.
    if (!CollectionUtil.isPresent(optionChainState.getSelectedExpirations()) || !loadingState.isReady()) {
      clear();
      return;
    }
    UnderlyingQuote underlyingQuote = loadingState.getUnderlyingQuote();
    double midOrLast = NumberUtil.isValid(underlyingQuote.getLast()) ? underlyingQuote.getLast() : underlyingQuote.getMidPrice();
    OptionExpirationRanges expirationRanges = determineOptionExpirationRanges(midOrLast);
    setExpirationRanges(expirationRanges);
  }

  private OptionExpirationRanges determineOptionExpirationRanges(double midOrLast) {
    List<OptionExpiration> expirations = optionChainState.getSelectedExpirations();
    if (NumberUtil.isValid(midOrLast)) {
      return determineVisibleStrikes(midOrLast, getVisibleStrikesCount(), expirations);
    } else {
      // With no valid price there is no center, so all strikes are shown and the closest index is
      // computed against 0.
      return showAllStrikes(0D, expirations);
    }
  }
  
  public static OptionExpirationRanges determineVisibleStrikes(double last, int visibleStrikesCount, List<OptionExpiration> expirations) {
    // Counts below 2, including ALL_STRIKES, mean no trimming.
    return visibleStrikesCount < 2 ? showAllStrikes(last, expirations) : limitStrikes(last, visibleStrikesCount, expirations);
  }

  public static OptionExpirationRanges showAllStrikes(double last, List<OptionExpiration> expirations) {
    List<OptionExpirationRange> ranges = new ArrayList<>(expirations.size());
    int rowCount = 0;
    for (OptionExpiration expiration : expirations) {
      OptionStrikes strikes = expiration.getStrikes();
      // Expirations without strikes add no range and no rows.
      if (strikes.isEmpty()) continue;
      int indexClosestToStockPrice = NumericFindingMode.CLOSEST.findIndex(strikes, last, OptionExpiration.STRIKE_FINDER);
      ranges.add(new OptionExpirationRange(expiration, strikes, indexClosestToStockPrice));
      // Each expiration takes one row of its own plus one row per strike.
      rowCount += 1 + strikes.size();
    }
    return new OptionExpirationRanges(ranges, rowCount);
  }

  public static OptionExpirationRanges limitStrikes(double last, int visibleCount, List<OptionExpiration> expirations) {
    List<OptionExpirationRange> ranges = new ArrayList<>(expirations.size());
    int rowCount = 0;
    for (OptionExpiration expiration : expirations) {
      OptionStrikes sourceStrikes = expiration.getStrikes();
      int sourceIndexClosestToStockPrice = NumericFindingMode.CLOSEST.findIndex(sourceStrikes, last, OptionExpiration.STRIKE_FINDER);
      // Trims only when the expiration has more strikes than the window size; otherwise the full
      // list is kept.
      List<OptionStrike> visibleStrikes = (visibleCount < sourceStrikes.size() ? filterStrikes(sourceIndexClosestToStockPrice, visibleCount, sourceStrikes) : sourceStrikes);
      // The closest index is found again in the trimmed list, because its positions differ from
      // the source list.
      int adjustedIndexClosestToStockPrice = NumericFindingMode.CLOSEST.findIndex(visibleStrikes, last, OptionExpiration.STRIKE_FINDER);
      if (CollectionUtil.isPresent(visibleStrikes)) {
        ranges.add(new OptionExpirationRange(expiration, visibleStrikes, adjustedIndexClosestToStockPrice));
        rowCount += 1 + visibleStrikes.size();
      }
    }
    return new OptionExpirationRanges(ranges, rowCount);
  }

  public static List<OptionStrike> filterStrikes(int indexCloseToStockPrice, int visibleCount, OptionStrikes strikes) {
    // Example with index 10 and 30 strikes: a count of 6 gives half 3 and indexes 7 to 12; a count
    // of 7 starts one lower at 6, so the extra strike goes below the center. Near an edge, with
    // index 1 and count 6, start is clamped to 0 and end is 4. Padding then pushes the end to 6.
    // With 20 strikes, index 19 and count 6, end is clamped to 20 and start is moved from 16 down
    // to 14.
    int halfCount = visibleCount >>> 1;
    int startIndex = Math.max(0, NumberUtil.isOdd(visibleCount) ? indexCloseToStockPrice - halfCount - 1 : indexCloseToStockPrice - halfCount);
    int endIndex = Math.min(strikes.size(), indexCloseToStockPrice + halfCount);
    final int initialCount = endIndex - startIndex;
    // The window was cut by an edge, so the missing strikes are added on the side that still has
    // room.
    if (initialCount < visibleCount) {
      final int padding = visibleCount - initialCount;
      if (0 == startIndex) { // Pad end
        endIndex = Math.min(strikes.size(), endIndex + padding);
      } else { // Pad beginning
        startIndex = Math.max(0, startIndex - padding);
      }
    }
    // subList returns a view over the source strikes, bounded to the clamped range.
    return strikes.subList(startIndex, endIndex);
  }

  protected void clear() {
    setExpirationRanges(null);
  }

  public int getVisibleStrikesCount() {
    return visibleStrikesCount.getValue();
  }

  public BouleIntegerProperty visibleStrikesCountProperty() {
    return visibleStrikesCount;
  }

  public void setVisibleStrikesCount(int visibleStrikesCount) {
    this.visibleStrikesCount.setValue(visibleStrikesCount);
  }

  public OptionExpirationRanges getExpirationRanges() {
    return expirationRanges;
  }

  private void setExpirationRanges(OptionExpirationRanges expirationRanges) {
    // Identity check, so setting the same instance or null twice fires no event.
    if (this.expirationRanges == expirationRanges) return;
    ChangeEvent event = willTrigger(Property.expirationRanges, this.expirationRanges, expirationRanges);
    this.expirationRanges = expirationRanges;
    trigger(event);
  }

  public static String getOptionLabel(Number object) {
    // A null number is treated as 2, so it labels as "2", not as ALL.
    return getOptionLabel(null == object ? 2 : object.intValue());
  }

  @JsMethod
  public static String getOptionLabel(int value) {
    return value < 2 ? ALL_STRIKES_LABEL : String.valueOf(value);
  }

  @JsMethod
  public static int parseInput(String input) {
    if (TableExpirationRangeState.ALL_STRIKES_LABEL.equals(input)) {
      return ALL_STRIKES;
    } else if (StringUtil.isPresent(input)) {
      try {
        return Integer.parseInt(input, 10);
      } catch (NumberFormatException e) {
        return ALL_STRIKES;
      }
    } else return ALL_STRIKES;
  }
}
