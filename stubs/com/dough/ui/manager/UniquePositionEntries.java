// Replacement of outside code (the core library's managers): the positions of one underlying across accounts.
package com.dough.ui.manager;

import com.dough.boule.ArrayEvent;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The position entries of one underlying, gathered from the accounts' positions in it that are
 * attached, and following them; the valid ones (still held) follow the entries and their
 * quantities.
 */
public class UniquePositionEntries {
    public static final KeyAccessor<Security, UniquePositionEntries> KEY_ACCESSOR = UniquePositionEntries::getUnderlyingSecurity;
    public static final ArrayProxyMap.Creator<Security, UniquePositionEntries> CREATOR = UniquePositionEntries::new;

    private final Security underlyingSecurity;
    private final ArrayProxy<PositionEntry> entries = new ArrayProxy<>();
    private final ArrayProxy<PositionEntry> validEntries = new ArrayProxy<>();
    private final Observer<ArrayEvent<PositionEntry>> follower = event -> {
        entries.removeAll(event.getRemoved());
        entries.addAll(event.getAdded());
    };
    private final Observer<Event> quantityObserver = event -> updateValidEntries();

    public UniquePositionEntries(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
        entries.addArrayObserver(event -> {
            for (PositionEntry removed : event.getRemoved()) {
                removed.removeObserver(PositionEntry.Property.quantity, quantityObserver);
            }
            for (PositionEntry added : event.getAdded()) {
                added.addObserver(PositionEntry.Property.quantity, quantityObserver);
            }
            updateValidEntries();
        });
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public ArrayProxy<PositionEntry> getEntries() {
        return entries;
    }

    public ArrayProxy<PositionEntry> getValidEntries() {
        return validEntries;
    }

    public void add(PositionEntry entry) {
        entries.add(entry);
    }

    /**
     * Takes in the account's entries in the underlying and follows them.
     */
    public void attach(UnderlyingPositionEntries underlyingPositionEntries) {
        underlyingPositionEntries.getFlattenedEntries().addArrayObserver(follower);
        entries.addAll(underlyingPositionEntries.getFlattenedEntries());
    }

    public void detach(UnderlyingPositionEntries underlyingPositionEntries) {
        underlyingPositionEntries.getFlattenedEntries().removeArrayObserver(follower);
        entries.removeAll(underlyingPositionEntries.getFlattenedEntries());
    }

    private void updateValidEntries() {
        final List<PositionEntry> valid = entries.stream().filter(PositionEntry::isValid).collect(Collectors.toList());
        if (!valid.equals(validEntries)) {
            validEntries.setAll(valid);
        }
    }
}
