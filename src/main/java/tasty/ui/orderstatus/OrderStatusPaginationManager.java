/*
 * Loads order statuses for the selected accounts and the input filter's date range one page at a
 * time, merges them with the live statuses from the underlying manager, and filters the result
 * into one observable list for display. Changes to the input filter or to the selected accounts
 * schedule a debounced fetchFirstPage, which resets all paging state, picks the live primary
 * source and requests page one. Its completion handler builds secondarySource and hands it to the
 * merge adapter, and loadNextPage appends later pages to that same source. After each load,
 * doStatusFilter runs the state filter from merged into finalObservableList and rewrites the
 * "shown/total" description.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;
import com.dough.trade.service.OrderStatusService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxyMap;
import com.dough.util.AsyncTaskService;
import com.dough.util.BouleArrayMergeAdapter;
import com.dough.util.DateHelper;
import com.dough.util.DoughLogger;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.PaginatedResponse;
import com.dough.util.Pagination;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.runloop.Debounce;

public class OrderStatusPaginationManager extends BouleObject {

    /**
     * Page size passed with each first-page request.
     */
    public static final int PER_PAGE = 100;

    private final DoughLogger logger;

    /**
     * Builds a keyed observable list of statuses with the given initial capacity, keyed through
     * OrderStatus.KEY_ACCESSOR.
     */
    static ArrayProxyMap<String, OrderStatus> createOrderStatuses(int size) {
        return new ArrayProxyMap<>(OrderStatus.class, size, OrderStatus.KEY_ACCESSOR, ArrayProxyMap.noCreator());
    }

    /**
     * Keys passed to willTrigger so observers can tell which of the three fields changed.
     */
    @JsType
    public enum Property implements Key {
        loading,
        liveOrdersIncluded,
        paginationDescription
    }

    private boolean loading;
    private boolean liveOrdersIncluded;
    private String paginationDescription;

    //inputs
    private final OrderStatusInputFilter inputFilter = new OrderStatusInputFilter();
    private final UnderlyingOrderStatusesManager orderStatusesManager;
    private final OrderStatusService orderStatusService;
    private final SelectedAccountsManager selectedAccountsManager;

    //outputs
    private final OrderStatusStateFilter statusFilter;
    private final RunLoopUpdater fetchOrderStatusesDebounce;
    private final Debounce applyStatusFilterDebounce;
    //the merge adapter consolidates the paginated and live orders into a single source
    private final ArrayProxyMap<String, OrderStatus> merged = createOrderStatuses(10);
    /**
     * The cast requires values() to return the ArrayList behind merged; holding it lets the fetch
     * code trim and pre-size capacity before a page is merged in.
     */
    private final ArrayList<OrderStatus> mergedBackingList = (ArrayList<OrderStatus>)merged.values();
    /**
     * Writes the primary (live) and secondary (paged) sources into merged.
     */
    private final BouleArrayMergeAdapter<OrderStatus> mergeAdapter = new BouleArrayMergeAdapter<>(merged);
    //the final filtered list of all orders that should be displayed
    private final ArrayProxyMap<String, OrderStatus> finalObservableList = createOrderStatuses(10);
    private final ArrayList<OrderStatus> finalBackingList = (ArrayList<OrderStatus>)finalObservableList.values();

    //state
    private PaginatedResponse<OrderStatus> paginatedResponse;
    /**
     * Total item count reported by the first page, or -1 before one has loaded; each later page's
     * total is compared with it to detect that the result set changed.
     */
    private int lastTotalItems = -1;
    //holds the items of all loaded pages
    private BouleArray<OrderStatus> secondarySource;

    @Inject
    public OrderStatusPaginationManager(DoughLoggerFactory doughLoggerFactory, AsyncTaskService asyncTaskService,
                                        UnderlyingOrderStatusesManager orderStatusesManager, OrderStatusService orderStatusService,
                                        SelectedAccountsManager selectedAccountsManager) {
        this.logger = doughLoggerFactory.getLogger(getClass());
        this.orderStatusesManager = orderStatusesManager;
        this.orderStatusService = orderStatusService;
        this.selectedAccountsManager = selectedAccountsManager;
        inputFilter.setDaysBack(DaysBack.TODAY);
        // Any change to an input filter property or to the selected accounts schedules
        // fetchFirstPage, and changes within 200 ms collapse into one request.
        this.fetchOrderStatusesDebounce = RunLoopUpdater.wrap(asyncTaskService.createDebounce(200, this::fetchFirstPage))
                .on(inputFilter, OrderStatusInputFilter.Property.values())
                .on(selectedAccountsManager);
        // Fetches once at construction, so the list fills for the default TODAY range without any
        // input change.
        scheduleFirstPageFetch();
        this.applyStatusFilterDebounce = asyncTaskService.createDebounce(33, this::doStatusFilter);
        // The state filter reads merged and writes the visible statuses into finalObservableList;
        // any event it raises re-runs filtering through the 33 ms debounce.
        statusFilter = new OrderStatusStateFilter(null, finalObservableList);
        statusFilter.setSource(merged);
        statusFilter.addObserver(event -> applyStatusFilterDebounce.schedule());
    }

    @JsMethod
    public void scheduleFirstPageFetch() {
        fetchOrderStatusesDebounce.schedule();
    }

    private void fetchFirstPage() {
        setLoading(true);
        // With no response, loadNextPage and hasNextPage report no next page until the new first
        // page arrives, and a completion from an earlier request no longer matches the field.
        paginatedResponse = null;
        this.lastTotalItems = -1;
        setPaginationDescription(null);
        // Drops the pages loaded for the previous range from merged.
        this.mergeAdapter.setSecondarySource(null);
        Security underlying = inputFilter.getSecurity();
        // A live end date puts the current statuses into the primary source: all of them, or only
        // those for the chosen underlying.
        if (inputFilter.isLiveEndDate()) {
            setLiveOrdersIncluded(true);
            if (null == underlying) {
                this.mergeAdapter.setPrimarySource(orderStatusesManager.getAllStatuses());
            } else {
                this.mergeAdapter.setPrimarySource(orderStatusesManager.get(underlying));
            }
            if (inputFilter.isStartDateEndDateSame()) {
                //the live orders cover the whole range, no paginated fetch needed
                doStatusFilter();
                // No request was made, so no completion handler will clear the loading flag.
                setLoading(false);
                return;
            }
        } else {
            setLiveOrdersIncluded(false);
            this.mergeAdapter.setPrimarySource(null);
        }
        // Releases capacity left over from a larger earlier range; the completion handlers grow it
        // again as needed.
        mergedBackingList.trimToSize();
        finalBackingList.trimToSize();
        Collection<Account> selectedAccounts = selectedAccountsManager.getObservableSelectedAccounts();
        // Widens the range to whole days, so a one-day range covers it from start to end of day.
        Date startDate = DateHelper.withDate(inputFilter.getStartDate()).setToStartOfDay().toDate();
        Date endDate = DateHelper.withDate(inputFilter.getEndDate()).setToEndOfDay().toDate();
        this.paginatedResponse = orderStatusService.getOrderStatusesFirstPage(PER_PAGE, selectedAccounts, startDate, endDate, underlying);
        // The service can return null, in which case there is nothing to wait for.
        if (null == paginatedResponse) {
            setLoading(false);
            return;
        }
        paginatedResponse.addCompleteListener(this::handleFirstPageCompleted);
    }

    private void handleFirstPageCompleted(RequestState responseObj) {
        if (null == paginatedResponse) {
            setLoading(false);
            return;
        }
        // Applies only the response still being awaited; a completion from a superseded request
        // just clears the loading flag.
        if (responseObj == paginatedResponse) {
            if (paginatedResponse.isLoaded()) {
                // Pre-sizes both lists for the current merged items plus this page, e.g. 40 live
                // plus 100 paged gives 140, so merging and filtering need not grow them step by
                // step.
                int minCapacity = mergedBackingList.size() + paginatedResponse.getItems().size();
                mergedBackingList.ensureCapacity(minCapacity);
                finalBackingList.ensureCapacity(minCapacity);
                //update secondary source
                secondarySource = createOrderStatuses(paginatedResponse.getItems().size());
                secondarySource.addAll(paginatedResponse.getItems());
                this.lastTotalItems = paginatedResponse.getPagination().getTotalItems();
                mergeAdapter.setSecondarySource(secondarySource);
                // Filtering runs right here, so a pending debounced run would only repeat it.
                applyStatusFilterDebounce.cancel();
                doStatusFilter();
            } else {
                // On failure the error message takes the place of the count.
                setPaginationDescription(paginatedResponse.getErrorMessage());
            }
        }
        setLoading(false);
    }

    /**
     * Returns an error state at once when no response exists, the last page was reached or a
     * request is still loading; otherwise returns a state that mirrors the page request once
     * handleNextPageCompleted runs.
     */
    @JsMethod
    public RequestState loadNextPage() {
        if (null == paginatedResponse) {
            return RequestState.error("No next page");
        }
        if (paginatedResponse.isLastPage()) {
            return RequestState.error("No next page");
        }
        if (!paginatedResponse.isLoaded()) {
            return RequestState.error("Previous request still loading");
        }
        // The field now holds an unfinished response, so a repeated call gets "Previous request
        // still loading" until this page completes.
        paginatedResponse = orderStatusService.getOrderStatusesNextPage(paginatedResponse);
        if (null != paginatedResponse) {
            setPaginationDescription("Loading...");
            RequestState requestState = new RequestState();
            paginatedResponse.addCompleteListener((rs)->handleNextPageCompleted(rs, requestState));
            return requestState;
        }
        return RequestState.error("No next page");
    }

    @JsProperty(name="hasNextPage")
    public boolean hasNextPage() {
        return null != paginatedResponse && !paginatedResponse.isLastPage();
    }

    private void handleNextPageCompleted(RequestState rs, RequestState loadedRs) {
        if (rs.isLoaded()) {
            PaginatedResponse<OrderStatus> paginatedRs = (PaginatedResponse<OrderStatus>) rs;
            if (paginatedRs.getPagination().getTotalItems() != lastTotalItems) {
                //something has changed while we were fetching the next page, so just start from the beginning
                fetchOrderStatusesDebounce.schedule();
                // The caller's state still completes with this page's result, although its items
                // are discarded.
                loadedRs.syncWithAnotherRequest(rs);
                return;
            }
            int minCapacity = mergedBackingList.size() + paginatedRs.getItems().size();
            mergedBackingList.ensureCapacity(minCapacity);
            finalBackingList.ensureCapacity(minCapacity);
            // The items go into the same secondarySource already set on the merge adapter.
            secondarySource.addAll(paginatedRs.getItems());
            doStatusFilter();
        } else {
            logger.warn("Failed to load next page {}", rs.getDetailedStatus());
            setPaginationDescription(rs.getErrorMessage());
        }
        // Completes the caller's state with this page's result, loaded or failed.
        loadedRs.syncWithAnotherRequest(rs);
    }

    private void doStatusFilter() {
        statusFilter.checkAll();
        updatePaginationDescription();
    }

    /**
     * The total is the larger of merged's size and the server total; e.g. 35 shown, 120 merged and
     * a server total of 250 give "35/250", while with no response, 20 shown of 60 merged give
     * "20/60".
     */
    private void updatePaginationDescription() {
        int paginatedResponseTotal;
        if (null != paginatedResponse) {
            Pagination pagination = paginatedResponse.getPagination();
            paginatedResponseTotal = null == pagination ? finalObservableList.size() : pagination.getTotalItems();
        } else {
            paginatedResponseTotal = 0;
        }
        int totalItems = Math.max(mergedBackingList.size(), paginatedResponseTotal);
        setPaginationDescription(finalObservableList.size()+"/"+totalItems);
    }

    @JsProperty
    public BouleArray<OrderStatus> getOrderStatuses() {
        return finalObservableList;
    }

    @JsProperty
    public boolean isLoading() {
        return loading;
    }

    /**
     * willTrigger takes the old and new values before the field changes, and trigger fires
     * afterwards, so observers read the new value; the other two setters follow the same order.
     */
    private void setLoading(boolean loading) {
        ChangeEvent<Boolean> changeEvent = willTrigger(Property.loading, this.loading, loading);
        this.loading = loading;
        trigger(changeEvent);
    }

    public boolean isLiveOrdersIncluded() {
        return liveOrdersIncluded;
    }

    private void setLiveOrdersIncluded(boolean liveOrdersIncluded) {
        ChangeEvent<Boolean> changeEvent = willTrigger(Property.liveOrdersIncluded, this.liveOrdersIncluded, liveOrdersIncluded);
        this.liveOrdersIncluded = liveOrdersIncluded;
        trigger(changeEvent);
    }

    @JsProperty
    public String getPaginationDescription() {
        return paginationDescription;
    }

    private void setPaginationDescription(String paginationDescription) {
        ChangeEvent<String> changeEvent = willTrigger(Property.paginationDescription, this.paginationDescription, paginationDescription);
        this.paginationDescription = paginationDescription;
        trigger(changeEvent);
    }

    @JsProperty
    public OrderStatusStateFilter getStatusFilter() {
        return statusFilter;
    }

    @JsProperty
    public OrderStatusInputFilter getInputFilter() {
        return inputFilter;
    }

}
