/*
 * Dagger factory that builds PositionTableState through its no-argument constructor.
 */
package tasty.ui.position;

import dagger.internal.Factory;

public final class PositionTableState_Factory implements Factory<PositionTableState> {
  @Override
  public PositionTableState get() {
    return newInstance();
  }

  public static PositionTableState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PositionTableState newInstance() {
    return new PositionTableState();
  }

  /**
   * Holder class that creates the single factory instance only when create() is first called.
   */
  private static final class InstanceHolder {
    private static final PositionTableState_Factory INSTANCE = new PositionTableState_Factory();
  }
}
