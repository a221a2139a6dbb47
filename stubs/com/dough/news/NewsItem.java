// Replacement of outside code (the core library's news model): one news story.
package com.dough.news;

import java.util.Date;

public class NewsItem {
    private final String symbol;
    private final String headline;
    private final Date publishedAt;

    public NewsItem(String symbol, String headline, Date publishedAt) {
        this.symbol = symbol;
        this.headline = headline;
        this.publishedAt = publishedAt;
    }

    public String getSymbol() {
        return symbol;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    @Override
    public String toString() {
        return symbol + ": " + headline;
    }
}
