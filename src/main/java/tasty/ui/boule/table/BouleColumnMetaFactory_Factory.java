/*
 * Creates BouleColumnMetaFactory instances for Dagger injection, from providers of its two
 * dependencies.
 */
package tasty.ui.boule.table;

import dagger.internal.Factory;

import java.util.function.ToDoubleFunction;

import javax.inject.Provider;

import tasty.ui.util.WidthSize;

public final class BouleColumnMetaFactory_Factory implements Factory<BouleColumnMetaFactory> {
  private final Provider<ToDoubleFunction<WidthSize>> platformWidthGetterProvider;

  private final Provider<BouleColumnTextBundleFactory> bundleFactoryProvider;

  public BouleColumnMetaFactory_Factory(
      Provider<ToDoubleFunction<WidthSize>> platformWidthGetterProvider,
      Provider<BouleColumnTextBundleFactory> bundleFactoryProvider) {
    this.platformWidthGetterProvider = platformWidthGetterProvider;
    this.bundleFactoryProvider = bundleFactoryProvider;
  }

  /**
   * Each call asks both providers for a value and builds a new factory, so nothing is cached here.
   */
  @Override
  public BouleColumnMetaFactory get() {
    return newInstance(
        platformWidthGetterProvider.get(), bundleFactoryProvider.get());
  }

  /**
   * Only stores the providers; no dependency is fetched until get is called.
   */
  public static BouleColumnMetaFactory_Factory create(
      Provider<ToDoubleFunction<WidthSize>> platformWidthGetterProvider,
      Provider<BouleColumnTextBundleFactory> bundleFactoryProvider) {
    return new BouleColumnMetaFactory_Factory(
        platformWidthGetterProvider, bundleFactoryProvider);
  }

  /**
   * Builds a factory directly from ready dependencies, without going through the providers.
   */
  public static BouleColumnMetaFactory newInstance(
      ToDoubleFunction<WidthSize> platformWidthGetter, BouleColumnTextBundleFactory bundleFactory) {
    return new BouleColumnMetaFactory(platformWidthGetter, bundleFactory);
  }
}
