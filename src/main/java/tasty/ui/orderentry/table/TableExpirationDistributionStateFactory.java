package tasty.ui.orderentry.table;

import com.dough.trade.model.QuoteExpiration;

/**
 * Makes the distribution state of a quote's expiration (assisted: the expiration is given per
 * call).
 */
public interface TableExpirationDistributionStateFactory {
    TableExpirationDistributionState create(QuoteExpiration quoteExpiration);
}
