/*
 * Holds the observable state behind a crypto order ticket: dollar and coin estimates with their
 * display text, the quantity step and price tick multipliers, the input-disabled flags, a
 * preflight warning flag and the chosen crypto account. Most values are property objects whose
 * read-only views are handed out through the property methods, while the setters are
 * package-private, so only code in this package writes them. The constructor ties the disabled
 * flags to the order entry's order type, then defaults the order to a notional market order for
 * 100. A second observer recomputes the warning flag whenever the confirmation notes change.
 */
package tasty.ui.orderentry;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.CryptoQuote;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.confirmation.ConfirmationNoteType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.LambdaUtil;
import tasty.common.util.NumberUtil;

public class CryptoTradingState extends SingleUnderlyingTradingState {
	/**
	 * One shared array supplies both the quantity step and the price tick choices.
	 */
	private static final int[] multiplierChoices = new int[] {1, 2, 5, 10, 100, 500, 1000};
	/**
	 * Boxes the shared array into a list presized to its length and wraps it as unmodifiable. The
	 * list is a separate copy, so later writes to the array do not reach it.
	 */
	private static final List<Integer> multiplierChoiceList = Collections.unmodifiableList(Arrays.stream
    (multiplierChoices).boxed().collect(LambdaUtil.toArrayList(multiplierChoices.length)));
	/**
	 * Both public choice lists refer to the same list instance.
	 */
	public static final List<Integer> QUANTITY_STEP_MULTIPLIER_CHOICES = multiplierChoiceList;
	public static final List<Integer> PRICE_TICK_MULTIPLIER_CHOICES = multiplierChoiceList;

  @JsProperty
  static final int[] QUANTITY_STEP_MULTIPLIERS = multiplierChoices;

	@JsProperty
	static final int[] PRICE_TICK_MULTIPLIERS = multiplierChoices;

	/**
	 * Used below as the starting price tick multiplier. The quantity step multiplier starts at 1.
	 */
	public static final int CRYPTO_DEFAULT_PRICE_MULTIPLIER = 100;
	public static final int CRYPTO_DEFAULT_QUANTITY_MULTIPLIER = 1;

	/**
	 * These keys identify change events for this state. Note that estimateDollarAmount differs
	 * from the field name estimatedDollarAmount.
	 */
	public enum Property implements Key {
		estimateDollarAmount,
		dollarAmountText,
		estimatedQuantityCoin,
		quantityCoinText,
		quantityStepMultiplier,
    priceTickMultiplier,
		showSecuritySellShortMessage,
		dollarAmountInputDisabled,
		quantityFieldDisabled,
		cryptoAccount,
		hasPreflightWarningMessage
	}

	private final BouleDoubleProperty estimatedDollarAmount = new BouleDoubleProperty(this,
			Property.estimateDollarAmount, 0);
	private final BouleReadOnlyWrapperProperty<String> dollarAmountText = new BouleReadOnlyWrapperProperty<>(this,
			Property.dollarAmountText, "");
	private final BouleReadOnlyWrapperProperty<Quantity> estimatedQuantityCoin = new BouleReadOnlyWrapperProperty<>(this,
			Property.estimatedQuantityCoin, Quantity.ZERO);
	private final BouleReadOnlyWrapperProperty<String> quantityCoinText = new BouleReadOnlyWrapperProperty<>(this,
			Property.quantityCoinText, "");
	private final BouleIntegerProperty quantityStepMultiplier = new BouleIntegerProperty(this,
			Property.quantityStepMultiplier, CRYPTO_DEFAULT_QUANTITY_MULTIPLIER);
	private final BouleIntegerProperty priceTickMultiplier = new BouleIntegerProperty(this,
			Property.priceTickMultiplier, CRYPTO_DEFAULT_PRICE_MULTIPLIER);

	/**
	 * A plain field rather than a property object, so its setter raises change events by hand.
	 */
	private boolean showSecuritySellShortMessage = false;
	/**
	 * Starts disabled, which matches the observer rule that only NOTIONAL_MARKET enables dollar
	 * input.
	 */
	private final BouleBooleanProperty dollarAmountInputDisabled = new BouleBooleanProperty(this,
			Property.dollarAmountInputDisabled, true);
	private final BouleBooleanProperty quantityFieldDisabled = new BouleBooleanProperty(this,
			Property.quantityFieldDisabled, false);
	private final BouleBooleanProperty hasPreflightWarningMessage = new BouleBooleanProperty(this,
			Property.hasPreflightWarningMessage, false);



