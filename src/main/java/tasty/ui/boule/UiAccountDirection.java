/*
 * Lists gain fields that supply both display text and a NumericDirection from the same Cost. Each
 * constant uses the first constructor. That constructor reads the Cost through one getter and
 * derives the formatter with CostFormatUtil.Field.format and the direction getter with
 * Field.direction. The property key also serves as the direction key. The getters return these
 * stored values for UiBouleDirectionField consumers.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.CostFormatUtil;

import java.util.function.Function;

import jsinterop.annotations.JsType;

@JsType
public enum UiAccountDirection implements UiBouleDirectionField<MutableBouleableAccountStatistics> {
	YEAR_GAIN(PositionStatistics.Property.yearGain, CostFormatUtil.Field.gain, account -> account.getPositionStatistics().getYearGain()),
	GAIN(PositionStatistics.Property.gain, CostFormatUtil.Field.gain, account -> account.getPositionStatistics().getGain()),
	DAY_GAIN(PositionStatistics.Property.dayGain, CostFormatUtil.Field.gain, account -> account.getPositionStatistics().getDayGain());

	private final Key key;
	private final Key directionKey;
	private final UiFormatter<MutableBouleableAccountStatistics> formatter;
	private final Function<MutableBouleableAccountStatistics, NumericDirection> directionGetter;

	UiAccountDirection(Key key, CostFormatUtil.Field costField, Function<MutableBouleableAccountStatistics, Cost> getter) {
		// The getter runs separately inside the formatter and inside the direction getter, so each
		// call reads the current Cost independently. The text and the direction come from two
		// separate reads of it.
		this(key, key
				, account -> costField.format(getter.apply(account), null)
				, account -> costField.direction(getter.apply(account)));
	}

	/**
	 * Lets a constant supply its own formatter and direction getter while still reusing the
	 * property key as the direction key.
	 */
	UiAccountDirection(Key key, UiFormatter<MutableBouleableAccountStatistics> formatter, Function<MutableBouleableAccountStatistics, NumericDirection> directionGetter) {
		this(key, key, formatter, directionGetter);
	}

	/**
	 * The only constructor that accepts a direction key different from the value key. The other
	 * two delegate here with the key passed twice.
	 */
	UiAccountDirection(Key key, Key directionKey, UiFormatter<MutableBouleableAccountStatistics> formatter, Function<MutableBouleableAccountStatistics, NumericDirection> directionGetter) {
		this.key = key;
		this.directionKey = directionKey;
		this.formatter = formatter;
		this.directionGetter = directionGetter;
	}

	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public UiFormatter<MutableBouleableAccountStatistics> getFormatter() {
		return formatter;
	}

	@Override
	public Key getDirectionKey() {
		return directionKey;
	}

	@Override
	public Function<MutableBouleableAccountStatistics, NumericDirection> getDirectionGetter() {
		return directionGetter;
	}
}
