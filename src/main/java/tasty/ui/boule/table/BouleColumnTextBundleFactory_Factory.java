/*
 * Dagger factory for the text bundle factory. get and newInstance build a new instance on each
 * call, while create hands out one shared factory kept in a nested holder class.
 */
package tasty.ui.boule.table;

import dagger.internal.Factory;

public final class BouleColumnTextBundleFactory_Factory implements Factory<BouleColumnTextBundleFactory> {
  @Override
  public BouleColumnTextBundleFactory get() {
    return newInstance();
  }

  public static BouleColumnTextBundleFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BouleColumnTextBundleFactory newInstance() {
    return new BouleColumnTextBundleFactory();
  }

  private static final class InstanceHolder {
    private static final BouleColumnTextBundleFactory_Factory INSTANCE = new BouleColumnTextBundleFactory_Factory();
  }
}
