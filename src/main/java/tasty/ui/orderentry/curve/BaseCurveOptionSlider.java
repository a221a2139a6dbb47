/*
 * Keeps a curve slider in step with one option order leg: the leg's security sets the slider's
 * price position (its strike) and its expiration index, and the leg's action sets the position
 * type and the read-only closingLeg flag. The constructor subscribes to the leg's security, the
 * leg's action and the visible expirations, and registers each listener for teardown. It then
 * applies the current security and action at once, so the slider is correct before any change
 * fires. Subclasses decide how a security maps to an expiration index.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;

import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

public abstract class BaseCurveOptionSlider extends CurveLegSlider {
	protected final OrderEntryLeg optionLeg;
	private final BouleBooleanProperty closingLeg = new BouleBooleanProperty(this, Property.closingLeg);

	/**
	 * The leg must already hold a security and an action, because both handlers dereference them
	 * straight away.
	 */
	BaseCurveOptionSlider(RunLoop runLoop, CurveVisibleState curveVisibleState, CurveTicksState curveTicksState, OrderEntryLeg optionLeg) {
		super(runLoop, curveVisibleState, curveTicksState);
		this.optionLeg = optionLeg;
		registerForTearDown(optionLeg.securityProperty().addSimpleListener(value -> handleSecurityChange((Security) value)));
		handleSecurityChange(optionLeg.getSecurity());
		registerForTearDown(optionLeg.actionProperty().addSimpleListener(value -> handleActionChange((Action) value)));
		handleActionChange(optionLeg.getAction());
		// The expiration index depends on which expirations are currently visible
		registerForTearDown(curveVisibleState.visibleExpirationsProperty().addSimpleListener(ignored -> updateExpirationIndex(getSecurity())));
		updateVisible(curveVisibleState.getCurrentMode());
	}

	/**
	 * Called with the leg's current security on every security change and on every change to the
	 * visible expirations; the result goes straight to setExpirationIndex.
	 */
	protected abstract int determineExpirationIndex(Security security);

	private void handleSecurityChange(Security security) {
		setPricePosition(security.getStrikePrice());
		updateExpirationIndex(security);
	}

	protected void updateExpirationIndex(Security security) {
		setExpirationIndex(determineExpirationIndex(security));
	}

	/**
	 * The action supplies both values, so a switch from an opening to a closing action updates the
	 * position type and closingLeg together.
	 */
	private void handleActionChange(Action action) {
		PositionType positionType = action.getPositionType();
		setPositionType(positionType);
		setClosingLeg(action.isClose());
	}

	@JsProperty
	public OrderEntryLeg getOptionLeg() {
		return optionLeg;
	}

	@JsProperty
	public Security getSecurity() {
		return optionLeg.getSecurity();
	}

	public boolean isClosingLeg() {
		return closingLeg.get();
	}

	@JsMethod
	public BouleBooleanReadOnlyProperty closingLegProperty() {
		return closingLeg.getReadOnlyProperty();
	}

	private void setClosingLeg(boolean closingLeg) {
		this.closingLeg.setValue(closingLeg);
	}

	public enum Property implements Key {closingLeg}
}
