/*
 * Collects alert texts from registered targets. Formatters are keyed by class, and targets are
 * held in the order they were added, matched by identity. Every change rebuilds the whole text
 * list through updateAlerts: a formatter added, a target added or removed, or a ServerLoaded
 * target's load completing. Only the alerts proxy holds the result, and it is replaced as a whole.
 */
package tasty.ui.account;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatuses;
import com.dough.trade.model.Position;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;
import com.dough.util.ServerLoaded;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns the server loads that failed into alert texts for the screen. Each target is formatted by
 * the formatter of its class (or of the nearest superclass that has one) whenever its load
 * completes; a formatter gives null for a target that loaded. The alerts keep the targets' order,
 * and a removed target's alert goes.
 */
public class BrokerageAlertManager {

    /**
     * Keyed by exact class; formatterOf adds the superclass fallback at lookup time.
     */
    private final Map<Class<?>, Function<Object, String>> formatters = new HashMap<>();
    private final List<Object> targets = new ArrayList<>();
    private final ArrayProxy<String> alerts = new ArrayProxy<>();

    public <T> void addFormatter(Class<T> type, Function<T, String> formatter) {
        // The wrapper casts back to T. The lookup only finds this entry for instances of type or
        // its subclasses, so the cast holds. A second call for the same class replaces the first
        // formatter.
        formatters.put(type, target -> formatter.apply(type.cast(target)));
        // Re-formats the targets already held, so the new formatter applies at once.
        updateAlerts();
    }

    /**
     * A target already held stays where it is.
     */
    public void addTarget(Object target) {
        if (indexOf(target) >= 0) return;
        targets.add(target);
        // Only ServerLoaded targets are re-formatted when their request completes. Other targets
        // are formatted on add and on rebuilds started by later calls.
        if (target instanceof ServerLoaded) {
            ((ServerLoaded) target).getRequestState().addCompleteListener(state -> updateAlerts());
        }
        updateAlerts();
    }

    public void removeTarget(Object target) {
        final int index = indexOf(target);
        if (index < 0) return;
        // Removes by index because remove(Object) would use equals and could drop an equal but
        // different list.
        targets.remove(index);
        updateAlerts();
    }

    /**
     * The alert texts, one for each target whose load failed, in the order the targets came.
     */
    public BouleArray<String> getAlerts() {
        return alerts;
    }

    /**
     * Shaped to fit addFormatter as a method reference for Position.
     */
    public static String positionsErrorFormatter(Position position) {
        return errorText("Positions", position.getRequestState());
    }

    public static String orderStatusesFormatter(OrderStatuses orderStatuses) {
        return errorText("Orders", orderStatuses.getRequestState());
    }

    private static String errorText(String what, RequestState requestState) {
        // Gives null for a state without an error, and updateAlerts drops null. An error state
        // with message "timeout" gives "Positions could not be loaded: timeout".
        return requestState.isError() ? what + " could not be loaded: " + requestState.getErrorMessage() : null;
    }

    /**
     * Targets are lists, which equal any list of the same items: they are found by identity.
     */
    private int indexOf(Object target) {
        for (int i = 0; i < targets.size(); i++) {
            if (targets.get(i) == target) return i;
        }
        return -1;
    }

    private void updateAlerts() {
        final List<String> texts = new ArrayList<>();
        for (Object target : targets) {
            // A target with no formatter anywhere on its class chain gives no alert.
            final Function<Object, String> formatter = formatterOf(target.getClass());
            final String text = null == formatter ? null : formatter.apply(target);
            if (null != text) texts.add(text);
        }
        // The proxy is only refilled when the texts differ, so a completion that changes nothing
        // leaves the alerts as they are.
        if (!texts.equals(alerts)) alerts.setAll(texts);
    }

    private Function<Object, String> formatterOf(Class<?> type) {
        // Walks from the target's class up to Object, checking classes only, never interfaces.
        // With formatters for a class A and for its superclass, an instance of A gets A's.
        for (Class<?> c = type; null != c; c = c.getSuperclass()) {
            final Function<Object, String> formatter = formatters.get(c);
            if (null != formatter) return formatter;
        }
        return null;
    }
}
