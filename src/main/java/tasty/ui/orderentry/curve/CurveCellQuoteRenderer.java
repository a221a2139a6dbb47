/*
 * Turns a curve cell into display text and a tick direction for one side of the order. Setting
 * curveCell looks up the option quote for the cell's first strike and option type and stores it in
 * quote. The quote observer unsubscribes the previous quote and hands the new one to a
 * UiBouleRenderer, which writes back through viewAdapter into the text and numericDirection
 * properties. The field being rendered comes from the price mode and buySide and is recomputed on
 * the run loop whenever either one changes. Teardown clears the quote, which releases the last
 * subscription.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiBouleRenderer;
import tasty.ui.boule.UiViewNumericDirectionAdapter;

public class CurveCellQuoteRenderer extends BouleObject {
	private final BouleBooleanProperty buySide = new BouleBooleanProperty(this, Property.buySide);
	private final BouleProperty<CurveCell> curveCell = new BouleProperty<>(this, Property.curveCell);
	private final BouleReadOnlyWrapperProperty<OptionQuote> quote = new BouleReadOnlyWrapperProperty<>(this, Property.quote);
	private final SimpleUiTextProperty<CurveCellQuoteRenderer> text = new SimpleUiTextProperty<>(this, Property.text);
	private final BouleReadOnlyWrapperProperty<NumericDirection> numericDirection = new BouleReadOnlyWrapperProperty<>(this, Property.numericDirection, NumericDirection.SAME);
	private final RunLoopUpdater uiBouleFieldUpdater;
	private final QuoteService quoteService;
	/**
	 * The renderer writes into this adapter: a null text becomes an empty string, and clearing the
	 * direction resets it to SAME, the value numericDirection starts with.
	 */
	private final UiViewNumericDirectionAdapter viewAdapter = new UiViewNumericDirectionAdapter() {
		@Override
		public void clearNumericDirection() {
			setNumericDirection(NumericDirection.SAME);
		}

		@Override
		public void setNumericDirection(NumericDirection numericDirection) {
			CurveCellQuoteRenderer.this.setNumericDirection(numericDirection);
		}

		@Override
		public void setText(CharSequence text) {
			CurveCellQuoteRenderer.this.setText(null == text ? "" : text.toString());
		}
	};
	private final UiBouleRenderer<UiViewNumericDirectionAdapter, Quote> renderer;

	@Inject
	public CurveCellQuoteRenderer(RunLoop runLoop, QuoteService quoteService, CurveVisibleState visibleState) {
		this(runLoop, quoteService, visibleState.priceModeProperty());
	}

	/**
	 * Takes the price-mode property directly; the injected constructor passes
	 * visibleState.priceModeProperty().
	 */
	CurveCellQuoteRenderer(RunLoop runLoop, QuoteService quoteService, BouleReadOnlyProperty<CurveCellPriceMode> priceModeProperty) {
		this.quoteService = quoteService;
		renderer = new UiBouleRenderer<>(runLoop, viewAdapter);
		registerForTearDown(renderer);
		curveCell.addSimpleListener(value -> updateQuote((CurveCell) value));
		// Release the previous quote subscription before rendering the new quote
		quote.addObserver(event -> {
			ChangeEvent change = (ChangeEvent) (Object) event;
			Quote oldValue = (Quote) change.getOldValue();
			// The old value is null for the first quote and after the quote is cleared, so there
			// is nothing to unsubscribe.
			if (null != oldValue) {
				quoteService.unsubscribeQuote(oldValue);
			}
			renderer.setSource((Quote) change.getNewValue());
		});
		// Setting the quote to null on teardown sends it through the observer, which unsubscribes
		// the last quote and gives the renderer a null source.
		registerForTearDown(() -> setQuote(null));
		// The field update runs through runLoop.scheduleOnce and is triggered by a change to
		// either the price mode or buySide; the explicit schedule() call sets the first field
		// without waiting for a change.
		uiBouleFieldUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> updateField(priceModeProperty))).on(priceModeProperty).on((BouleReadOnlyProperty) buySide);
		uiBouleFieldUpdater.schedule();
		registerForTearDown(uiBouleFieldUpdater);
	}

	private void updateField(BouleReadOnlyProperty<CurveCellPriceMode> priceModeProperty) {
		CurveCellPriceMode priceMode = priceModeProperty.get();
		// For example, in BID_ASK mode a buy-side cell renders the ask field and a sell-side cell
		// renders the bid field; every other mode gives the same field for both sides.
		UiBouleBaseField<?, ? extends Quote> uiBouleField = isBuySide() ? priceMode.getBuyField() : priceMode.getSellField();
		renderer.setField((UiBouleBaseField<? super UiViewNumericDirectionAdapter, ? super Quote>) uiBouleField);
	}

	private void updateQuote(CurveCell curveCell) {
		// A null cell, an empty tick or a missing option type all clear the quote. Otherwise the
		// security is the call or put on the first strike, and quoteService supplies the quote
		// that the observer later unsubscribes.
		if (null != curveCell && !curveCell.isEmpty()) {
			OptionType showCallOrPut = curveCell.getOptionType();
			if (null == showCallOrPut) {
				setQuote(null);
				return;
			}
			OptionStrike optionStrike = curveCell.getFirstStrike();
			Security security = optionStrike.getSecurity(showCallOrPut);
			OptionQuote quote = quoteService.getOptionQuote(security);
			setQuote(quote);
		} else {
			setQuote(null);
		}
	}

	@JsProperty
	public CurveCell getCurveCell() {
		return curveCell.get();
	}

	public BouleProperty<CurveCell> curveCellProperty() {
		return curveCell;
	}

	@JsProperty
	public void setCurveCell(CurveCell curveCell) {
		this.curveCell.set(curveCell);
	}

	@JsProperty
	public boolean isBuySide() {
		return buySide.getValue();
	}

	public BouleBooleanProperty buySideProperty() {
		return buySide;
	}

	@JsProperty
	public void setBuySide(boolean buySide) {
		this.buySide.setValue(buySide);
	}

	@JsProperty
	public OptionQuote getQuote() {
		return quote.get();
	}

	@JsMethod
	public BouleReadOnlyProperty<OptionQuote> quoteProperty() {
		return quote.getReadOnlyProperty();
	}

	private void setQuote(OptionQuote quote) {
		this.quote.set(quote);
	}

	@JsProperty
	public String getText() {
		return (String) text.get();
	}

	@JsMethod
	public SimpleUiTextProperty<CurveCellQuoteRenderer>.ReadOnly textProperty() {
		return text.getReadOnlyProperty();
	}

	private void setText(String text) {
		this.text.set(text);
	}

	@JsProperty
	public NumericDirection getNumericDirection() {
		return numericDirection.get();
	}

	@JsMethod
	public BouleReadOnlyProperty<NumericDirection> numericDirectionProperty() {
		return numericDirection.getReadOnlyProperty();
	}

	private void setNumericDirection(NumericDirection numericDirection) {
		this.numericDirection.set(numericDirection);
	}

	public enum Property implements Key {
		buySide, curveCell, quote, text, numericDirection
	}
}
