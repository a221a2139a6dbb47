/*
 * Indexes position row managers two ways, by security and by their header row, so table code can
 * find a manager from either one. put and remove update both maps together, and remove also tears
 * the manager down.
 */
package tasty.ui.position;

import com.dough.trade.model.Security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tasty.ui.position.model.PositionTableUniqueRowEntry;

public class PositionTableRowManagerMap {
    /** Map from security to position row manager. */
    private final Map<Security, PositionTableRowManager> rowManagerMap = new HashMap<>();
    /** Map from header to position row manager. */
    private final Map<PositionTableUniqueRowEntry, PositionTableRowManager> headerMap = new HashMap<>();

    /**
     * The header is read from the manager so the header index matches the row that manager shows.
     */
    public void put(Security security, PositionTableRowManager rowManager) {
        rowManagerMap.put(security, rowManager);
        headerMap.put(rowManager.getHeader(), rowManager);
    }

    /**
     * Precondition: a manager is stored for this security, since its header is read right away.
     * The manager is torn down before it is returned, so callers should not reuse it.
     */
    public PositionTableRowManager remove(Security security) {
        PositionTableRowManager rowManager = rowManagerMap.remove(security);
        headerMap.remove(rowManager.getHeader());
        rowManager.tearDown();
        return rowManager;
    }

    /**
     * Live view of the map values; entries put or removed later show through.
     */
    public Collection<PositionTableRowManager> getManagers() {
        return rowManagerMap.values();
    }

    /**
     * Copy of the header keys in hash-map order, so callers can change the list without touching
     * the index.
     */
    public List<PositionTableUniqueRowEntry> getHeadersCopy() {
        return new ArrayList<>(headerMap.keySet());
    }

    public PositionTableRowManager findByHeader(PositionTableUniqueRowEntry header) {
        return headerMap.get(header);
    }
}
