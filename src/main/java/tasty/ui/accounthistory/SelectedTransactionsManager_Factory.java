/*
 * Dagger factory for SelectedTransactionsManager, which has no dependencies. create returns one
 * shared factory held in a lazily initialised holder class, while get and newInstance construct a
 * new manager on every call.
 */
package tasty.ui.accounthistory;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SelectedTransactionsManager_Factory implements Factory<SelectedTransactionsManager> {
  @Override
  public SelectedTransactionsManager get() {
    return newInstance();
  }

  public static SelectedTransactionsManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SelectedTransactionsManager newInstance() {
    return new SelectedTransactionsManager();
  }

  private static final class InstanceHolder {
    private static final SelectedTransactionsManager_Factory INSTANCE = new SelectedTransactionsManager_Factory();
  }
}
