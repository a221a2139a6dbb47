/*
 * Binds one Bouleable source and one field to a view adapter, keeping at most one live
 * subscription and re-rendering when changes arrive. setSource and setField release the current
 * subscription and subscribe again with the new pair. If either the source or the field is
 * missing, the view gets defaultValue instead. Change events do not render directly: they schedule
 * doUpdate through the ScheduleOnce on the run loop. tearDown clears both source and field,
 * cancels pending work and drops the subscription.
 */
package tasty.ui.boule;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;

import java.util.function.Consumer;

import jsinterop.annotations.JsConstructor;
import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsOptional;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

/**
 * A subscriber that monitors changes in a set field of a bouleable
 */
@SuppressWarnings("unchecked")
public class UiBouleRenderer<V extends UiViewAdapter, T extends Bouleable> implements TearDownable {
    private final ScheduleOnce updateScheduler;
    private final Observer<ChangeEvent> updateObserver;
    /**
     * The renderer holds updateObserver strongly in a field and hands only this wrapper to
     * subscriptions.
     */
    private final WeakObserver<ChangeEvent> weakUpdateObserver;

    private final V viewAdapter;

    private final String defaultValue;

    private T source;
    private UiBouleBaseField<? super V, ? super T> field;
    private UiUnsubscriber unsubscriber = null;

    /**
     * The lambda acts as the view adapter, converting each text value to a String (null passes
     * through) for the setter. Because the source is still null, setField immediately calls setter
     * with defaultValue.
     */
    public static <T extends Bouleable> UiBouleRenderer<UiViewAdapter, T> withStringSetter(
            RunLoop runLoop,
            UiBouleBaseField<? super UiViewAdapter, ? super T> field,
            Consumer<String> setter,
            String defaultValue
    ) {
        final UiBouleRenderer<UiViewAdapter, T> render = new UiBouleRenderer<>(
                runLoop,
                chars -> setter.accept(null == chars ? null : chars.toString()),
                defaultValue
        );
        render.setField(field);
        return render;
    }

    public UiBouleRenderer(RunLoop runLoop, V viewAdapter) {
        this(runLoop, viewAdapter, null);
    }

    /**
     * @param runLoop The runloop to schedule updates
     * @param viewAdapter The view adapter to update
     * @param defaultValue The text set when there is no source or no field
     */
    @JsConstructor
    public UiBouleRenderer(RunLoop runLoop, V viewAdapter, @JsOptional String defaultValue) {
        this.viewAdapter = viewAdapter;
        this.defaultValue = defaultValue;
        // doUpdate runs from the scheduler on the run loop rather than inside the change event
        // itself.
        this.updateScheduler = new ScheduleOnce(runLoop, () -> doUpdate());
        this.updateObserver = event -> updateScheduler.schedule();
        this.weakUpdateObserver = new WeakObserver<>(updateObserver);
    }

    @JsProperty
    public V getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Does nothing without a field. Otherwise it passes the current source, which may be null, to
     * the field's update.
     */
    protected void doUpdate() {
        final UiBouleBaseField<? super V, ? super T> field = getField();
        if (null == field) {
            return;
        }
        field.update(getViewAdapter(), getSource());
    }

    /**
     * Precondition: any earlier subscription must already be released, or this throws
     * IllegalStateException. With a null source or field it writes defaultValue and returns false.
     * Otherwise it subscribes and renders at once, so the view does not wait for the first change
     * event.
     */
    protected boolean subscribe(T bouleObject, UiBouleBaseField<? super V, ? super T> uiBouleField) {
        if (null != unsubscriber) {
            throw new IllegalStateException("Unsubscribe not called before subscribed");
        }

        if (null == bouleObject || null == uiBouleField) {
            viewAdapter.setText(defaultValue);
            return false;
        }

        unsubscriber = uiBouleField.subscribe(getViewAdapter(), bouleObject, weakUpdateObserver);
        doUpdate();

        return true;
    }

    /**
     * Both arguments are ignored; only the stored unsubscriber matters. Returns false when nothing
     * was subscribed.
     */
    protected boolean unsubscribe(T bouleObject, UiBouleBaseField<? super V, ? super T> uiBouleField) {
        if (null == unsubscriber) {
            return false;
        }

        unsubscriber.unsubscribe();
        unsubscriber = null;
        return true;
    }

    @JsProperty
    public T getSource() {
        return source;
    }

    @JsProperty
    public void setSource(T source) {
        // Identity comparison, so passing the same source again keeps the existing subscription
        // and does not re-render.
        if (source == this.source) {
            return;
        }

        if (null != this.source) {
            unsubscribe(this.source, getField());
        }

        this.source = source;

        subscribe(this.source, getField());
    }

    @JsProperty
    public UiBouleBaseField<? super V, ? super T> getField() {
        return field;
    }

    @JsProperty
    public void setField(UiBouleBaseField<? super V, ? super T> field) {
        if (field == this.field) {
            return;
        }

        // Releases the subscription made with the old field before the new one is stored and
        // subscribed.
        if (null != this.field) {
            unsubscribe(getSource(), this.field);
        }

        this.field = field;

        subscribe(getSource(), this.field);
    }

    @JsMethod
    public void cancel() {
        updateScheduler.cancel();
    }

    @Override
    public void tearDown() {
        // Each setter ends in subscribe with a null part, so the view is left showing
        // defaultValue. cancel then drops any update still scheduled.
        setSource(null);
        setField(null);

        cancel();
        updateScheduler.tearDown();

        if (null != unsubscriber) {
            unsubscriber.unsubscribe();
            unsubscriber = null;
        }
    }
}
