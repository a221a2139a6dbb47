/*
 * Tracks the chosen underlying security and the selected accounts, and publishes, as observable
 * properties, the position entries, valid position entries and order statuses for that underlying,
 * plus the session's current account and crypto-enabled accounts. A change in the selected
 * security or in the account selection runs updateProperties, which looks the collections up in
 * the position and order-status managers. The same order statuses feed a working-state filter,
 * whose output is flattened into legs. The class also keeps the brokerage alert manager's targets
 * in step with the session's account list. After construction, start must be called to load the
 * first selection, and tearDown removes the observers stored for the session.
 */
package tasty.ui.account;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatuses;
import com.dough.trade.model.Position;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.SelectedAccountsEvent;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.model.FlattenedOrderStatusLegsAdapter;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

/**
 * Manages Account events.
 */
@Reusable
public class UnifiedAccountsManager extends BouleObject implements TearDownable {

    private final SelectedAccountsManager selectedAccountsManager;
    private final UnderlyingPositionEntriesMapManager positionEntriesMapManager;
    private final UnderlyingOrderStatusesManager orderStatusesManager;
    private final BrokerageAlertManager brokerageAlertManager;
    
    /**
     * Working-order pipeline: the underlying's order statuses go into this filter, which keeps
     * working ones only, and the adapter flattens the filtered statuses into the legs held in
     * workingOrderStatusLegs.
     */
    private final UnifiedOrderStatusStateFilter workingOrderStatuses;
    private final FlattenedOrderStatusLegsAdapter workingOrderStatusLegsAdapter = new FlattenedOrderStatusLegsAdapter();
    private final BouleArray<OrderStatusLeg> workingOrderStatusLegs;

    /**
     * Each lambda is kept in a field next to its WeakObserver wrapper, because tearDown must pass
     * the same wrapper instances that the constructor registered.
     */
    private final Observer<ChangeEvent> removeTargetsFromAlertManager = (e) -> removeTargetsFromAlertManager(e);
    private final WeakObserver<ChangeEvent> weakRemoveTargetsFromAlertManager = new WeakObserver<>(removeTargetsFromAlertManager);

    private final Observer<ChangeEvent> addTargetsFromAlertManager = (e) -> addTargetsToAlertManager(e);
    private final WeakObserver<ChangeEvent> weakAddTargetsFromAlertManager = new WeakObserver<>(addTargetsFromAlertManager);

    /**
     * Held in fields while only their WeakObserver wrappers are handed to the selection managers.
     */
    private final Observer<ChangeEvent> selectedSecurityChanged;
    private final Observer<SelectedAccountsEvent> selectedAccountsEventObserver;

    private final SelectedSecurityManager selectedSecurityManager;
    
    private final AppSession appSession;
    private final AppTwSession appTwSession;
    private final Observer<ChangeEvent> currentAccountBinding;
    /**
     * Local array refilled by cryptoAccountsBinding; the field is final, so callers of
     * getCryptoEnabledAccounts keep one instance across updates.
     */
    private final BouleArray<Account> cryptoEnabledAccounts = new ArrayProxy<Account>();
    private final Observer<ChangeEvent> cryptoAccountsBinding;
    
    /**
     * Unlike the properties below, this value lives in a BouleProperty keyed by
     * Property.currentCryptoAccount rather than in a plain field with willTrigger and trigger.
     */
    private final BouleProperty<Account> currentCryptoAccount = new BouleProperty<Account>(this, Property.currentCryptoAccount);
    
    /**
     * Changed only through the private setters, each firing an event under its Property key; the
     * three collections stay null until start runs, and they are null again whenever no underlying
     * is selected.
     */
    private Account currentAccount;
    private BouleArray<PositionEntry> positionEntries;
    private BouleArray<PositionEntry> validPositionEntries;
    private BouleArray<OrderStatus> orderStatuses;

    /**
     * Keys of the change events this object fires; observers subscribe with them.
     */
    static public enum Property implements Key {
        currentAccount,
        positionEntries,
        validPositionEntries,
        orderStatuses,
        
        currentCryptoAccount;
    }
    
