package tasty.ui.boule;

/**
 * A field that writes into a plain view adapter.
 */
public interface UiBouleField<T> extends UiBouleBaseField<UiViewAdapter, T> {
}
