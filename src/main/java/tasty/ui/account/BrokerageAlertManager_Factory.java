/*
 * Supplies BrokerageAlertManager instances: create returns one shared factory from a lazily
 * initialized holder class, while each get or newInstance call constructs a fresh manager with no
 * dependencies.
 */
package tasty.ui.account;

import dagger.internal.Factory;

public final class BrokerageAlertManager_Factory implements Factory<BrokerageAlertManager> {
  @Override
  public BrokerageAlertManager get() {
    return newInstance();
  }

  public static BrokerageAlertManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BrokerageAlertManager newInstance() {
    return new BrokerageAlertManager();
  }

  private static final class InstanceHolder {
    private static final BrokerageAlertManager_Factory INSTANCE = new BrokerageAlertManager_Factory();
  }
}
