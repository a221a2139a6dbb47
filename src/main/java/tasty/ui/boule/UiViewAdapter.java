/*
 * Minimal view contract; update may pass it null text.
 */
package tasty.ui.boule;

/**
 * The view a field writes its text into.
 */
@FunctionalInterface
public interface UiViewAdapter {
    void setText(CharSequence text);
}
