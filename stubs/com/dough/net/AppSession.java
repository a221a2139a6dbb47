// Replacement of outside code (the core library's session): stand-in of the host's app session.
package com.dough.net;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.preference.account.AccountPreferences;
import com.dough.preference.ui.ActivityPreferences;
import com.dough.preference.ui.CommonAppsPreferences;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.preference.ui.TradingPreferences;

/**
 * Holds the preferences that the host loads; replacing them fires {@code appPreferences}. The
 * activity preferences are null until the host sets them; the account, order ticket and trading
 * preferences are the session's own.
 */
public class AppSession extends BouleObject {
    public enum Property implements Key {
        appPreferences
    }

    private CommonAppsPreferences commonAppsPreferences = new CommonAppsPreferences();
    private ActivityPreferences activityPreferences;
    private final AccountPreferences accountPreferences = new AccountPreferences();
    private final OrderEntryViewPreferences orderEntryViewPreferences = new OrderEntryViewPreferences();
    private final TradingPreferences tradingPreferences = new TradingPreferences();

    public CommonAppsPreferences getCommonAppsPreferences() {
        return commonAppsPreferences;
    }

    public void setCommonAppsPreferences(CommonAppsPreferences commonAppsPreferences) {
        ChangeEvent event = willTrigger(Property.appPreferences, this.commonAppsPreferences, commonAppsPreferences);
        this.commonAppsPreferences = commonAppsPreferences;
        trigger(event);
    }

    public AccountPreferences getAccountPreferences() {
        return accountPreferences;
    }

    public ActivityPreferences getActivityPreferences() {
        return activityPreferences;
    }

    public void setActivityPreferences(ActivityPreferences activityPreferences) {
        this.activityPreferences = activityPreferences;
    }

    public OrderEntryViewPreferences getOrderEntryViewPreferences() {
        return orderEntryViewPreferences;
    }

    public TradingPreferences getTradingPreferences() {
        return tradingPreferences;
    }
}
