/*
 * Models one scenario column for an underlying: a percent move, the target percent actually
 * applied, and the resulting adjusted underlying price snapped to the group's price step. A change
 * to the target percent sets the effective percent and recomputes the adjusted price. A change to
 * the group's underlying last price also recomputes it. The slice prices a security entry
 * theoretically at its adjusted price and hands back only valid results. Each slice owns the
 * SummarySliceCell created for it.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.pricing.TheoPricingInput;
import com.dough.pricing.TheoPricingResult;
import com.dough.trade.model.Cost;
import com.dough.trade.model.SecurityEntry;
import com.dough.util.QuotePriceFormatter;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.Optional;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;

public class PriceSlice extends BouleObject {

	public enum Property implements Key {
		adjustedPriceChangePercent, effectivePricePercent, adjustedPrice, targetPercent
	}

	/**
	 * PriceSliceOverrideMode multiplies the override percent by this factor when deriving the
	 * target percent; the package-private constructor passes 1.0, leaving it unscaled.
	 */
	private final double percentScaleFactor;

	private final PriceSliceGroup priceSliceGroup;
	private final SummarySliceCell summarySliceCell;

	/**
	 * This is a plain field rather than a property, so its setter raises the change event by hand.
	 */
	private Percent adjustedPriceChangePercent;
	final private BouleDoubleProperty adjustedPrice = new BouleDoubleProperty(this, Property.adjustedPrice);
	private final BouleReadOnlyWrapperProperty<Percent> effectivePriceChangePercent = new BouleReadOnlyWrapperProperty<>(this, Property.effectivePricePercent, Percent.NaN);
	private final BouleReadOnlyWrapperProperty<Percent> targetPercent = new BouleReadOnlyWrapperProperty<>(this, Property.targetPercent, Percent.NaN);
	private final boolean percentModifiableByUser;

	PriceSlice(PriceSliceGroup priceSliceGroup, Percent percent, boolean percentModifiableByUser) {
		this(priceSliceGroup, percent, percentModifiableByUser, 1.0);
	}

	public PriceSlice(PriceSliceGroup priceSliceGroup, Percent percent, boolean percentModifiableByUser, double percentScaleFactor) {
		this.priceSliceGroup = priceSliceGroup;
		this.summarySliceCell = new SummarySliceCell(priceSliceGroup, this);
		this.percentModifiableByUser = percentModifiableByUser;
		this.percentScaleFactor = percentScaleFactor;

		// This is registered before setTargetPercent is called below, so the initial target
		// percent already produces an effective percent and an adjusted price.
		addObserver(Property.targetPercent, event -> {
			// The effective percent comes from the target percent, not the raw slice percent, so
			// override modes change the priced level while the slice label keeps its own percent.
			setEffectivePriceChangePercent(getTargetPercent().toAdjustmentFactor());
			updateAdjustedPrice();
		});
		// The listener is released on teardown, so a discarded slice stops reacting to the group's
		// price.
		registerForTearDown(priceSliceGroup.underlyingLastPriceProperty().addSimpleListener(value -> updateAdjustedPrice()));
		// This must come before setTargetPercent, because updateAdjustedPrice reads the sign of
		// adjustedPriceChangePercent, which is still null until this line runs.
		setAdjustedPriceChangePercent(percent);
		setTargetPercent(percent);
	}

	private void updateAdjustedPrice() {
		final double raw = this.getEffectivePriceChangePercent().multiply(priceSliceGroup.getUnderlyingLastPrice());
		// The sign of the slice's own percent picks the step-rounding direction: true only when
		// that percent is above zero.
		final double normalized = priceSliceGroup.getUnderlyingPriceStepConfig().normalizeStep(raw, this.getAdjustedPriceChangePercent().getDecimal() > 0);
		setAdjustedPrice(normalized);
	}

	public boolean isValid() {
		// Both the effective percent and the underlying last price must be usable; otherwise
		// callers fall back to the base net liq instead of pricing.
		return Percent.isPresent(getEffectivePriceChangePercent()) && NumberUtil.isValid(priceSliceGroup.getUnderlyingLastPrice());
	}

	@Deprecated
	public Cost calcTheoNetLiqChange(SecurityEntry securityEntry, TheoPricingInput theoPricingInput, OptionPricingMathModel mathModel, Cost baseNetLiq) {
		if (!isValid()) {
			// For an invalid slice the base is returned unchanged.
			return baseNetLiq;
		}
		final Cost theoNetLiqAtAdjustedPrice = theoPricingInput.calcTotalTheoCost(mathModel, getAdjustedPrice(), securityEntry);
		// This negates the base and adjusts it by the theoretical total, giving the change. For
		// example, a base of 1000 and a theoretical total of 1200 yield 200.
		return baseNetLiq.getOpposite().adjust(theoNetLiqAtAdjustedPrice);
	}

	@Deprecated
	@Nullable
	public TheoPricingResult createTheoPricingResult(SecurityEntry securityEntry, TheoPricingInput theoPricingInput, OptionPricingMathModel mathModel) {
		return createTheoPricingResultOpt(securityEntry, theoPricingInput, mathModel).orElse(null);
	}

	@NonNull
	public Optional<TheoPricingResult> createTheoPricingResultOpt(SecurityEntry securityEntry, TheoPricingInput theoPricingInput, OptionPricingMathModel mathModel) {
		final TheoPricingResult theoPricingResult = theoPricingInput.generateTheoPricingResult(mathModel, getAdjustedPrice(), securityEntry);
		// Invalid pricing results become empty, so callers never see an unusable result.
		if (!theoPricingResult.isValid()) {
			return Optional.empty();
		}
		return Optional.of(theoPricingResult);
	}

	public Percent getAdjustedPriceChangePercent() {
		return adjustedPriceChangePercent;
	}

	public String getAdjustedPriceChangePercentText() {
		return PriceChangePercentUtil.formatPriceSlicePercent(getAdjustedPriceChangePercent());
	}

	void setAdjustedPriceChangePercent(Percent adjustedPriceChangePercent) {
		// An absent percent is ignored and the previous value is kept, with no event raised.
		if (!Percent.isPresent(adjustedPriceChangePercent)) {
			return;
		}
		// The event is prepared with the old and new values before the assignment and fired after
		// it, so observers read the new value.
		ChangeEvent event = willTrigger(Property.adjustedPriceChangePercent, this.adjustedPriceChangePercent, adjustedPriceChangePercent);
		this.adjustedPriceChangePercent = adjustedPriceChangePercent;
		trigger(event);
	}

	public double getAdjustedPrice() {
		return adjustedPrice.getValue();
	}

	private void setAdjustedPrice(double adjustedPrice) {
		this.adjustedPrice.setValue(adjustedPrice);
	}

	public String getAdjustedPriceText() {
		// Formatting follows the underlying security's price conventions.
		return QuotePriceFormatter.format(getAdjustedPrice(), priceSliceGroup.getUnderlyingSecurity());
	}

	public Percent getEffectivePriceChangePercent() {
		return effectivePriceChangePercent.get();
	}

	private void setEffectivePriceChangePercent(Percent value) {
		this.effectivePriceChangePercent.set(value);
	}

	public SummarySliceCell getSummarySliceCell() {
		return summarySliceCell;
	}

	public boolean isPercentModifiableByUser() {
		return percentModifiableByUser;
	}

	public PriceSliceGroup getPriceSliceGroup() {
		return priceSliceGroup;
	}

	public Percent getTargetPercent() {
		return targetPercent.get();
	}

	public BouleReadOnlyProperty<Percent> targetPercentProperty() {
		return targetPercent.getReadOnlyProperty();
	}

	void setTargetPercent(Percent targetPercent) {
		this.targetPercent.set(targetPercent);
	}

	double getPercentScaleFactor() {
		return percentScaleFactor;
	}
}
