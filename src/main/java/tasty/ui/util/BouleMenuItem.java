/*
 * Holds what a menu shows: text, an optional icon and an optional context object. All three are
 * set once in the constructor and read through getters exposed as JavaScript properties.
 * Subclasses add behavior on top, such as the action item's perform().
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;

/**
 * An entry of a menu: its text, an optional icon and an optional context object, such as the
 * action or the entries the item belongs to.
 */
public class BouleMenuItem {

    @NonNull
    private final String text;
    @Nullable
    private final FontIcon icon;
    @Nullable
    private final Object context;

    public BouleMenuItem(@NonNull String text, @Nullable FontIcon icon, @Nullable Object context) {
        this.text = text;
        this.icon = icon;
        this.context = context;
    }

    @JsProperty
    @NonNull
    public String getText() {
        return text;
    }

    @JsProperty
    @Nullable
    public FontIcon getIcon() {
        return icon;
    }

    @JsProperty
    @Nullable
    public Object getContext() {
        return context;
    }

    @Override
    public String toString() {
        // The runtime class name is used, so a subclass prints as its own type, for example
        // BouleMenuActionItem{Save}.
        return getClass().getSimpleName() + "{" + text + "}";
    }
}
