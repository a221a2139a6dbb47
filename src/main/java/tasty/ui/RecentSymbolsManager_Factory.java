/*
 * Dagger factory for RecentSymbolsManager: get resolves the SelectedSecurityManager from its
 * provider on each call and passes it to the constructor through newInstance, and create builds
 * the factory itself from that provider.
 */
package tasty.ui;

import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class RecentSymbolsManager_Factory implements Factory<RecentSymbolsManager> {
  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  public RecentSymbolsManager_Factory(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
  }

  @Override
  public RecentSymbolsManager get() {
    return newInstance(selectedSecurityManagerProvider.get());
  }

  public static RecentSymbolsManager_Factory create(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    return new RecentSymbolsManager_Factory(selectedSecurityManagerProvider);
  }

  /**
   * Builds directly from a value already resolved, skipping the provider.
   */
  public static RecentSymbolsManager newInstance(SelectedSecurityManager selectedSecurityManager) {
    return new RecentSymbolsManager(selectedSecurityManager);
  }
}
