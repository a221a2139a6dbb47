/*
 * Builds NewsManager instances for Dagger, taking a RunLoop and a NewsService from their providers
 * when get is called, or directly through the static newInstance.
 */
package tasty.ui.news;

import com.dough.news.NewsService;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class NewsManager_Factory implements Factory<NewsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<NewsService> newsServiceProvider;

  public NewsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<NewsService> newsServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.newsServiceProvider = newsServiceProvider;
  }

  @Override
  public NewsManager get() {
    // Each call reads both providers again and constructs a new NewsManager, so nothing is cached
    // here.
    return newInstance(runLoopProvider.get(), newsServiceProvider.get());
  }

  public static NewsManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<NewsService> newsServiceProvider) {
    return new NewsManager_Factory(runLoopProvider, newsServiceProvider);
  }

  public static NewsManager newInstance(RunLoop runLoop, NewsService newsService) {
    return new NewsManager(runLoop, newsService);
  }
}
