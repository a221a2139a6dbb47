/*
 * Observable filter holding the security, start date, end date and days-back choice for order
 * status queries. A listener on daysBack recomputes both dates from the current local time, except
 * for CUSTOM, which leaves the dates as they were set. The helper methods compare the end date
 * with today and the start date with the end date.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.Security;
import com.dough.util.DateHelper;

import java.util.Date;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class OrderStatusInputFilter extends BouleObject {

  public enum Property implements Key {
    startDate,
    endDate,
    daysBack,
    security;
  }

  // local date
  private DateHelper localDateHelper(DateHelper dateHelper) {
    return dateHelper.useLocalZone();
  }

  private DateHelper localDateHelper() {
    return localDateHelper(DateHelper.now());
  }

  private final BouleProperty<Security> security =
      new BouleProperty<>(this, Property.security);
  private final BouleProperty<Date> startDate = new BouleProperty<>(this, Property.startDate);
  private final BouleProperty<Date> endDate = new BouleProperty<>(this, Property.endDate);
  private final BouleProperty<DaysBack> daysBack = new BouleProperty<>(this, Property.daysBack);

  public OrderStatusInputFilter() {
    // The listener builds a fresh local-zone helper on each change, so the range is anchored to
    // the moment daysBack is set, not to construction time.
    this.daysBack.addSimpleListener(v -> changeStartEndDate(v, localDateHelper()));
  }

  @JsMethod
  public BouleProperty<DaysBack> daysBackProperty() {
    return daysBack;
  }

  @JsProperty
  public DaysBack getDaysBack() {
    return daysBack.get();
  }

  @JsProperty
  public void setDaysBack(DaysBack daysBack) {
    this.daysBack.set(daysBack);
  }

  void changeStartEndDate(DaysBack daysBackEnum, DateHelper currentUtilDate) {
    switch (daysBackEnum) {
      case CUSTOM:
        // no need to update date since it is custom date.
        break;
      case TODAY:
        setStartDate(currentUtilDate.setToStartOfDay().toDate());
        setEndDate(currentUtilDate.setToEndOfDay().toDate());
        break;
      default:
        // With a days-back value of 7, the end is the end of today and the start is the start of
        // the day seven days earlier.
        setEndDate(currentUtilDate.setToEndOfDay().toDate());
        setStartDate(currentUtilDate.addDay(-daysBackEnum.getDays()).setToStartOfDay().toDate());
        break;
    }
  }

  @JsMethod
  public BouleProperty<Security> securityProperty() {
    return security;
  }

  @JsProperty
  public Security getSecurity() {
    return security.get();
  }

  @JsProperty
  public void setSecurity(Security security) {
    this.security.set(security);
  }

  public boolean isFilteredBySecurity() {
    // A null security means the list is not narrowed to one security.
    return getSecurity() != null;
  }

  @JsMethod
  public BouleProperty<Date> startDateProperty() {
    return startDate;
  }

  @JsProperty
  public Date getStartDate() {
    return startDate.get();
  }

  @JsProperty
  public void setStartDate(Date startDate) {
    this.startDate.set(startDate);
  }

  @JsMethod
  public BouleProperty<Date> endDateProperty() {
    return this.endDate;
  }

  @JsProperty
  public Date getEndDate() {
    return endDate.get();
  }

  @JsProperty
  public void setEndDate(Date endDate) {
    this.endDate.set(endDate);
  }

  public boolean isLiveEndDate() {
    // Both the stored end date and now are put in the local zone before their calendar day is
    // compared.
    return localDateHelper(DateHelper.withDate(getEndDate())).isSameYearMonthDay(localDateHelper());
  }

  public boolean isStartDateEndDateSame() {
    // TODAY answers true without reading the dates. For other choices the year, month and day are
    // compared without the local-zone switch used by isLiveEndDate.
    if (getDaysBack() == DaysBack.TODAY) {
      return true;
    }
    return DateHelper.withDate(getStartDate()).isSameYearMonthDay(getEndDate());
  }
}
