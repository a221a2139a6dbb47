/*
 * Keeps one SummaryPositionStatistics for an underlying security current. The constructor
 * registers with the account statistics update manager, and every event from it reruns
 * CalcStats.update over the current position entries and groups. Callers supply those lists
 * through the setters: new entries also retarget the security used for formatting, and new groups
 * override cost per quantity at once. The last price returned by each update is carried into the
 * next one. tearDown must be called to unregister from the manager.
 */
package tasty.ui.position;

import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import java.util.List;

public class PositionRowEntryStatsUpdater implements TearDownable
{
   /**
    * The lambda is kept in its own field so the WeakObserver registered below wraps an observer
    * that lives as long as this updater.
    */
   private final Observer<Event> accountStatsComputedObserver = event -> calculateStats();
   private final WeakObserver<Event> weakAccountStatsComputedObserver = new WeakObserver<>(accountStatsComputedObserver);
   private final Security underlyingSecurity;
   private final SummaryPositionStatistics summaryPositionStatistics;

   private List<PositionEntry> positionEntries;
   private List<PositionGroup> positionGroups;
   /**
    * NaN marks that no previous price is known; calculateStats stores whatever price
    * CalcStats.update returns and passes it to the next update.
    */
   private double previousLastPrice = Double.NaN;
   private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;

   public PositionRowEntryStatsUpdater(AccountStatisticsUpdateManager accountStatisticsUpdateManager, Security underlyingSecurity)
   {
      this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
      this.underlyingSecurity = underlyingSecurity;
      this.summaryPositionStatistics = new SummaryPositionStatistics(underlyingSecurity);
      accountStatisticsUpdateManager.addObserver(weakAccountStatsComputedObserver);
   }

   public SummaryPositionStatistics getSummaryPositionStatistics()
   {
      return summaryPositionStatistics;
   }

   @Override
   public void tearDown()
   {
      accountStatisticsUpdateManager.removeObserver(weakAccountStatsComputedObserver);
   }

   private void calculateStats()
   {
      // If an event arrives before the setters have run, positionEntries and positionGroups are
      // still null and are passed to CalcStats.update as null.
      previousLastPrice = CalcStats.update(
            previousLastPrice,
            positionEntries,
            summaryPositionStatistics,
            accountStatisticsUpdateManager,
            positionGroups);
   }

   public List<PositionEntry> getPositionEntries()
   {
      return positionEntries;
   }

   public void setPositionEntries(List<PositionEntry> positionEntries)
   {
      // `previousLastPrice` is only reset when the new `positionEntries` differ in content or quantity
      // from the current ones.
      if (!SecurityEntriesUtil.isSameContentAndQuantity(this.positionEntries, positionEntries))
      {
         // Example: replacing two entries with the same two at the same quantities keeps the
         // stored price, but changing one quantity resets it to NaN before the next update.
         previousLastPrice = Double.NaN;
      }
      this.positionEntries = positionEntries;

      // The formatting security is recomputed on every call, even when the reset above was
      // skipped.
      Security targetSecurityForFormatting = PositionTableRowManager.determineTargetSecurityForFormatting(
            positionEntries,
            underlyingSecurity);
      summaryPositionStatistics.setSecurity(targetSecurityForFormatting);
   }

   public void setPositionGroups(List<PositionGroup> positionGroups)
   {
      this.positionGroups = positionGroups;
      // Cost per quantity is overridden immediately, without waiting for the next account
      // statistics event.
      CalcStats.overrideCostPerQuantity(summaryPositionStatistics, positionGroups);
   }
}
