/*
 * A menu entry that holds child menu entries, kept in a growable list so that items can be
 * appended after construction. The factory methods fill in null for an icon or context that is not
 * given. The annotated members are exposed to JavaScript through JsInterop.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;

public class BouleMenuGroup extends BouleMenuItem implements Iterable<BouleMenuItem> {

    @NonNull
    private final List<BouleMenuItem> items;

    @NonNull
    public static BouleMenuGroup create(@NonNull String text, @NonNull BouleMenuItem... items) {
        return new BouleMenuGroup(text, null, null/*context*/, items);
    }

    @NonNull
    public static BouleMenuGroup create(@NonNull String text, @NonNull FontIcon icon, @NonNull BouleMenuItem... items) {
        return new BouleMenuGroup(text, icon, null/*context*/, items);
    }

    @NonNull
    public static BouleMenuGroup create(@NonNull String text, @NonNull Object context, @NonNull BouleMenuItem... items) {
        return new BouleMenuGroup(text, null, context, items);
    }

    @JsMethod
    @NonNull
    public static BouleMenuGroup create(@NonNull String text, @NonNull FontIcon icon, @NonNull Object context, @NonNull BouleMenuItem... items) {
        return new BouleMenuGroup(text, icon, context, items);
    }

    protected BouleMenuGroup(@NonNull String text, @Nullable FontIcon icon, @Nullable Object context, @NonNull BouleMenuItem... items) {
        super(text, icon, context);
        // Arrays.asList is fixed-size and backed by the varargs array, so the items are copied
        // into an ArrayList to let add and addAll append.
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the group itself.
     */
    @JsProperty
    @NonNull
    public List<BouleMenuItem> getItems() {
        return items;
    }

    @JsProperty
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * The group itself is not added to its own items, so a direct self-add changes nothing.
     */
    public BouleMenuGroup add(BouleMenuItem item) {
        if (item == this) return this;
        items.add(item);
        return this;
    }

    /**
     * Each item goes through add, so the self-check applies to every element.
     */
    public BouleMenuGroup addAll(BouleMenuItem... items) {
        for (var item : items) {
            add(item);
        }
        return this;
    }

    @NonNull
    @Override
    public Iterator<BouleMenuItem> iterator() {
        return items.iterator();
    }
}
