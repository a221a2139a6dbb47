/*
 * Static helpers that build the row entries of the position table: header rows for a set of unique
 * positions, one row per position, bond rows and working-order summary rows. Quote-backed rows
 * look up the security's own quote and its underlying quote through the quote service, trying the
 * cached result from peek before calling getQuote. One more helper reports whether a collection of
 * positions spans more than one account.
 */
package tasty.ui.position;

import com.dough.service.BondDetailsService;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.ui.manager.UniquePositionEntries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tasty.common.util.CollectionUtil;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

public enum PositionRowEntryUtil
{
   /**
    * The lone constant only gives the enum a value; every member is static, so calls never go
    * through it.
    */
   $;

   public static Quote getQuote(QuoteService quoteService, Security security)
   {
      // A null security returns null without any quote service call.
      if (null == security)
      {
         return null;
      }
      // A cached quote is preferred; only when none exists is a quote requested.
      Quote quote = quoteService.peek(security);
      if (null != quote)
      {
         return quote;
      }
      return quoteService.getQuote(security);
   }

   /**
    * Requires a non-null security, because getUnderlyingSecurity is called on it before any check.
    * A quote of another type counts as absent: a cached plain Quote still leads to getQuote, and
    * null comes back if that result is not an UnderlyingQuote either.
    */
   public static UnderlyingQuote getUnderlyingQuote(QuoteService quoteService, Security security)
   {
      Security underlyingSecurity = security.getUnderlyingSecurity();
      Quote peek = quoteService.peek(underlyingSecurity);
      if (peek instanceof UnderlyingQuote)
      {
         return (UnderlyingQuote) peek;
      }
      Quote underlyingQuote = quoteService.getQuote(underlyingSecurity);
      if (underlyingQuote instanceof UnderlyingQuote)
      {
         return (UnderlyingQuote) underlyingQuote;
      }
      return null;
   }

   public static PositionTableUniqueRowEntry buildHeader(
         QuoteService quoteService,
         PositionTableRowManager positionTableRowManager,
         UniquePositionEntries uniquePositionEntries,
         SummaryPositionStatistics summaryPositionStatistics)
   {
      // Both lookups receive the underlying security, so getUnderlyingQuote resolves that
      // security's own getUnderlyingSecurity() in turn; it also requires this underlying to be
      // non-null, while getQuote accepts null.
      Quote quote = getQuote(quoteService, uniquePositionEntries.getUnderlyingSecurity());
      UnderlyingQuote underlyingQuote = getUnderlyingQuote(quoteService, uniquePositionEntries.getUnderlyingSecurity());

      return new PositionTableUniqueRowEntry(
            positionTableRowManager,
            uniquePositionEntries,
            summaryPositionStatistics,
            quote,
            underlyingQuote);
   }

   public static PositionTablePositionRowEntry buildPositionRowEntry(
         QuoteService quoteService,
         PositionTableRowManager positionTableRowManager,
         PositionEntry positionEntry)
   {
      // Quote of the position's own security.
      Quote quote = getQuote(quoteService, positionEntry.getSecurity());
      // Quote of the security's underlying, if it is an UnderlyingQuote.
      UnderlyingQuote underlyingQuote = getUnderlyingQuote(quoteService, positionEntry.getSecurity());

      return new PositionTablePositionRowEntry(
            positionTableRowManager,
            positionEntry,
            quote,
            underlyingQuote);
   }

   public static BondPositionTablePositionRowEntry buildBondPositionRowEntry(
         PositionEntry positionEntry,
         BondDetailsService bondDetailsService)
   {
      // Bond rows get neither quotes nor the row manager, only the entry and the bond details
      // service.
      return new BondPositionTablePositionRowEntry(
            positionEntry,
            bondDetailsService);
   }

   public static List<PositionTablePositionRowEntry> buildPositionRowEntries(
         QuoteService quoteService,
         PositionTableRowManager positionTableRowManager,
         List<PositionEntry> positionEntries)
   {
      // Rows keep the input order, one per entry, and an empty input gives an empty list; each
      // entry can cost up to four quote service calls, a peek and a getQuote for each of the two
      // lookups.
      List<PositionTablePositionRowEntry> positionRowEntries = new ArrayList<>();
      for (PositionEntry positionEntry : positionEntries)
      {
         positionRowEntries.add(buildPositionRowEntry(quoteService, positionTableRowManager, positionEntry));
      }

      return positionRowEntries;
   }

   public static WorkingOrderSummaryPositionTableRowEntry buildOrderStatusRowEntry(OrderStatus status)
   {
      return new WorkingOrderSummaryPositionTableRowEntry(status);
   }

   /**
    * Same as the overload above, except that the row manager is also handed to the entry.
    */
   public static WorkingOrderSummaryPositionTableRowEntry buildOrderStatusRowEntry(
         OrderStatus status,
         PositionTableRowManager positionTableRowManager)
   {
      return new WorkingOrderSummaryPositionTableRowEntry(status, positionTableRowManager);
   }

   public static boolean doPositionsRepresentMultipleAccounts(Collection<? extends PositionEntry> positionEntries)
   {
      // An empty collection returns false before any streaming.
      if (CollectionUtil.isEmpty(positionEntries))
      {
         return false;
      }

      // Accounts are compared with equals through distinct. Example: entries from accounts A, A
      // and B give two distinct accounts, so true; three entries all from A give one, so false.
      return positionEntries.stream()
            .map(PositionEntry::getAccount)
            .distinct()
            .count() > 1L;
   }
}
