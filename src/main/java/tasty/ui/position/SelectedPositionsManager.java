/*
 * Tracks the position entries selected in the position table, all from one account and one
 * underlying security, with select keeping at most four. toggle on a row routes plain headers,
 * bond rows, group headers and ordinary rows differently. select enforces the account and
 * underlying rule, replaces an entry for the same security and evicts the oldest entry at the
 * limit. selectedPositions and positionMap are updated together by every mutator. While an account
 * is set, an observer on its stock and option lists deselects entries as they are removed, and an
 * array observer recomputes the two size flags after each change.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.trade.model.Account;
import com.dough.trade.model.Position;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;

import dagger.Reusable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;

@Reusable
public class SelectedPositionsManager extends BouleObject implements TearDownable {
    public enum Property implements Key {
        isSizeGreaterThanCloseLimit,
        isSizeGreaterThanRollLimit
    }

    /**
     * CLOSE_COUNT_LIMIT caps the selection in select and selectAllPositions; ROLL_COUNT_LIMIT only
     * feeds the roll-limit flag.
     */
    public static final int CLOSE_COUNT_LIMIT = 4;
    public static final int ROLL_COUNT_LIMIT = 2;

    /**
     * Kept in selection order, oldest first, so index 0 is the entry evicted when the limit is
     * reached.
     */
    private final BouleArray<PositionEntry> selectedPositions = new ArrayProxy<>(CLOSE_COUNT_LIMIT);
    /**
     * Maps each selected security to its entry, so a new entry for a security already selected can
     * find and remove the earlier object even if it is a different instance.
     */
    private final Map<Security, PositionEntry> positionMap = new HashMap<>();
    /**
     * Together with underlingSecurity this is the scope of the current selection; a select outside
     * it resets everything.
     */
    private Account account;
    private Security underlingSecurity;

    private boolean isSizeGreaterThanCloseLimit;
    private boolean isSizeGreaterThanRollLimit;

    /**
     * Runs before entries leave the account's stock or option lists and deselects each removed
     * one, so the selection does not keep positions that no longer exist.
     */
    private final Observer<ArrayEvent<PositionEntry>> arrayBeforeObserver = e -> {
        for (PositionEntry positionEntry : e.toRemovedIterable())
            deselect(positionEntry);
    };
    /**
     * The same wrapper object is added and removed in setAccount, so each removal matches the
     * earlier registration.
     */
    private final WeakObserver<ArrayEvent<PositionEntry>> weakArrayBeforeObserver = new WeakObserver<>(arrayBeforeObserver);

    @Inject
    public SelectedPositionsManager() {
        // Example: with three entries selected, the close flag is false (3 > 4 fails) and the roll
        // flag is true (3 > 2).
        selectedPositions.addArrayObserver(e -> {
            setSizeGreaterThanCloseLimit(selectedPositions.size() > CLOSE_COUNT_LIMIT);
            setSizeGreaterThanRollLimit(selectedPositions.size() > ROLL_COUNT_LIMIT);
        });
    }

    @JsMethod
    public void toggle(@NonNull BasePositionRowEntry positionRowEntry) {
        // Header rows toggle their own state and never change the selection.
        if (positionRowEntry.isHeader()) {
            positionRowEntry.toggle();
            return;
        }

        // Bond rows cannot be selected.
        if (positionRowEntry instanceof BondPositionTablePositionRowEntry)
            return;

        if (positionRowEntry instanceof PositionTableGroupHeaderRowEntry) {
            PositionTableGroupHeaderRowEntry headerEntry = (PositionTableGroupHeaderRowEntry) positionRowEntry;
            // If every entry in the group is already selected, the whole selection is cleared, not
            // only that group's entries; an empty group also counts as all selected.
            boolean isAllSelected = headerEntry.getPositionGroup().getEntries().stream().allMatch(this::contains);
            if (isAllSelected) {
                clear();
            } else {
                selectAllPositions(headerEntry);
            }
        } else {
            PositionEntry positionEntry = positionRowEntry.getPositionEntry();
            // Rows with no entry, or with an invalid one, are ignored.
            if (null != positionEntry && positionEntry.isValid())
                toggle(positionEntry);
        }
    }

    public void toggle(@Nullable PositionEntry positionEntry) {
        if (contains(positionEntry))
            deselect(positionEntry);
        else
            select(positionEntry);
    }

    @JsMethod
    public void selectAllPositions(PositionTableGroupHeaderRowEntry headerEntry) {
        // Clearing first means the selection afterwards holds only this group's entries.
        clear();

        ArrayProxyMap<Security, PositionEntryDelegated> allEntries = headerEntry.getPositionGroup().getEntries();
        // Example: a group of six entries takes only the first four; invalid entries among those
        // are skipped, so fewer than four may end up selected.
        List<PositionEntryDelegated> entries = allEntries.size() > SelectedPositionsManager.CLOSE_COUNT_LIMIT
                ? allEntries.subList(0, SelectedPositionsManager.CLOSE_COUNT_LIMIT)
                : allEntries;

        for (PositionEntryDelegated positionEntryDelegated : entries) {
            if (positionEntryDelegated.isValid())
                select(positionEntryDelegated);
        }
    }

    public void select(@Nullable PositionEntry positionEntry) {
        // Null entries and entries with zero quantity are ignored.
        if (null == positionEntry || positionEntry.getQuantity().isZero()) return;

        // A first selection, or one from another account or underlying, drops the current
        // selection; setAccount also moves the removal observer to the new account.
        if (null == account || !account.equals(positionEntry.getAccount()) || null == underlingSecurity || !underlingSecurity.equals(positionEntry.getUnderlyingSecurity())) {
            selectedPositions.clear();
            positionMap.clear();
            setAccount(positionEntry.getAccount());
            underlingSecurity = positionEntry.getUnderlyingSecurity();
        }

        // Re-selecting a security replaces its old entry and moves it to the newest position.
        if (positionMap.containsKey(positionEntry.getSecurity()))
            selectedPositions.remove(positionMap.remove(positionEntry.getSecurity()));

        // Example: with A, B, C, D selected, selecting E evicts A and leaves B, C, D, E.
        if (selectedPositions.size() == SelectedPositionsManager.CLOSE_COUNT_LIMIT) {
            PositionEntry oldest = selectedPositions.remove(0);
            positionMap.remove(oldest.getSecurity());
        }

        selectedPositions.add(positionEntry);
        positionMap.put(positionEntry.getSecurity(), positionEntry);
    }

    @JsMethod
    public void deselect(@Nullable PositionEntry positionEntry) {
        // When the last entry goes, the account is released and its observers detached; the stale
        // underlying does no harm because a null account makes the next select reset the scope.
        selectedPositions.remove(positionEntry);
        positionMap.remove(positionEntry.getSecurity());
        if (selectedPositions.isEmpty())
            setAccount(null);
    }

    @JsMethod
    public void clear() {
        // Both collections and the account are reset together so that they stay consistent.
        selectedPositions.clear();
        positionMap.clear();
        setAccount(null);
    }

    /**
     * Returns false when nothing is selected.
     */
    public boolean isUnderlyingLikeSelected() {
        for (PositionEntry position : selectedPositions) {
            if (position.isUnderlyingLike())
                return true;
        }
        return false;
    }

    @JsProperty
    @NonNull
    public BouleArray<PositionEntry> getSelectedPositions() {
        return selectedPositions;
    }

    @JsMethod
    public boolean contains(PositionEntry positionEntry) {
        return selectedPositions.contains(positionEntry);
    }

    @JsMethod(name = "containsRow")
    public boolean contains(@Nullable BasePositionRowEntry positionRowEntry) {
        if (null == positionRowEntry || positionRowEntry instanceof PositionTableGroupHeaderRowEntry) return false; //what does it mean to contain a group header? is it all or none?
        return selectedPositions.contains(positionRowEntry.getPositionEntry());
    }

    public boolean isSizeGreaterThanCloseLimit() {
        return isSizeGreaterThanCloseLimit;
    }

    private void setSizeGreaterThanCloseLimit(boolean sizeGreaterThanCloseLimit) {
        // Returns early when the value is unchanged, so no event fires on every array change.
        if (isSizeGreaterThanCloseLimit == sizeGreaterThanCloseLimit) return;
        ChangeEvent changeEvent = willTrigger(Property.isSizeGreaterThanCloseLimit, isSizeGreaterThanCloseLimit, sizeGreaterThanCloseLimit);
        isSizeGreaterThanCloseLimit = sizeGreaterThanCloseLimit;
        trigger(changeEvent);
    }

    public boolean isSizeGreaterThanRollLimit() {
        return isSizeGreaterThanRollLimit;
    }

    private void setSizeGreaterThanRollLimit(boolean sizeGreaterThanRollLimit) {
        if (isSizeGreaterThanRollLimit == sizeGreaterThanRollLimit) return;
        ChangeEvent changeEvent = willTrigger(Property.isSizeGreaterThanRollLimit, isSizeGreaterThanRollLimit, sizeGreaterThanRollLimit);
        isSizeGreaterThanRollLimit = sizeGreaterThanRollLimit;
        trigger(changeEvent);
    }

    /**
     * Detaches the observer from the old account's stock and option lists before attaching it to
     * the new account's; either account may be null. Only those two lists are watched.
     */
    private void setAccount(Account account) {
        if (null != this.account) {
            Position position = this.account.getPosition();
            position.getStocks().removeArrayBeforeObserver(weakArrayBeforeObserver);
            position.getOptions().removeArrayBeforeObserver(weakArrayBeforeObserver);
        }
        this.account = account;
        if (null != this.account) {
            Position position = this.account.getPosition();
            position.getStocks().addArrayBeforeObserver(weakArrayBeforeObserver);
            position.getOptions().addArrayBeforeObserver(weakArrayBeforeObserver);
        }
    }
}
