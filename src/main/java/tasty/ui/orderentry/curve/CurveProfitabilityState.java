/*
 * Turns the profitability result held by the order entry statistics state into a list of curve
 * zones placed on the strike ruler, and publishes whether those zones should be shown. The
 * constructor subscribes to the profitability result and to the visibility mode, then runs each
 * update once so both properties start from current values. Zones are rebuilt only when the
 * profitability result changes; the ruler range and column width are read at that moment. Each
 * zone is built with a link to the one before it, so list order matters.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityZone;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

@Reusable
public class CurveProfitabilityState extends BouleObject {

    public static enum Property implements Key {
        zones,
        zonesVisible,
    }

    private CurveTicksState curveTicksState;
    private CurveVisibleState curveVisibleState;

    /**
     * Starts as an empty list, and every later value passes through setProfitabilityZones, so
     * getZones is never null.
     */
    private final BouleReadOnlyWrapperProperty<List<CurveProfitabilityZone>> zones = new BouleReadOnlyWrapperProperty<>(this, Property.zones, Collections.emptyList());
    /**
     * The initial true is replaced right away by updateZonesVisible in the constructor.
     */
    private final BouleBooleanProperty zonesVisible = new BouleBooleanProperty(this, Property.zonesVisible, true);

    @Inject
    CurveProfitabilityState(OrderEntryStatisticsState profitabilityState, CurveTicksState curveTicksState, CurveVisibleState curveVisibleState) {
        // Both fields must be assigned before the initial updateProfitabilityZones call below,
        // which reads them.
        this.curveTicksState = curveTicksState;
        this.curveVisibleState = curveVisibleState;

        profitabilityState.profitabilityResultProperty().addSimpleListener(value -> updateProfitabilityZones((ProfitabilityResult)value));
        updateProfitabilityZones(profitabilityState.getProfitabilityResult());

        curveVisibleState.currentModeProperty().addSimpleListener(mode -> updateZonesVisible((ExpirationVisibilityMode)mode));
        updateZonesVisible(curveVisibleState.getCurrentMode());
    }

    private void updateZonesVisible(ExpirationVisibilityMode expirationVisibilityMode) {
        // Only LEGS mode shows zones; any other mode, or a null mode, gives false.
        setZonesVisible(ExpirationVisibilityMode.LEGS == expirationVisibilityMode);
    }

    /**
     * Each early exit (no result, no zones, no ruler range) publishes an empty list rather than
     * keeping old zones.
     */
    private void updateProfitabilityZones(ProfitabilityResult profitabilityResult) {
        if (null == profitabilityResult) {
            setProfitabilityZones(Collections.emptyList());
            return;
        }

        List<ProfitabilityZone> profitabilityZones = profitabilityResult.getProfitabilityZones();
        if (null == profitabilityZones || profitabilityZones.isEmpty()) {
            setProfitabilityZones(Collections.emptyList());
            return;
        }

        StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        if (null == rulerRange) {
            setProfitabilityZones(Collections.emptyList());
            return;
        }

        double columnWidth = curveVisibleState.getColumnWidth();
        List<CurveProfitabilityZone> curveZones = new ArrayList<>(profitabilityZones.size());

        // The first zone gets null as its predecessor; every later zone receives the zone built
        // just before it.
        CurveProfitabilityZone prevZone = new CurveProfitabilityZone(rulerRange, columnWidth, profitabilityZones.get(0), null);
        curveZones.add(prevZone);
        // With one zone the loop below would add nothing, so the list is published at once.
        if (profitabilityZones.size() == 1) {
            setProfitabilityZones(curveZones);
            return;
        }

        // Starts at index 1 because index 0 was handled above; for zones A, B, C this builds A
        // with null, B with A, C with B.
        for (ProfitabilityZone zone : profitabilityZones.subList(1, profitabilityZones.size())) {
            CurveProfitabilityZone nextZone = new CurveProfitabilityZone(rulerRange, columnWidth, zone, prevZone);
            curveZones.add(nextZone);
            prevZone = nextZone;
        }

        setProfitabilityZones(curveZones);
    }

    @JsProperty
    @NonNull
    public List<CurveProfitabilityZone> getZones() {
        return zones.get();
    }

    @JsMethod
    public BouleReadOnlyProperty<List<CurveProfitabilityZone>> profitabilityZonesProperty() {
        return zones.getReadOnlyProperty();
    }

    private void setProfitabilityZones(List<CurveProfitabilityZone> profitabilityZones) {
        // A null list throws NullPointerException here; the unmodifiable wrapper stops readers of
        // the property from changing its contents.
        zones.set(Collections.unmodifiableList(Objects.requireNonNull(profitabilityZones)));
    }

    @JsProperty
    public boolean isZonesVisible() {
        return zonesVisible.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty zonesVisibleProperty() {
        return zonesVisible.getReadOnlyProperty();
    }

    private void setZonesVisible(boolean zonesVisible) {
        this.zonesVisible.setValue(zonesVisible);
    }
}
