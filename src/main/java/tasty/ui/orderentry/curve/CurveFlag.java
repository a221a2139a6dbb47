/*
 * Abstract base for a marker drawn on the curve view for one security entry, exposing its pixel
 * anchors, price position and label as observable properties. The constructor computes both
 * anchors once, then registers run-loop updaters that recompute the left anchor when the ruler
 * range, column width or price position changes, and the top anchor when row height or view height
 * changes. Both updaters are registered for tear-down with the flag. Subclasses supply the flag
 * type and set the price position and text. COMPARATOR orders flags by type, then by price
 * position, then by expiration date.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.SimplifiedAssetType;

import java.util.Comparator;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.ComparatorUtil;
import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;

public abstract class CurveFlag<T extends SecurityEntry> extends BouleObject {

  /**
   * Keys that identify each observable property, so observers can subscribe to one property of a
   * flag.
   */
  public static enum Property implements Key {
    anchorLeftOffset,
    anchorTopOffset,
    pricePosition,
    text
  }

  ;

  /**
   * Declaration order is the primary sort key in COMPARATOR: STOCK_POSITION sorts first and
   * OPTION_WORKING last.
   */
  public static enum FlagType {
    STOCK_POSITION, OPTION_POSITION, STOCK_WORKING, OPTION_WORKING,
  }


  /**
   * Anchors and price position start as NaN, meaning not yet placed. The left anchor stays NaN
   * until a subclass sets a price position and a ruler range exists.
   */
  private final BouleDoubleProperty anchorLeftOffset = new BouleDoubleProperty(this, Property.anchorLeftOffset, Double.NaN);
  private final BouleDoubleProperty anchorTopOffset = new BouleDoubleProperty(this, Property.anchorTopOffset, Double.NaN);
  private final BouleDoubleProperty pricePosition = new BouleDoubleProperty(this, Property.pricePosition, Double.NaN);
  private final SimpleUiTextProperty<CurveFlag<?>> text = new SimpleUiTextProperty<>(this, Property.text);

  /**
   * Double.compare puts NaN price positions after all numbers and treats two NaNs as equal, so
   * unplaced flags of one type fall back to expiration order.
   */
  public static final Comparator<CurveFlag<?>> COMPARATOR = (f1, f2) -> {
    // First by FlagType
    int priority = f1.getFlagType().compareTo(f2.getFlagType());
    if (0 != priority) {
      return priority;
    }

    // then by position if price positions are different
    int pricePosition = Double.compare(f1.getPricePosition(), f2.getPricePosition());
    if (0 != pricePosition) {
      return pricePosition;
    }

    // then by expiration if the positions are the same
    return ComparatorUtil.nullSafeCompareTo(
        f1.getSecurityEntry().getSecurity().getExpirationDate(),
        f2.getSecurityEntry().getSecurity().getExpirationDate());
  };

  private final CurveTicksState curveTicksState;
  private final CurveVisibleState curveVisibleState;

  private final T securityEntry;

  public CurveFlag(CurveTicksState curveTicksState,
                   CurveVisibleState curveVisibleState,
                   RunLoop runLoop,
                   T securityEntry) {
    this.curveTicksState = curveTicksState;
    this.curveVisibleState = curveVisibleState;
    this.securityEntry = securityEntry;

    // Seeds both anchors immediately, so they hold values before any watched property changes.
    this.setAnchorLeftOffset(calcAnchorLeftOffset());
    this.setAnchorTopOffset(calcAnchorTopOffset());
    // The left anchor depends on price position as well as layout, so setPricePosition in a
    // subclass also moves the flag horizontally.
    registerForTearDown(
        RunLoopUpdater.wrap(
            runLoop.scheduleOnce(() -> setAnchorLeftOffset(calcAnchorLeftOffset())))
            .on(curveTicksState.rulerRangeProperty())
            .on(curveVisibleState.columnWidthProperty())
            .on(pricePositionProperty())
    );
    registerForTearDown(
        RunLoopUpdater.wrap(
            runLoop.scheduleOnce(() -> setAnchorTopOffset(calcAnchorTopOffset())))
            .on(curveVisibleState.rowHeightProperty())
            .on(curveVisibleState.viewHeightProperty())
    );
  }

  public
  @JsProperty
  T getSecurityEntry() {
    return securityEntry;
  }

  abstract FlagType getFlagType();

  protected SimplifiedAssetType getSimplifiedAssetType() {
    return getSecurityEntry().getSecurity().getSimplifiedAssetType();
  }

  protected boolean isUnderlying() {
    return SimplifiedAssetType.UNDERLYING == getSimplifiedAssetType();
  }

  public
  @JsMethod
  BouleDoubleReadOnlyProperty anchorLeftOffsetProperty() {
    return anchorLeftOffset.getReadOnlyProperty();
  }

  public double getAnchorLeftOffset() {
    return anchorLeftOffset.getValue();
  }

  private void setAnchorLeftOffset(double anchorLeftOffset) {
    this.anchorLeftOffset.setValue(anchorLeftOffset);
  }

  /**
   * Returns NaN when there is no ruler range or entry. Otherwise the ruler converts the price
   * position to pixels using the current column width.
   */
  double calcAnchorLeftOffset() {
    StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
    if (null == rulerRange || null == getSecurityEntry()) {
      return Double.NaN;
    }
    return rulerRange.priceToPixelOffsetByCellSize(
        getPricePosition(),
        curveVisibleState.getColumnWidth()
    );
  }

  public
  @JsMethod
  BouleDoubleReadOnlyProperty anchorTopOffsetProperty() {
    return anchorTopOffset.getReadOnlyProperty();
  }

  public double getAnchorTopOffset() {
    return anchorTopOffset.getValue();
  }

  private void setAnchorTopOffset(double anchorTopOffset) {
    this.anchorTopOffset.setValue(anchorTopOffset);
  }

  /**
   * Long entries sit half a row above the vertical centre and short entries half a row below. For
   * example, a row height of 20 and a view height of 100 give 40 for long and 60 for short.
   */
  double calcAnchorTopOffset() {
    if (null == getSecurityEntry()) {
      return Double.NaN;
    }
    double offset = curveVisibleState.getRowHeight() / 2;
    double center = curveVisibleState.getViewHeight() / 2;
    return getSecurityEntry().getPositionType().isLong()
        ? center - offset
        : center + offset;
  }

  public BouleDoubleReadOnlyProperty pricePositionProperty() {
    return pricePosition.getReadOnlyProperty();
  }

  public double getPricePosition() {
    return pricePosition.getValue();
  }

  protected void setPricePosition(double pricePosition) {
    this.pricePosition.setValue(pricePosition);
  }

  public
  @JsMethod
  BouleReadOnlyProperty<String> textProperty() {
    return text.getReadOnlyProperty();
  }

  public
  @JsProperty
  String getText() {
    return text.get();
  }

  protected void setText(String text) {
    this.text.set(text);
  }

}
