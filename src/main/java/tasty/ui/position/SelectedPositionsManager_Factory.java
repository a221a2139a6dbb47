/*
 * Dagger factory that builds SelectedPositionsManager through its no-argument constructor.
 */
package tasty.ui.position;

import dagger.internal.Factory;

public final class SelectedPositionsManager_Factory implements Factory<SelectedPositionsManager> {
  @Override
  public SelectedPositionsManager get() {
    return newInstance();
  }

  public static SelectedPositionsManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SelectedPositionsManager newInstance() {
    return new SelectedPositionsManager();
  }

  /**
   * Holder class that lazily creates the single factory instance that create() returns to every
   * caller.
   */
  private static final class InstanceHolder {
    private static final SelectedPositionsManager_Factory INSTANCE = new SelectedPositionsManager_Factory();
  }
}