	/**
	 * A plain field whose change events are raised by hand in setCryptoAccount.
	 */
	private Account cryptoAccount;

	public CryptoTradingState() {
    orderEntry.setTimeInForce(TimeInForce.GTC);

    // Registered before the default order type is set, so that assignment can already drive the
    // flags. For example, MARKET_LIKE types disable the limit price, and only NOTIONAL_MARKET
    // enables the dollar amount while disabling the quantity field. A LIMIT order therefore leaves
    // the dollar input disabled and the quantity field enabled.
    orderEntry.addObserver(OrderEntry.Property.orderType, event -> {
      OrderType orderType = orderEntry.getOrderType();
      setLimitPriceInputDisabled(OrderType.MARKET_LIKE.contains(orderType));
      setDollarAmountInputDisabled(OrderType.NOTIONAL_MARKET != orderType);
      setQuantityFieldDisabled(OrderType.NOTIONAL_MARKET == orderType);
    });

		setOrderType(OrderType.NOTIONAL_MARKET);
    setNotionalValue(100.0);

		// has warning message
		addObserver(CommonOrderEntryState.Property.confirmationNotes, event -> {
			// The flag becomes true when at least one note is a WARNING. An empty list gives
			// false.
			setHasPreflightWarningMessage(getConfirmationNotes().stream()
					.anyMatch(note -> note.getType() == ConfirmationNoteType.WARNING));
		});
	}

	/**
	 * The value is read straight from the order entry and is not cached in this state.
	 */
	public double getNotionalValue() {
    return orderEntry.getNotionalValue();
	}

  void setNotionalValue(double value) {
    orderEntry.setNotionalValue(value);
  }

	@Override
	public CryptoQuote getQuote() {
		// setQuote below accepts only CryptoQuote instances. While the quote field is still null,
		// this cast returns null.
		return (CryptoQuote)quote;
	}

	@Override
	protected void setQuote(Quote quote) {
		// A null quote also fails the instanceof test and throws. The exception is raised before
		// super.setQuote, so the stored quote is left unchanged.
		if (!(quote instanceof CryptoQuote))
			throw new IllegalArgumentException();
		super.setQuote(quote);
	}

	@JsProperty
	public double getEstimatedDollarAmount() {
		return estimatedDollarAmount.getValue();
	}

	@JsMethod
	public BouleDoubleReadOnlyProperty estimatedDollarAmountProperty() {
		return estimatedDollarAmount.getReadOnlyProperty();
	}

	void setEstimatedDollarAmount(double estDollarAmount) {
		// Negative values and values that NumberUtil.isReal rejects throw. Zero is accepted.
		if (estDollarAmount < 0 || !NumberUtil.isReal(estDollarAmount))
			throw new IllegalArgumentException("Estimated dollar amount must be valid positive number");
		estimatedDollarAmount.setValue(estDollarAmount);
	}

	@JsProperty @NonNull
	public String getDollarAmountText() {
		return dollarAmountText.get();
	}

	@JsMethod
	public BouleReadOnlyProperty<String> dollarAmountTextProperty() {
		return dollarAmountText.getReadOnlyProperty();
	}

	void setDollarAmountText(String dollarAmountText) {
		// Null is stored as an empty string, which keeps the @NonNull getter true.
		String nextDollarAmountText = dollarAmountText == null ? "" : dollarAmountText;
		this.dollarAmountText.set(nextDollarAmountText);
	}

	@JsProperty
	public Quantity getEstimatedQuantityCoin() {
		return estimatedQuantityCoin.get();
	}

	@JsMethod
	public BouleReadOnlyProperty<Quantity> estimatedQuantityCoinProperty() {
		return estimatedQuantityCoin.getReadOnlyProperty();
	}

	void setEstimatedQuantityCoin(Quantity estQuantityCoin) {
		// Null is refused. Use Quantity.ZERO when there is no estimate.
		if (estQuantityCoin == null)
			throw new IllegalArgumentException("Estimated quantity coin cannot be null");
		estimatedQuantityCoin.set(estQuantityCoin);
	}

	@JsProperty @NonNull
	public String getQuantityCoinText() {
		return quantityCoinText.get();
	}

	@JsMethod
	public ReadOnlyProperty<String> quantityCoinTextProperty() {
		return quantityCoinText.getReadOnlyProperty();
	}

