/*
 * Returned by every subscribe; an empty lambda stands for no registration.
 */
package tasty.ui.boule;

/**
 * Undoes what a field's subscribe registered.
 */
@FunctionalInterface
public interface UiUnsubscriber {
    void unsubscribe();
}
