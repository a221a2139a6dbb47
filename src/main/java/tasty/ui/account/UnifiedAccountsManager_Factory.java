/*
 * Builds UnifiedAccountsManager instances for dependency injection. It stores one Provider per
 * constructor dependency. get draws a value from each provider and passes them to newInstance,
 * which calls the constructor with the same arguments in the same order.
 */
package tasty.ui.account;

import com.dough.net.AppSession;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

public final class UnifiedAccountsManager_Factory implements Factory<UnifiedAccountsManager> {
  /**
   * One provider per constructor parameter, in the constructor's order; a new dependency of
   * UnifiedAccountsManager needs a field here, a parameter in the constructor, create and
   * newInstance, and an argument in get.
   */
  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;
  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;
  private final Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider;
  private final Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider;
  private final Provider<BrokerageAlertManager> brokerageAlertManagerProvider;
  private final Provider<AppSession> appSessionProvider;
  private final Provider<AppTwSession> appTwSessionProvider;
  private final Provider<RunLoop> runLoopProvider;

  public UnifiedAccountsManager_Factory(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider,
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<BrokerageAlertManager> brokerageAlertManagerProvider,
      Provider<AppSession> appSessionProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<RunLoop> runLoopProvider) {
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.positionEntriesMapManagerProvider = positionEntriesMapManagerProvider;
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
    this.brokerageAlertManagerProvider = brokerageAlertManagerProvider;
    this.appSessionProvider = appSessionProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public UnifiedAccountsManager get() {
    return newInstance(
        selectedAccountsManagerProvider.get(),
        selectedSecurityManagerProvider.get(),
        positionEntriesMapManagerProvider.get(),
        orderStatusesManagerProvider.get(),
        brokerageAlertManagerProvider.get(),
        appSessionProvider.get(),
        appTwSessionProvider.get(),
        runLoopProvider.get());
  }

  /**
   * Static entry point that only stores the providers; nothing is built until get is called.
   */
  public static UnifiedAccountsManager_Factory create(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider,
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<BrokerageAlertManager> brokerageAlertManagerProvider,
      Provider<AppSession> appSessionProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<RunLoop> runLoopProvider) {
    return new UnifiedAccountsManager_Factory(
        selectedAccountsManagerProvider,
        selectedSecurityManagerProvider,
        positionEntriesMapManagerProvider,
        orderStatusesManagerProvider,
        brokerageAlertManagerProvider,
        appSessionProvider,
        appTwSessionProvider,
        runLoopProvider);
  }

  /**
   * Builds a manager from ready dependencies without going through providers. The argument order
   * must match the constructor, which takes selectedSecurityManager second, ahead of the two
   * underlying managers.
   */
  public static UnifiedAccountsManager newInstance(
      SelectedAccountsManager selectedAccountsManager,
      SelectedSecurityManager selectedSecurityManager,
      UnderlyingPositionEntriesMapManager positionEntriesMapManager,
      UnderlyingOrderStatusesManager orderStatusesManager,
      BrokerageAlertManager brokerageAlertManager,
      AppSession appSession,
      AppTwSession appTwSession,
      RunLoop runLoop) {
    return new UnifiedAccountsManager(
        selectedAccountsManager,
        selectedSecurityManager,
        positionEntriesMapManager,
        orderStatusesManager,
        brokerageAlertManager,
        appSession,
        appTwSession,
        runLoop);
  }
}
