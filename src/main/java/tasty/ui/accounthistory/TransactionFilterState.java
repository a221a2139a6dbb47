/*
 * Observable filter settings for the transaction list: account, security, transaction filter, date
 * range and a days-back preset, each exposed as a BouleProperty so changes raise events keyed by
 * Property. Changing daysBack to any preset other than CUSTOM rewrites both dates through a
 * listener set up in the instance initializer. The deprecated transactionType is a plain field
 * whose setter raises its event by hand.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.Security;
import com.dough.trade.model.TransactionFilter;
import com.dough.trade.model.TransactionType;
import com.dough.util.DateHelper;

import java.util.Date;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class TransactionFilterState extends BouleObject {

    /**
     * Event keys for every filter field; a listener registered with all values, as
     * TransactionManager does, reacts to any filter change.
     */
    public enum Property implements Key {
        account,
        transactionType,
        transactionFilter,
        security,
        startDate,
        endDate,
        daysBack
    }

    private final BouleProperty<Account> account = new BouleProperty<>(this, Property.account);
    /**
     * Plain field rather than a BouleProperty, so setTransactionType has to build and fire its own
     * change event.
     */
    private TransactionType transactionType;
    private final BouleProperty<TransactionFilter> transactionFilter = new BouleProperty<>(this, Property.transactionFilter);
    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);
    private final BouleProperty<Date> startDate = new BouleProperty<>(this, Property.startDate);
    private final BouleProperty<Date> endDate = new BouleProperty<>(this, Property.endDate);
    /**
     * Defaults to TODAY; the date fields start unset until a caller or the daysBack listener fills
     * them.
     */
    private final BouleProperty<DaysBack> daysBack = new BouleProperty<>(this, Property.daysBack, DaysBack.TODAY);

    {
        // A non-CUSTOM preset sets the end to the current moment and the start to the same moment
        // moved back by the preset's day count; with a count of 7, the start becomes exactly seven
        // days before now, time of day included. CUSTOM leaves both dates for the caller to set.
        daysBack.addSimpleListener((daysBack) -> {
            if (DaysBack.CUSTOM == daysBack) {
                return;
            }
            DateHelper now = DateHelper.now();
            // End is set before start, and each set raises its own change event.
            this.setEndDate(now.toDate());
            this.setStartDate(now.addDay(-daysBack.getDays()).toDate());
        });
    }

    @JsProperty
    public Account getAccount() {
        return account.get();
    }

    /**
     * TransactionManager binds this property both ways to the session's current account, so
     * setting it here also changes that account.
     */
    @JsProperty
    public void setAccount(Account account) {
        this.account.set(account);
    }

    @JsMethod
    public BouleProperty<Account> accountProperty() {
        return account;
    }

    @Deprecated
    @JsProperty
    public TransactionType getTransactionType() {
        return transactionType;
    }

    @Deprecated
    @JsProperty
    public void setTransactionType(TransactionType transactionType) {
        // The event is prepared before the assignment so it can carry the old and the new value.
        ChangeEvent changeEvent = willTrigger(Property.transactionType, this.transactionType, transactionType);
        this.transactionType = transactionType;
        trigger(changeEvent);
    }

    @JsProperty
    public Security getSecurity() {
        return security.get();
    }

    @JsProperty
    public void setSecurity(Security security) {
        this.security.set(security);
    }

    @JsMethod
    public BouleProperty<Security> securityProperty() {
        return security;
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
    public BouleProperty<Date> startDateProperty() {
        return startDate;
    }

    @JsProperty
    public Date getEndDate() {
        return endDate.get();
    }

    @JsProperty
    public void setEndDate(Date endDate) {
        this.endDate.set(endDate);
    }

    @JsMethod
    public BouleProperty<Date> endDateProperty() {
        return endDate;
    }

    @JsProperty
    public DaysBack getDaysBack() {
        return daysBack.get();
    }

    @JsMethod
    public BouleProperty<DaysBack> daysBackProperty() {
        return daysBack;
    }

    @JsProperty
    public void setDaysBack(DaysBack daysBack) {
        this.daysBack.set(daysBack);
    }

    @JsProperty
    public TransactionFilter getTransactionFilter() {
        return transactionFilter.get();
    }

    @JsProperty
    public void setTransactionFilter(TransactionFilter transactionFilter) {
        this.transactionFilter.set(transactionFilter);
    }

    /**
     * Property accessors let callers bind or listen to a field instead of polling its getter.
     */
    @JsMethod
    public BouleProperty<TransactionFilter> transactionFilterProperty() {
        return transactionFilter;
    }
}
