/*
 * Keeps an underlying quote and a user-editable last price as properties on a host Bouleable. Each
 * new quote loads a price-step configuration for its security and resets the last price from the
 * quote's last-or-mid value. Typed text, step increments and direct values all pass through
 * updateLastPrice(double). That method ignores non-real numbers, raises the value to the step
 * configuration's lowest price, and returns the formatted price.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.util.QuotePriceFormatter;

import tasty.common.util.NumberUtil;

/** Helper for fetching, updating, and parsing stock price */
class QuotePriceStepHelper {
	final BouleProperty<UnderlyingQuote> quote;
	final BouleDoubleProperty lastPrice;
	/**
	 * This is null until the first quote arrives, so the increment, decrement and real-valued
	 * update paths need a quote set first.
	 */
	PriceStepConfig priceStepConfig;

	QuotePriceStepHelper(Bouleable boule, Key quotePropertyKey, Key lastPricePropertyKey) {
		quote = new BouleProperty<>(boule, quotePropertyKey);
		lastPrice = new BouleDoubleProperty(boule, lastPricePropertyKey, Double.NaN);

		quote.addSimpleListener(nextQuote -> {
			// The step configuration is replaced before refresh runs, so the reset price is
			// clamped against the new security's rules.
			priceStepConfig = PriceStepConfigUtil.getPriceStepConfig(nextQuote.getSecurity(), false);
			refresh();
		});
	}

	public UnderlyingQuote getQuote() {
		return quote.get();
	}
	@NonNull
	public BouleProperty<UnderlyingQuote> quoteProperty() {
		return quote;
	}
	public void setQuote(UnderlyingQuote underlyingQuote) {
		this.quote.set(underlyingQuote);
	}

	public double getLastPrice() {
		return lastPrice.getValue();
	}
	public BouleDoubleReadOnlyProperty lastPriceProperty() {
		return lastPrice.getReadOnlyProperty();
	}
	public void setLastPrice(double lastPrice) {
		this.lastPrice.setValue(lastPrice);
	}

	public String updateLastPrice(String lastPriceText) {
		final UnderlyingQuote quote = getQuote();
		// Without a quote the text cannot be parsed, so the current price text is returned
		// unchanged.
		if (null == quote) {
			return getLastPriceText();
		}
		return updateLastPrice(QuotePriceFormatter.formatToDouble(lastPriceText, quote.getSecurity()));
	}

	String updateLastPrice(double lastPrice) {
		// NaN or infinite input, such as unparseable text, leaves the price as it is.
		if (!NumberUtil.isReal(lastPrice)) {
			return getLastPriceText();
		}
		// For example, with a lowest price of 0.01, an input of -5 becomes 0.01.
		final double adjusted = Math.max(lastPrice, priceStepConfig.getLowestPrice());
		setLastPrice(adjusted);
		return getLastPriceText();
	}

	public String incrementLastPrice() {
		// The stepped value still goes through the lowest-price clamp.
		return updateLastPrice(priceStepConfig.increment(getLastPrice(), false));
	}

	public String decrementLastPrice() {
		return updateLastPrice(priceStepConfig.decrement(getLastPrice(), false));
	}

	public String getLastPriceText() {
		final UnderlyingQuote quote = getQuote();
		// With no quote the price is formatted without a security.
		return QuotePriceFormatter.format(getLastPrice(), null == quote ? null : quote.getSecurity());
	}

	public void refresh() {
		final UnderlyingQuote quote = getQuote();
		if (null == quote) {
			return;
		}
		updateLastPrice(quote.getLastOrMid());
	}
}
