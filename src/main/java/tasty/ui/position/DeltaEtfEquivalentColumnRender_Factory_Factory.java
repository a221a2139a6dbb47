/*
 * Implements Dagger's Factory for DeltaEtfEquivalentColumnRender.Factory, reading the run loop and
 * app session from providers.
 */
package tasty.ui.position;

import com.dough.net.AppSession;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class DeltaEtfEquivalentColumnRender_Factory_Factory implements Factory<DeltaEtfEquivalentColumnRender.Factory> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  public DeltaEtfEquivalentColumnRender_Factory_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
  }

  @Override
  public DeltaEtfEquivalentColumnRender.Factory get() {
    return newInstance(runLoopProvider.get(), appSessionProvider.get());
  }

  public static DeltaEtfEquivalentColumnRender_Factory_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<AppSession> appSessionProvider) {
    return new DeltaEtfEquivalentColumnRender_Factory_Factory(runLoopProvider, appSessionProvider);
  }

  /**
   * Direct construction path, used by get and usable without providers.
   */
  public static DeltaEtfEquivalentColumnRender.Factory newInstance(RunLoop runLoop,
      AppSession appSession) {
    return new DeltaEtfEquivalentColumnRender.Factory(runLoop, appSession);
  }
}
