/*
 * Immutable pairing of an expiration/option-type tuple with a curve tick; its getters pass
 * straight through to the tuple's expiration and type and to the tick's emptiness and first
 * strike.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;

public class CurveCell {
	private final OptionExpirationTuple optionExpirationTuple;
	private final CurveTick curveTick;

	public CurveCell(OptionExpirationTuple optionExpirationTuple, CurveTick curveTick) {
		this.optionExpirationTuple = optionExpirationTuple;
		this.curveTick = curveTick;
	}

	public OptionExpirationTuple getOptionExpirationTuple() {
		return optionExpirationTuple;
	}

	public OptionExpiration getOptionExpiration() {
		return getOptionExpirationTuple().getOptionExpiration();
	}

	public OptionType getOptionType() {
		return getOptionExpirationTuple().getOptionType();
	}

	public CurveTick getCurveTick() {
		return curveTick;
	}

	/**
	 * Emptiness comes only from the tick, so a cell that has a tuple but an empty tick still
	 * counts as empty; CurveCellQuoteRenderer checks this before calling getFirstStrike.
	 */
	public boolean isEmpty() {
		return curveTick.isEmpty();
	}

	public OptionStrike getFirstStrike() {
		return curveTick.getFirstStrike();
	}
}
