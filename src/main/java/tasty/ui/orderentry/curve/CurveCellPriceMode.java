/*
 * Lists the quote values a curve cell can show, each with a display title and the quote field to
 * render for buy-side cells and for sell-side cells.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.Quote;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;

public enum CurveCellPriceMode {
	/**
	 * Only BID_ASK uses different fields per side: buy cells show the ask and sell cells show the
	 * bid.
	 */
	BID_ASK("Bid/Ask", UiQuoteDirection.ASK, UiQuoteDirection.BID),
	MID("Mid Price", UiQuote.MID_PRICE),
	DELTA("Delta \u0394", (UiBouleBaseField) UiOptionQuote.DELTA),
	THETA("Theta \u03B8", (UiBouleBaseField) UiOptionQuote.THETA),
	OPEN_INTEREST("Open Int", (UiBouleBaseField) UiOptionQuote.OPEN_INTEREST),
	VOLUME("Volume", UiQuote.VOLUME),
	THEO_PRICE("Theo Price", (UiBouleBaseField) UiOptionQuote.THEO_PRICE);

	private final String title;
	private final UiBouleBaseField<?, ? extends Quote> buyField;
	private final UiBouleBaseField<?, ? extends Quote> sellField;

	/**
	 * Every mode except BID_ASK comes through this constructor, which uses one field for both
	 * sides.
	 */
	CurveCellPriceMode(String title, UiBouleBaseField<?, ? extends Quote> field) {
		this(title, field, field);
	}

	CurveCellPriceMode(String title, UiBouleBaseField<?, ? extends Quote> buyField, UiBouleBaseField<?, ? extends Quote> sellField) {
		this.title = title;
		this.buyField = buyField;
		this.sellField = sellField;
	}

	public String getTitle() {
		return title;
	}

	public UiBouleBaseField<?, ? extends Quote> getBuyField() {
		return buyField;
	}

	public UiBouleBaseField<?, ? extends Quote> getSellField() {
		return sellField;
	}
}
