package tasty.ui.orderentry.curve;

import java.util.Collection;

public final class CurveUtil {

  /**
   * Finds the index of a tick at a given price. Does a linear search.
   * @param price - The price to search for
   * @param ticks - The ticks to search on
   * @return The index of the first tick above the given price, or the last index if the price is
   *     not below any of them (-1 if there are no ticks).
   */
  public static int findIndexOfTickByPrice(final double price, Collection<CurveTick> ticks) {
    int i = 0;
    for (CurveTick tick : ticks) {
      if (tick.getActualPrice() > price) {
        return i;
      }
      i++;
    }
    // For ticks priced 1, 2, 3: price 1.5 gives 1, and price 2 also gives 2, since an equal price
    // is not above. Price 9 gives 2.
    return i - 1;
  }

}