	void setQuantityCoinText(String quantityCoinText) {
		// Null is stored as an empty string, which keeps the @NonNull getter true.
		String nextQuantityText = quantityCoinText == null ? "" : quantityCoinText;
		this.quantityCoinText.set(nextQuantityText);
	}

	@JsProperty
	public int getQuantityStepMultiplier() {
		return quantityStepMultiplier.getValue();
	}

  /**
   * Unlike most other accessors here, this returns the writable property itself, not a read-only
   * view. Callers can therefore set or bind it directly.
   */
  @JsMethod
  public BouleIntegerProperty quantityStepMultiplierProperty() {
    return quantityStepMultiplier;
  }

	/**
	 * Public and exposed to JS. The value is stored as given, and nothing here limits it to the
	 * multiplier choices.
	 */
	@JsProperty
	public void setQuantityStepMultiplier(int quantityStepMultiplier) {
    this.quantityStepMultiplier.setValue(quantityStepMultiplier);
	}

  @JsProperty
  public int getPriceTickMultiplier() {
    return priceTickMultiplier.getValue();
  }

  @JsMethod
  public BouleIntegerProperty priceTickMultiplierProperty() {
    return priceTickMultiplier;
  }

  @JsProperty
  public void setPriceTickMultiplier(int priceTickMultiplier) {
    this.priceTickMultiplier.setValue(priceTickMultiplier);
  }

	@JsProperty
	public boolean isShowSecuritySellShortMessage() {
		return showSecuritySellShortMessage;
	}

	void setShowSecuritySellShortMessage(boolean showSecuritySellShortMessage) {
		// An unchanged value returns early, so no event fires. willTrigger captures the old and
		// new values before the assignment, and trigger fires after it.
		if (this.showSecuritySellShortMessage == showSecuritySellShortMessage)
			return;

		ChangeEvent event = willTrigger(Property.showSecuritySellShortMessage,
				this.showSecuritySellShortMessage, showSecuritySellShortMessage);
		this.showSecuritySellShortMessage = showSecuritySellShortMessage;
		trigger(event);
	}

	@JsProperty
	public boolean getDollarAmountInputDisabled() {
		return dollarAmountInputDisabled.getValue();
	}

	@JsMethod
	public BouleBooleanReadOnlyProperty dollarAmountInputDisabledProperty() {
		return dollarAmountInputDisabled.getReadOnlyProperty();
	}

	void setDollarAmountInputDisabled(boolean dollarAmountInputDisabled) {
		this.dollarAmountInputDisabled.setValue(dollarAmountInputDisabled);
	}

	@JsProperty
	public boolean getQuantityFieldDisabled() {
		return quantityFieldDisabled.getValue();
	}

	@JsMethod
	public BouleBooleanReadOnlyProperty quantityFieldDisabledProperty() {
		return quantityFieldDisabled.getReadOnlyProperty();
	}

	void setQuantityFieldDisabled(boolean quantityFieldDisabled) {
		this.quantityFieldDisabled.setValue(quantityFieldDisabled);
	}

	/**
	 * Exposed to JS as hasPreflightWarningMessage, with no "is" prefix.
	 */
	@JsProperty(name = "hasPreflightWarningMessage")
	public boolean hasPreflightWarningMessage() {
		return hasPreflightWarningMessage.getValue();
	}

	@JsMethod
	public BouleBooleanReadOnlyProperty hasPreflightWarningMessageProperty() {
		return hasPreflightWarningMessage.getReadOnlyProperty();
	}

	/**
	 * Private, so only the confirmation notes observer in the constructor sets it.
	 */
	private void setHasPreflightWarningMessage(boolean hasPreflightWarningMessage) {
		this.hasPreflightWarningMessage.setValue(hasPreflightWarningMessage);
	}

	@JsMethod
	public boolean isNotionalMarket() {
		// Reads the order type directly rather than the disabled flags it drives.
		return orderEntry.getOrderType() == OrderType.NOTIONAL_MARKET;
	}

	public Account getCryptoAccount() {
		return cryptoAccount;
	}

	public void setCryptoAccount(Account cryptoAccount) {
		// Unlike setShowSecuritySellShortMessage, there is no early return for an unchanged
		// account. The old value is captured before the assignment.
		ChangeEvent event = willTrigger(Property.cryptoAccount, this.cryptoAccount, cryptoAccount);
		this.cryptoAccount = cryptoAccount;
		trigger(event);
	}

}
