// Replacement of outside code (the core library's news client): stand-in of the brokerage
// server's news feed, holding in memory the stories that the host gives it.
package com.dough.news;

import com.dough.trade.model.Security;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tasty.runloop.RunLoop;

public class NewsService {
    private final RunLoop runLoop;
    private final List<NewsItem> items = new CopyOnWriteArrayList<>();

    public NewsService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public void addNews(NewsItem item) {
        items.add(item);
    }

    /**
     * The security's stories, newest first, delivered on a later turn of the loop; a null
     * security has none.
     */
    public WrappedRequestState<List<NewsItem>> fetchNews(Security security) {
        WrappedRequestState<List<NewsItem>> state = new WrappedRequestState<>();
        runLoop.post(() -> {
            List<NewsItem> found = new ArrayList<>();
            for (NewsItem item : items) {
                if (security != null && item.getSymbol().equals(security.getSymbol())) {
                    found.add(item);
                }
            }
            found.sort(Comparator.comparing(NewsItem::getPublishedAt).reversed());
            state.complete(found);
        });
        return state;
    }
}
