// Replacement of outside code (the core library's session): stand-in of the host's signed-in session.
package com.dough.tw.net;

import com.dough.trade.model.TradeSession;

/**
 * The trading session with what the signed-in customer may trade; futures are off until the host
 * enables them.
 */
public class AppTwSession extends TradeSession {
    private boolean futuresEnabled;

    public boolean isFuturesEnabled() {
        return futuresEnabled;
    }

    public void setFuturesEnabled(boolean futuresEnabled) {
        this.futuresEnabled = futuresEnabled;
    }
}
