/*
 * Tracks securities as they get selected. The constructor registers a selection observer and also
 * records the current selection, and each non-null security is merged into a copy by
 * SymbolSearchManager.addMostRecent before that copy replaces the published array's contents.
 */
package tasty.ui;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Security;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Publishes the recently selected securities, newest first, without repeats and at most
 * {@link SymbolSearchManager#RECENT_SECURITY_LIMIT} of them.
 */
public class RecentSymbolsManager {

    private final BouleArray<Security> recentSecurities = new ArrayProxy<>();

    @Inject
    public RecentSymbolsManager(SelectedSecurityManager selectedSecurityManager) {
        selectedSecurityManager.addObserver(SelectedSecurityManager.Property.selectedSecurity,
                __ -> addRecentSecurity(selectedSecurityManager.getSelectedSecurity()));
        // Seeds the list with the current selection, which is skipped when nothing is selected.
        addRecentSecurity(selectedSecurityManager.getSelectedSecurity());
    }

    private void addRecentSecurity(Security security) {
        // A cleared selection leaves the recents list unchanged.
        if (security == null) {
            return;
        }
        // Edits a copy, so the array changes with a single event.
        List<Security> recents = new ArrayList<>(recentSecurities);
        SymbolSearchManager.addMostRecent(recents, security);
        recentSecurities.setAll(recents);
    }

    /**
     * Returns the same array instance every time, so holders of it see later updates.
     */
    public BouleArray<Security> getRecentSecurities() {
        return recentSecurities;
    }
}
