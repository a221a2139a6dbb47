/*
 * Keeps the news list for the selected security and reloads it from the news service, exposing the
 * items and a loading flag as observable properties. A selection change cancels any pending
 * throttled reload and fetches at once, while refreshNews goes through the run-loop throttle. Each
 * fetch bumps a generation counter, and only the reply whose generation is still current may fill
 * the list or clear loading.
 */
package tasty.ui.news;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.news.NewsItem;
import com.dough.news.NewsService;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@Reusable
public class NewsManager extends BouleObject {
    public static final int DEFAULT_NUM_ITEMS = 10;

    public enum Property implements Key {
        selectedSecurity,
        loading,
    }

    private final BouleProperty<Security> selectedSecurity = new BouleProperty<>(this, Property.selectedSecurity);
    private final BouleBooleanProperty loading = new BouleBooleanProperty(this, Property.loading);

    private final ArrayProxy<NewsItem> newsItems = new ArrayProxy<>(DEFAULT_NUM_ITEMS);

    private final NewsService newsService;
    private final Throttle newsItemThrottle;
    /**
     * Incremented by each fetch; callbacks compare their captured value against it to tell whether
     * a newer fetch has started since.
     */
    private int fetchGeneration;

    @Inject
    public NewsManager(RunLoop runLoop, NewsService newsService) {
        this.newsService = newsService;
        this.newsItemThrottle = runLoop.throttle(1000L, this::fetchNewsItems);

        // A new selection drops any pending throttled refresh and fetches right away.
        selectedSecurity.addSimpleListener(security -> {
            newsItemThrottle.cancel();
            fetchNewsItems();
        });
    }

    private void fetchNewsItems() {
        setLoading(true);
        newsItems.clear();
        // Example: fetch A takes generation 1, then a selection change starts fetch B as 2; when
        // A's items arrive 1 != 2, so they are dropped and loading stays true until B answers.
        final int generation = ++fetchGeneration;
        newsService.fetchNews(getSelectedSecurity()).thenAccept(items -> {
            if (generation != fetchGeneration) {
                return;
            }
            newsItems.setAll(items);
            setLoading(false);
        }).onError(ignored -> {
            if (generation == fetchGeneration) {
                setLoading(false);
            }
        });
    }

    public void refreshNews() {
        // Runs fetchNewsItems through the throttle instead of directly; a later selection change
        // cancels this pending run.
        newsItemThrottle.schedule();
    }

    public boolean isLoading() {
        return loading.getValue();
    }

    public BouleBooleanReadOnlyProperty loadingProperty() {
        return loading.getReadOnlyProperty();
    }

    private void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public Security getSelectedSecurity() {
        return selectedSecurity.get();
    }

    public void setSelectedSecurity(Security selectedSecurity) {
        this.selectedSecurity.set(selectedSecurity);
    }

    public BouleProperty<Security> selectedSecurityProperty() {
        return selectedSecurity;
    }

    public BouleArray<NewsItem> getNewsItems() {
        return newsItems;
    }
}