    @Inject
    public UnifiedAccountsManager(SelectedAccountsManager selectedAccountsManager,
                                  SelectedSecurityManager selectedSecurityManager,
                                  UnderlyingPositionEntriesMapManager positionEntriesMapManager,
                                  UnderlyingOrderStatusesManager orderStatusesManager,
                                  BrokerageAlertManager brokerageAlertManager,
                                  AppSession appSession,
                                  AppTwSession appTwSession,
                                  RunLoop runLoop)
    {
        this.selectedAccountsManager = selectedAccountsManager;
        this.positionEntriesMapManager = positionEntriesMapManager;
        this.orderStatusesManager = orderStatusesManager;
        this.brokerageAlertManager = brokerageAlertManager;
        this.selectedSecurityManager = selectedSecurityManager;
        this.appSession = appSession;
        this.appTwSession = appTwSession;
        
        // Both observers re-read getSelectedUnderlyingSecurity, so an option selects its underlying.
        this.selectedSecurityChanged = (e) -> updateProperties(selectedSecurityManager.getSelectedUnderlyingSecurity());
        selectedSecurityManager.addObserver(SelectedSecurityManager.Property.selectedSecurity, new WeakObserver<ChangeEvent>(selectedSecurityChanged));

        this.selectedAccountsEventObserver = (e) -> updateProperties(selectedSecurityManager.getSelectedUnderlyingSecurity());
        // Fires on any account-selection event and ignores its content, recomputing from the
        // current security.
        selectedAccountsManager.addObserver(new WeakObserver<SelectedAccountsEvent>(selectedAccountsEventObserver));
        
        workingOrderStatuses = new UnifiedOrderStatusStateFilter(runLoop);
        // The adapter is pointed at the filter's output once; later updateProperties calls only
        // swap the filter's input, so getWorkingOrderStatusLegs always returns the same array.
        workingOrderStatusLegsAdapter.setSource(workingOrderStatuses.getFilteredOrderStatuses());
        workingOrderStatusLegs = workingOrderStatusLegsAdapter.getOrderStatusLegs();
        
        // Formatters for the two kinds of target registered per account below: the Position and
        // the OrderStatuses.
        brokerageAlertManager.addFormatter(Position.class, BrokerageAlertManager::positionsErrorFormatter);
        brokerageAlertManager.addFormatter(OrderStatuses.class, BrokerageAlertManager::orderStatusesFormatter);
        // Removal is a before-observer and addition a plain one; both read getAccounts, so the
        // pairing relies on removal running while the outgoing list is still in place.
        appTwSession.addBeforeObserver(TradeSession.Property.accounts, weakRemoveTargetsFromAlertManager);
        appTwSession.addObserver(TradeSession.Property.accounts, weakAddTargetsFromAlertManager);

        // Covers accounts that exist already, since the accounts observer handles later changes
        // only; the event argument is unused, so null is passed.
        addTargetsToAlertManager(null);
        
        // The returned bindings are stored so that tearDown can remove them from the session.
        this.currentAccountBinding = BouleUtil.bind(appTwSession, TradeSession.Property.currentAccount, TradeSession::getCurrentAccount, this::setCurrentAccount);
        this.cryptoAccountsBinding = BouleUtil.bind(appTwSession, AppTwSession.Property.cryptoEnabledAccounts, AppTwSession::getCryptoEnabledAccounts, (cryptoAccounts) -> {
            cryptoEnabledAccounts.setAll(cryptoAccounts);
            // Every update of the crypto list resets the current crypto account to the first
            // entry, replacing any choice made earlier through setCurrentCryptoAccount.
            setCurrentCryptoAccount(CollectionUtil.getFirst(cryptoAccounts));
        });
    }
    
    /**
     * The constructor wires observers but never calls updateProperties, so until start or a
     * selection change the collections stay null.
     */
    public void start() {
        updateProperties(this.selectedSecurityManager.getSelectedUnderlyingSecurity());
    }

    /**
     * Removes the two targets of each account in the session's list; returns at once when there is
     * no session or the list is null.
     */
    private void removeTargetsFromAlertManager(ChangeEvent e) {
        if (null == appTwSession || null == appTwSession.getAccounts())
            return;

        for (final Account a : appTwSession.getAccounts()) {
            brokerageAlertManager.removeTarget(a.getPosition());
            brokerageAlertManager.removeTarget(a.getOrderStatuses());
        }
    }

    /**
     * Adds two targets per account, so three accounts give six targets.
     */
    private void addTargetsToAlertManager(ChangeEvent e) {
        if (null == appTwSession || null == appTwSession.getAccounts())
            return;

        for (final Account a : appTwSession.getAccounts()) {
            brokerageAlertManager.addTarget(a.getPosition());
            brokerageAlertManager.addTarget(a.getOrderStatuses());
        }
    }

    /**
     * With null, all three properties become null and the working filter loses its source.
     * Otherwise each property comes from its manager, and the same order-status array also feeds
     * the working filter, so getOrderStatuses and the working legs describe one underlying.
     */
    protected void updateProperties(Security underlyingSecurity) {
        if (null == underlyingSecurity) {
            setPositionEntries(null);
            setOrderStatuses(null);
            setValidPositionEntries(null);
            workingOrderStatuses.setSource(null);
        }
        else {
            final BouleArray<PositionEntry> nextPositionEntries = positionEntriesMapManager.get(underlyingSecurity);
            setPositionEntries(nextPositionEntries);

            final BouleArray<PositionEntry> nextValidPositionEntries = positionEntriesMapManager.getValidEntries(underlyingSecurity);
            setValidPositionEntries(nextValidPositionEntries);

            final ArrayProxy<OrderStatus> nextOrderStatuses  = orderStatusesManager.get(underlyingSecurity);
            setOrderStatuses(nextOrderStatuses);
            workingOrderStatuses.setSource(nextOrderStatuses);
        }
    }

