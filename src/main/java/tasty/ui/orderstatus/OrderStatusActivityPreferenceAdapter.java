/*
 * Keeps the days-back choice and the visual state filter of an OrderStatusPaginationManager in
 * step with the session's ActivityPreferences. Attaching a manager copies the stored preferences
 * into its filters and starts listening to them. A change to daysBack or to the status filter
 * schedules savePreferences through the AsyncTaskService, and that call writes the filters back.
 * Loading and saving both do nothing while the session has no activity preferences.
 */
package tasty.ui.orderstatus;

import com.dough.net.AppSession;
import com.dough.preference.ui.ActivityPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderStatusState;
import com.dough.util.AsyncTaskService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class OrderStatusActivityPreferenceAdapter {
  private final AppSession appSession;
  private final RunLoopUpdater preferenceUpdater;
  private OrderStatusPaginationManager orderStatusPaginationManager;

  @Inject
  public OrderStatusActivityPreferenceAdapter(
      AsyncTaskService asyncTaskService, AppSession appSession) {
    this.appSession = appSession;
    // Filter changes do not save right away; they go through a task created by createScheduleOnce
    // that runs savePreferences later.
    preferenceUpdater =
        RunLoopUpdater.wrap(asyncTaskService.createScheduleOnce(this::savePreferences));
  }

  public void setOrderStatusPaginationManager(
      OrderStatusPaginationManager orderStatusPaginationManager) {

    // The pending save is cancelled before the field is reassigned, because savePreferences reads
    // the field when it runs. A save queued for the old manager would otherwise run against the
    // new one, or against null when the manager is cleared.
    if (null != this.orderStatusPaginationManager) {
      this.preferenceUpdater
          .off(
              this.orderStatusPaginationManager.getInputFilter(),
              OrderStatusInputFilter.Property.daysBack)
          .off(this.orderStatusPaginationManager.getStatusFilter());
      preferenceUpdater.cancel();
    }
    this.orderStatusPaginationManager = orderStatusPaginationManager;
    if (null != this.orderStatusPaginationManager) {
      this.preferenceUpdater
          .on(
              orderStatusPaginationManager.getInputFilter(),
              OrderStatusInputFilter.Property.daysBack)
          .on(orderStatusPaginationManager.getStatusFilter());
      loadPreferences();
    }
  }

  public OrderStatusPaginationManager getOrderStatusPaginationManager() {
    return this.orderStatusPaginationManager;
  }

  protected void loadPreferences() {
    ActivityPreferences activityPreferences = this.appSession.getActivityPreferences();
    if (activityPreferences == null) return;
    // Assumes a manager is attached; setOrderStatusPaginationManager calls this only after
    // assigning a non-null manager.
    OrderStatusInputFilter inputFilter = this.orderStatusPaginationManager.getInputFilter();
    inputFilter.setDaysBack(activityPreferences.getDaysBackOption());

    List<OrderStatusState> states = activityPreferences.getOrderStatusStateList();
    // Stored raw states are collapsed into a set, so duplicates are dropped before they are mapped
    // to visual states.
    Set<OrderStatusState> orderStatusStates = new HashSet<>(states);
    OrderStatusStateFilter statusFilter = this.orderStatusPaginationManager.getStatusFilter();
    statusFilter.setVisualStates(VisualOrderStatusState.getFrom(orderStatusStates));
  }

  protected void savePreferences() {
    ActivityPreferences activityPreferences = this.appSession.getActivityPreferences();
    if (activityPreferences == null) return;
    OrderStatusInputFilter inputFilter = this.orderStatusPaginationManager.getInputFilter();
    activityPreferences.setDaysBackOption(inputFilter.getDaysBack());

    OrderStatusStateFilter statusFilter = this.orderStatusPaginationManager.getStatusFilter();
    // Each visual state expands to its raw states; the set merges states shared by several visual
    // states, so each one is stored once.
    Set<OrderStatusState> states = new HashSet<>();
    for (VisualOrderStatusState visualOrderStatusState : statusFilter.getVisualStates()) {
      states.addAll(visualOrderStatusState.getOrderStatusStates());
    }
    OrderStatusState[] orderStatusStates =
        states.toArray(new OrderStatusState[states.size()]);
    activityPreferences.setOrderStatusStates(orderStatusStates);
  }
}
