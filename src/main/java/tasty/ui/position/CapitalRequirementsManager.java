/*
 * Holds the selected account and fetches its capital requirements through the margination service.
 * Setting the account schedules a throttled refresh; scheduleRefresh also resets the shared
 * request state first, and the fetch marks that state loaded on success or on error.
 */
package tasty.ui.position;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.PositionEntry;
import com.dough.tw.amargination.TwAmarginationService;
import com.dough.tw.model.TwAccount;
import com.dough.util.RequestState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

/**
 * Fetches an account's capital requirement analysis results
 */
@Reusable
public class CapitalRequirementsManager extends BouleObject {

    public enum Property
            implements Key {
        account
    }

    /**
     * Coalesces bursts of account changes and refresh requests into fewer refresh calls.
     */
    private final Throttle updateCapitalRequirementsThrottle;
    private final TwAmarginationService twAmarginationService;
    private final BouleProperty<TwAccount> account = new BouleProperty<>(this, Property.account);
    private final RequestState refreshState = new RequestState();

    @Inject
    public CapitalRequirementsManager(RunLoop runLoop, TwAmarginationService twAmarginationService) {
        this.twAmarginationService = twAmarginationService;
        updateCapitalRequirementsThrottle = runLoop.throttle(33L, this::refresh);
        account.addSimpleListener(ignored -> updateCapitalRequirementsThrottle.schedule());
    }

    /**
     * With no account nothing is requested and refreshState is left as it is.
     */
    void refresh() {
        final TwAccount twAccount = account.get();
        if (null != twAccount) {
            twAmarginationService.updateCapitalRequirements(twAccount)
                    .thenAccept(ignored -> refreshState.setLoaded())
                    .onError(ignored -> refreshState.setLoaded());
        }
    }

    /**
     * Returns the same state object on every call, reset before the refresh is scheduled.
     */
    public RequestState scheduleRefresh() {
        refreshState.resetRequestState();
        updateCapitalRequirementsThrottle.schedule();
        return refreshState;
    }

    @JsProperty
    public TwAccount getAccount() {
        return this.account.get();
    }

    @JsProperty
    public void setAccount(final TwAccount account) {
        this.account.set(account);
    }

    @JsMethod
    public BouleProperty<TwAccount> accountProperty() {
        return this.account;
    }

    /**
     * Returns null without an account; otherwise matches the row's entry against that account's
     * positions.
     */
    @JsMethod
    public PositionEntry lookupPositionEntry(final CapitalRequirementsPositionEntryRow row) {
        final TwAccount accountValue = account.get();
        if (null == accountValue) {
            return null;
        }
        return CapitalRequirementsRow.lookupPositionEntry(row.getCapitalRequirementsPositionEntry(), accountValue);
    }
}