    public UnifiedOrderStatusStateFilter getWorkingOrderStatuses() {
        return workingOrderStatuses;
    }
    
    public BouleArray<OrderStatusLeg> getWorkingOrderStatusLegs() {
        return workingOrderStatusLegs;
    }
    
    public boolean isSingleAccount() {
        // True for zero or one account; two or more give false.
        return appTwSession.getAccounts().size() < 2;
    }

    public BrokerageAlertManager getBrokerageAlertManager() {
        return brokerageAlertManager;
    }

    @JsProperty
    public BouleArray<Account> getIncludedAccounts() {
        return selectedAccountsManager.getIncludedAccounts();
    }

    public BouleColor getAccountBouleColor(Account account) {
        // Null maps to transparent; otherwise the color depends on the account's place among all
        // session accounts, not only the included ones.
        if (account == null) return BouleColor.TRANSPARENT;
        return SequencedAccountShapeUtil.mapAccountToColor(account, appTwSession.getAccounts());
    }
    
    public String getColorName(Account account) {
        return getAccountBouleColor(account).getName();
    }

    @JsProperty
    public BouleArray<Account> getCryptoEnabledAccounts() {
        return cryptoEnabledAccounts;
    }
    
    @Override
    public void tearDown() {
        // Removes the same instances the constructor stored: the two bindings and the two wrapped
        // accounts observers.
        appTwSession.removeObserver(TradeSession.Property.currentAccount, this.currentAccountBinding);
        appTwSession.removeObserver(AppTwSession.Property.cryptoEnabledAccounts, this.cryptoAccountsBinding);
        
        appTwSession.removeBeforeObserver(TradeSession.Property.accounts, this.weakRemoveTargetsFromAlertManager);
        appTwSession.removeObserver(TradeSession.Property.accounts, this.weakAddTargetsFromAlertManager);
    }
    
    @JsProperty
    public Account getCurrentAccount() {
        return currentAccount;
    }

    private void setCurrentAccount(final Account currentAccount) {
        // The event is built before the field is overwritten, so it carries the old value; trigger
        // runs after the assignment, so observers read the new one. The other setters follow the
        // same order.
        final ChangeEvent event = willTrigger(Property.currentAccount, this.currentAccount, currentAccount);
        this.currentAccount = currentAccount;
        trigger(event);
    }

    public BouleArray<PositionEntry> getValidPositionEntriesForUnderlying(Security underlyingSecurity) {
        // Queries the map manager for any underlying without touching this object's properties or
        // firing events.
        return positionEntriesMapManager.getValidEntries(underlyingSecurity);
    }

    public BouleArray<PositionEntry> getPositionEntries() {
        return positionEntries;
    }

    private void setPositionEntries(final BouleArray<PositionEntry> positionEntries) {
        final ChangeEvent event = willTrigger(Property.positionEntries, this.positionEntries, positionEntries);
        this.positionEntries = positionEntries;
        trigger(event);
    }

    public BouleArray<PositionEntry> getValidPositionEntries() {
        return validPositionEntries;
    }

    private void setValidPositionEntries(final BouleArray<PositionEntry> validPositionEntries) {
        final ChangeEvent event = willTrigger(Property.validPositionEntries, this.validPositionEntries, validPositionEntries);
        this.validPositionEntries = validPositionEntries;
        trigger(event);
    }

    public BouleArray<OrderStatus> getOrderStatuses() {
        return orderStatuses;
    }

    private void setOrderStatuses(final BouleArray<OrderStatus> orderStatuses) {
        final ChangeEvent event = willTrigger(Property.orderStatuses, this.orderStatuses, orderStatuses);
        this.orderStatuses = orderStatuses;
        trigger(event);
    }
    
    @JsMethod
    public BouleProperty<Account> currentCryptoAccountProperty() {
        return currentCryptoAccount;
    }
    
    @JsProperty
    public Account getCurrentCryptoAccount() {
        return currentCryptoAccount.get();
    }
    
    @JsProperty
    public void setCurrentCryptoAccount(final Account currentCryptoAccount) {
        // Writes through the BouleProperty returned by currentCryptoAccountProperty, so both
        // access paths share one value.
        this.currentCryptoAccount.set(currentCryptoAccount);
    }
}
