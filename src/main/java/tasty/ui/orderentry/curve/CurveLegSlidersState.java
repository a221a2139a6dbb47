/*
 * Keeps the curve's per-leg sliders in step with the ticket that the structure tracker holds.
 * Every structure event reruns one rebuild, which reuses the sliders of legs still present, makes
 * sliders for new option legs and tears down the ones left over. The option and mini arrays are
 * built side by side in one loop, so a slider and its mini slider share an index. The stock slider
 * is one fixed instance that is only pointed at a leg.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

/**
 * The sliders of the ticket's legs: an option slider and a mini slider per option leg, in leg
 * order, and the stock sliders on the first underlying leg; a leg without a security has none.
 * They follow the ticket's structure: a leg that comes gets its sliders, a leg that goes has them
 * torn down.
 */
@Reusable
public class CurveLegSlidersState {
    private final StructureChangedTracker structureChangedTracker;
    private final CurveOptionSliderFactory optionSliderFactory;
    private final MiniCurveOptionSliderFactory miniOptionSliderFactory;
    private final CurveStockSlider stockSlider;
    private final MiniCurveStockSlider miniStockSlider;
    /**
     * Both arrays are replaced whole by setAll and never edited in place, so index i of each array
     * belongs to the same leg.
     */
    private final BouleArray<CurveOptionSlider> optionSliders = new ArrayProxy<>();
    private final BouleArray<MiniCurveOptionSlider> miniOptionSliders = new ArrayProxy<>();
    private final Observer<Event> structureObserver = event -> update();

    @Inject
    CurveLegSlidersState(StructureChangedTracker structureChangedTracker,
                         CurveOptionSliderFactory optionSliderFactory,
                         MiniCurveOptionSliderFactory miniOptionSliderFactory,
                         CurveStockSlider stockSlider,
                         MiniCurveStockSlider miniStockSlider) {
        this.structureChangedTracker = structureChangedTracker;
        this.optionSliderFactory = optionSliderFactory;
        this.miniOptionSliderFactory = miniOptionSliderFactory;
        this.stockSlider = stockSlider;
        this.miniStockSlider = miniStockSlider;
        // Observe before the first rebuild, so the sliders start from the tracker's current ticket
        // and then follow every later change.
        structureChangedTracker.addObserver(structureObserver);
        update();
    }

    private void update() {
        // With no ticket the leg list is empty, which tears down every option slider and clears
        // the stock slider's leg.
        OrderEntry orderEntry = structureChangedTracker.getOrderEntry();
        List<OrderEntryLeg> legs = null == orderEntry ? List.of() : orderEntry.getLegs();
        List<CurveOptionSlider> nextSliders = new ArrayList<>();
        List<MiniCurveOptionSlider> nextMiniSliders = new ArrayList<>();
        OrderEntryLeg stockLeg = null;
        for (OrderEntryLeg leg : legs) {
            if (null == leg.getSecurity()) {
                continue;
            }
            if (leg.isUnderlyingLike()) {
                // Only the first underlying-like leg with a security is kept; later ones get no
                // slider.
                stockLeg = null == stockLeg ? leg : stockLeg;
                continue;
            }
            // Reuse goes by leg identity. A leg that is still the same object keeps both of its
            // sliders, while a new but equal leg object gets fresh ones.
            int index = indexOfLeg(leg);
            nextSliders.add(index < 0 ? optionSliderFactory.create(leg, this) : optionSliders.get(index));
            // The mini slider is read at the option slider's index, which is valid because the
            // last rebuild set both arrays from matching lists.
            nextMiniSliders.add(index < 0 ? miniOptionSliderFactory.create(leg) : miniOptionSliders.get(index));
        }
        // Tear down before setAll, while the old arrays still hold the dropped sliders; reused
        // sliders appear in the next lists and are spared.
        optionSliders.stream().filter(slider -> !nextSliders.contains(slider)).forEach(TearDownable::tearDown);
        miniOptionSliders.stream().filter(slider -> !nextMiniSliders.contains(slider)).forEach(TearDownable::tearDown);
        optionSliders.setAll(nextSliders);
        miniOptionSliders.setAll(nextMiniSliders);
        stockSlider.setStockLeg(stockLeg);
    }

    /**
     * Linear scan comparing with ==; returns -1 when no current option slider is bound to that
     * exact leg object.
     */
    private int indexOfLeg(OrderEntryLeg leg) {
        for (int i = 0; i < optionSliders.size(); i++) {
            if (optionSliders.get(i).getOptionLeg() == leg) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The option legs' sliders, in leg order.
     */
    @JsProperty
    public BouleArray<CurveOptionSlider> getOptionSliders() {
        return optionSliders;
    }

    @JsProperty
    public BouleArray<MiniCurveOptionSlider> getMiniOptionSliders() {
        return miniOptionSliders;
    }

    @JsProperty
    public CurveStockSlider getStockSlider() {
        return stockSlider;
    }

    @JsProperty
    public MiniCurveStockSlider getMiniStockSlider() {
        return miniStockSlider;
    }
}
