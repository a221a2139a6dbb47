/*
 * Tracks which items of a list are selected, supporting single toggles, bulk select and deselect,
 * and shift-style range picks. The selection is stored in selectedBackingList and exposed through
 * the selectedItems proxy that callers and subclasses read and listen to. Range picking works
 * against allItems, so setAllItems must be called first; select records the range anchor, and each
 * later selectRangeItem replaces the previous range between that anchor and the new end item.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;

public class SelectedManager<T extends Bouleable> {

    /**
     * Owned here and wrapped by selectedItems; every mutation goes through the proxy so that it,
     * not this list, raises change notifications.
     */
    protected final ArrayList<T> selectedBackingList = new ArrayList<>();
    protected final BouleArray<T> selectedItems = new ArrayProxy<>(selectedBackingList);
    /**
     * Starts empty, so a range pick before setAllItems finds no indexes to work with.
     */
    private List<T> allItems = Collections.emptyList();
    /**
     * Anchor of a range pick; select sets it and clears endItemRange, so the next range starts
     * from the last item picked singly.
     */
    private T startItemRange;
    private T endItemRange;

    /**
     * Returns the new state of the item, true when it ended up selected.
     */
    @JsMethod
    public boolean toggle(T item) {
        if (contains(item)) {
            deselect(item);
            return false;
        } else {
            select(item);
            return true;
        }
    }

    /**
     * Adding is skipped for an item already present, so the selection never holds duplicates.
     */
    public void select(T item) {
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
        this.startItemRange = item;
        this.endItemRange = null;
    }

    public void deselect(T item) {
        selectedItems.remove(item);
    }

    public void selectAll(List<T> items) {
        for (T item : items) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
    }

    public void deselectAll(List<T> items) {
        selectedItems.removeAll(items);
    }

    public void toggleAll(List<T> items) {
        if (!CollectionUtil.isPresent(items)) {
            return;
        }
        for (T item : items) {
            toggle(item);
        }
    }

    /**
     * The first range pick with no anchor acts like a plain select; later picks extend from the
     * anchor.
     */
    public void selectRangeItem(T item) {
        if (null == item) {
            return;
        }
        if (null == startItemRange) {
            startItemRange = item;
            select(item);
        } else {
            updateEndItemRange(item);
        }
    }

    /**
     * The previous range is removed before the new one is added, so moving the end shrinks as well
     * as grows the range. Example with allItems [a,b,c,d,e] and anchor b: picking d selects b..d;
     * then picking a removes b..d and selects a..b.
     */
    private void updateEndItemRange(T item) {
        if (null != this.endItemRange) {
            deselectRange();
        }
        this.endItemRange = item;
        selectRange();
    }

    /**
     * Both anchors must be present in allItems; indexOf returns -1 for a missing one and subList
     * would then throw. Ordering the two indexes lets the end lie before the anchor.
     */
    private void selectRange() {
        int startItemIndex = this.allItems.indexOf(startItemRange);
        int endItemIndex = this.allItems.indexOf(endItemRange);
        int firstIndex, lastIndex;
        if (startItemIndex < endItemIndex) {
            firstIndex = startItemIndex;
            lastIndex = endItemIndex;
        } else {
            lastIndex = startItemIndex;
            firstIndex = endItemIndex;
        }
        List<T> range = this.allItems.subList(firstIndex, lastIndex + 1);
        for (T item : range) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
    }

    /**
     * Removes every item in the span, including ones that were selected separately before the
     * range was drawn.
     */
    private void deselectRange() {
        if (CollectionUtil.isEmpty(this.allItems)) {
            return;
        }
        int startItemIndex = this.allItems.indexOf(startItemRange);
        int endItemIndex = this.allItems.indexOf(endItemRange);
        int firstIndex, lastIndex;
        if (startItemIndex < endItemIndex) {
            firstIndex = startItemIndex;
            lastIndex = endItemIndex;
        } else {
            lastIndex = startItemIndex;
            firstIndex = endItemIndex;
        }
        selectedItems.removeAll(this.allItems.subList(firstIndex, lastIndex + 1));
    }

    /**
     * Also releases spare capacity in the backing list and forgets both range anchors.
     */
    public void clear() {
        selectedItems.clear();
        selectedBackingList.trimToSize();
        startItemRange = null;
        endItemRange = null;
    }

    public boolean isEmpty() {
        return selectedItems.isEmpty();
    }

    @JsProperty
    public BouleArray<T> getSelectedItems() {
        return selectedItems;
    }

    public boolean contains(T item) {
        if (null == item) {
            return false;
        }
        return selectedItems.contains(item);
    }

    public List<T> getAllItems() {
        return allItems;
    }

    /**
     * Replacing the list clears the current selection first, since old anchors and items may not
     * exist in the new list.
     */
    public void setAllItems(List<T> allItems) {
        this.clear();
        this.allItems = allItems;
    }

    public T getStartItemRange() {
        return startItemRange;
    }

    public T getEndItemRange() {
        return endItemRange;
    }
}
