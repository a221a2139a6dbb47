/*
 * Loads an account's transactions page by page and exposes them as observable properties, together
 * with a loading flag and a "Showing X of Y rows" text. A debounced fetch reads the current filter
 * state, clears the list and asks the transaction service for a first page; its completion
 * listener then appends the rows. loadNextPage chains further pages onto the same list.
 * paginatedResponse always holds the newest request, and both completion handlers compare the
 * finished request with it by identity, so a response that a later fetch replaced adds no rows.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.Security;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.TransactionFilter;
import com.dough.trade.service.TransactionService;
import com.dough.util.ArrayProxy;
import com.dough.util.AsyncTaskService;
import com.dough.util.DateHelper;
import com.dough.util.DoughLogger;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.PaginatedResponse;
import com.dough.util.Pagination;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Date;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

public class TransactionPaginationHelper extends BouleObject {
    /**
     * Page size passed to the service for each first-page request; next pages are derived from the
     * previous response.
     */
    public static final int PER_PAGE = 200;

    private final TransactionService transactionService;

    private final TransactionFilterState transactionsFilterState;

    @JsType
    public enum Property implements Key {
        loading, paginationDescription, nextPageLoaded
    }

    private final ArrayList<Transaction> backingList = new ArrayList<>();
    private final BouleArray<Transaction> transactions = new ArrayProxy<>(backingList);

    private final DoughLogger logger;

    private PaginatedResponse<Transaction> paginatedResponse;
    private String paginationDescription;
    private boolean nextPageLoaded;
    private boolean loading;
    /**
     * Total item count reported by the first page, or -1 before one has loaded; a next page that
     * reports a different total means the server's data changed.
     */
    private int lastTotalItems = -1;

    private RunLoopUpdater fetchFirstPageDebounce;

    public TransactionPaginationHelper(TransactionService transactionService, AsyncTaskService asyncTaskService, TransactionFilterState transactionsFilterState, DoughLoggerFactory loggerFactory) {
        this.logger = loggerFactory.getLogger(getClass());
        this.transactionService = transactionService;
        this.transactionsFilterState = transactionsFilterState;

        // Repeated schedule calls within the 200 debounce window collapse into one fetchFirstPage
        // run.
        fetchFirstPageDebounce = RunLoopUpdater.wrap(
                asyncTaskService.createDebounce(200L, this::fetchFirstPage));
    }

    public void schedule() {
        fetchFirstPageDebounce.schedule();
    }

    /**
     * Re-request the transaction data from the server.
     */
    public void refresh() {
        // Only a finished request is restarted; while a page is still loading, or before any fetch
        // has produced a response, the call does nothing.
        if (null != paginatedResponse && paginatedResponse.isCompleted())
            schedule();
    }

    private void fetchFirstPage() {
        // Dropping the old response first means any pending completion from an earlier request
        // adds no rows.
        paginatedResponse = null;
        lastTotalItems = -1;
        transactions.clear();
        backingList.trimToSize();
        setPaginationDescription(null);
        setNextPageLoaded(false);
        Account account = transactionsFilterState.getAccount();

        // With no account the list is left empty and no request is made.
        if (null == account) {
            return;
        }

        // The range is widened to whole days, with the start moved to the start of its day and the
        // end to the end of its day, so both boundary days are included.
        Date startDate = DateHelper.withDate(transactionsFilterState.getStartDate())
                .setToStartOfDay().toDate();
        Date endDate = DateHelper.withDate(transactionsFilterState.getEndDate())
                .setToEndOfDay().toDate();
        Security security = transactionsFilterState.getSecurity();

        paginatedResponse = getFilteredTransactionsFirstPage(account, startDate, endDate, security);

        if (null == paginatedResponse) {
            return;
        }

        setLoading(true);
        paginatedResponse.addCompleteListener(this::handleFirstPageCompleted);
    }

    private PaginatedResponse<Transaction> getFilteredTransactionsFirstPage(Account account, Date start, Date end, Security security) {
        // A set transaction filter takes precedence; otherwise the service filters by the plain
        // transaction type.
        TransactionFilter filter = transactionsFilterState.getTransactionFilter();
        if (null != filter) {
            return transactionService.getTransactionsFirstPage(PER_PAGE, account, filter, start, end, security);
        } else {
            return transactionService.getTransactionsFirstPage(PER_PAGE, account, transactionsFilterState.getTransactionType(), start, end, security);
        }
    }

    public void handleFirstPageCompleted(RequestState requestState) {
        if (null == paginatedResponse) {
            setLoading(false);
            return;
        }

        // Only the request still held in paginatedResponse adds rows; a failed one shows its error
        // message in place of the row count.
        if (requestState == paginatedResponse) {
            if (paginatedResponse.isLoaded()) {
                backingList.ensureCapacity(paginatedResponse.getItems().size());
                transactions.addAll(paginatedResponse.getItems());
                // Recorded so handleNextPageCompleted can detect that the server's total changed
                // between pages.
                lastTotalItems = paginatedResponse.getPagination().getTotalItems();
                updatePaginationDescription();
            } else {
                setPaginationDescription(paginatedResponse.getErrorMessage());
            }
        }

        setLoading(false);
    }


    private void updatePaginationDescription() {
        Pagination pagination = paginatedResponse.getPagination();
        // An item offset of 200 and 150 items on this page, with 950 in total, gives "Showing 350
        // of 950 rows".
        int visibleItems = pagination.getItemOffset() + pagination.getCurrentItemCount();
        int totalItems = pagination.getTotalItems();
        setPaginationDescription("Showing " + visibleItems + " of " + totalItems + " rows");
    }

    @JsProperty(name = "hasNextPage")
    public boolean hasNextPage() {
        return null != paginatedResponse && !paginatedResponse.isLastPage();
    }

    @JsMethod
    public WrappedRequestState<PaginatedResponse<Transaction>> loadNextPage() {
        // The checks run in this order: no response yet, already on the last page, then a request
        // still in flight; each returns an error state instead of starting a request.
        if (null == paginatedResponse) {
            return WrappedRequestState.wrappedError("No next page");
        }
        if (paginatedResponse.isLastPage()) {
            return WrappedRequestState.wrappedError("No next page");
        }
        if (!paginatedResponse.isLoaded()) {
            return WrappedRequestState.wrappedError("Previous request still loading");
        }

        // The next-page request replaces the held response, so the completion handler and
        // hasNextPage now refer to this page.
        paginatedResponse = transactionService.getTransactionsNextPage(paginatedResponse);

        if (null != paginatedResponse) {
            setPaginationDescription("Loading...");
            setLoading(true);
            paginatedResponse.addCompleteListener(this::handleNextPageCompleted);
            return WrappedRequestState.wrappedLegacyWithType(paginatedResponse);
        } else {
            return WrappedRequestState.wrappedError("No next page");
        }
    }

    public void handleNextPageCompleted(RequestState requestState) {
        // A response that a newer fetch has replaced or reset adds no rows.
        if (requestState != paginatedResponse) {
            if (null == paginatedResponse) {
                setLoading(false);
            }
            return;
        }
        if (requestState.isLoaded()) {
            // If the first page reported 950 items and this page reports 953, the pages no longer
            // line up, so the list is reloaded from the first page instead of appending.
            if (paginatedResponse.getPagination().getTotalItems() != lastTotalItems) {
                refresh();
                return;
            }
            backingList.ensureCapacity(backingList.size() + paginatedResponse.getItems().size());
            transactions.addAll(paginatedResponse.getItems());
            updatePaginationDescription();
            setNextPageLoaded(true);
        } else {
            // The rows loaded so far are kept; only the description changes to the error message.
            logger.warn("Failed to load next page {}", requestState.getDetailedStatus());
            setPaginationDescription(requestState.getErrorMessage());
        }
        setLoading(false);
    }

    @JsProperty
    public BouleArray<Transaction> getTransactions() {
        return transactions;
    }

    public boolean isFirstPage() {
        if (null == paginatedResponse) {
            return true;
        }
        return paginatedResponse.isFirstPage();
    }

    @JsProperty
    public String getPaginationDescription() {
        return paginationDescription;
    }

    /**
     * The change event is built from the old and new values before the field is written and fired
     * afterwards, so observers read the new value; the other two setters follow the same order.
     */
    private void setPaginationDescription(String paginationDescription) {
        ChangeEvent e = willTrigger(Property.paginationDescription, this.paginationDescription, paginationDescription);
        this.paginationDescription = paginationDescription;
        trigger(e);
    }

    @JsProperty
    public boolean isLoading() {
        return loading;
    }

    private void setLoading(boolean loading) {
        ChangeEvent e = willTrigger(Property.loading, this.loading, loading);
        this.loading = loading;
        trigger(e);
    }

    public boolean isNextPageLoaded() {
        return nextPageLoaded;
    }

    private void setNextPageLoaded(boolean nextPageLoaded) {
        ChangeEvent e = willTrigger(Property.nextPageLoaded, this.nextPageLoaded, nextPageLoaded);
        this.nextPageLoaded = nextPageLoaded;
        trigger(e);
    }
}
