/*
 * Built by injection from the run loop, app session and pairs watchlist service. The constructor
 * keeps none of them, so an instance holds no state.
 */
package tasty.ui.orderentry.complex;

import com.dough.net.AppSession;
import com.dough.tw.service.TwPairsWatchlistService;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

/**
 * The pairs ticket's lists of saved equations. The ticket is handed one; nothing calls it yet.
 */
public class PairsTradingEquationListsManager {
    @Inject
    public PairsTradingEquationListsManager(RunLoop runLoop, AppSession appSession,
            TwPairsWatchlistService twPairsWatchlistService) {
    }
}
