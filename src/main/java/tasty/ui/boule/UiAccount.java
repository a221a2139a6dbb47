/*
 * Lists account display fields for a UI. Each entry pairs a Key, the property the text depends on,
 * with a formatter that turns MutableBouleableAccountStatistics into text. Entries that need
 * Account-only values check instanceof Account first. For any other statistics object they return
 * "--", null, or "TOTALS" in SHORT_DISPLAY_NAME's case. The static factories build the shared
 * numeric formatters, which show "--" for values NumberUtil treats as zero or not real.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.AccountFormatUtil;
import com.dough.util.NumberFormatUtil;

import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

import tasty.common.util.NumberUtil;

@JsType
public enum UiAccount implements UiBouleField<MutableBouleableAccountStatistics> {
	DESCRIPTION_UPPER_CASE(                 MutableAccountStatistics.Property.displayName           , account -> account.getDisplayName().toUpperCase()),
	PENDING_CASH(                           MutableAccountStatistics.Property.pendingCash           , account -> CostFormatUtil.Field.mark.formatCurrency(account.getPendingCash())),
	/**
	 * The balance formatter reads any statistics object, so this field shows a value for
	 * non-Account totals as well.
	 */
	CASH_VALUE(                             MutableAccountStatistics.Property.cashValue             , toBalanceFormatter(MutableAccountStatistics::getCashValue)),
	MAINTENANCE_EXCESS_VALUE(               Account.Property.maintenanceExcessValue                 , toAccountFormatter((ToDoubleFunction<Account>) Account::getMaintenanceExcessValue)),
	DAY_TRADE_EXCESS_VALUE(                 MutableAccountStatistics.Property.dayTradeExcessValue   , toBalanceFormatter(MutableAccountStatistics::getDayTradeExcessValue)),
	MARGIN_VALUE(                           Account.Property.marginValue                            , toAccountFormatter((ToDoubleFunction<Account>) Account::getMarginValue)),
	MONEY_MARKET_VALUE(                     Account.Property.moneyMarketValue                       , toAccountFormatter((ToDoubleFunction<Account>) Account::getMoneyMarketValue)),
	MUTUAL_FUND_VALUE(                      Account.Property.mutualFundValue                        , toAccountFormatter((ToDoubleFunction<Account>) Account::getMutualFundValue)),
	BOND_VALUE(                             Account.Property.bondValue                              , toAccountFormatter((ToDoubleFunction<Account>) Account::getBondValue)),
	SHORT_VALUE(                            Account.Property.shortValue                             , toAccountFormatter((ToDoubleFunction<Account>) Account::getShortValue)),
	LONG_EQUITY_VALUE(                      Account.Property.longEquityValue                        , toAccountFormatter((ToDoubleFunction<Account>) Account::getLongEquityValue)),
	SHORT_EQUITY_VALUE(                     Account.Property.shortEquityValue                       , toAccountFormatter((ToDoubleFunction<Account>) Account::getShortEquityValue)),
	LONG_EQUITY_DERIVATIVE_VALUE(           Account.Property.longEquityDerivativeValue              , toAccountFormatter((ToDoubleFunction<Account>) Account::getLongEquityDerivativeValue)),
	SHORT_EQUITY_DERIVATIVE_VALUE(          Account.Property.shortEquityDerivativeValue             , toAccountFormatter((ToDoubleFunction<Account>) Account::getShortEquityDerivativeValue)),
	LONG_FUTURES_VALUE(                     Account.Property.longFuturesValue                       , toAccountFormatter((ToDoubleFunction<Account>) Account::getLongFuturesValue)),
	SHORT_FUTURES_VALUE(                    Account.Property.shortFuturesValue                      , toAccountFormatter((ToDoubleFunction<Account>) Account::getShortFuturesValue)),
	LONG_FUTURES_DERIVATIVE_VALUE(          Account.Property.longFuturesDerivativeValue             , toAccountFormatter((ToDoubleFunction<Account>) Account::getLongFuturesDerivativeValue)),
	SHORT_FUTURES_DERIVATIVE_VALUE(         Account.Property.shortFuturesDerivativeValue            , toAccountFormatter((ToDoubleFunction<Account>) Account::getShortFuturesDerivativeValue)),
	/**
	 * Shows "..." followed by the account's last digits for an Account, and "TOTALS" for any other
	 * statistics object.
	 */
	SHORT_DISPLAY_NAME(                     MutableAccountStatistics.Property.displayName           , account -> account instanceof Account ? "..." + AccountFormatUtil.getLastDigits(account) : "TOTALS"),
	STOCK_BUYING_POWER(                     MutableAccountStatistics.Property.stockBuyingPower      , account -> NumberFormatUtil.currency(account.getStockBuyingPower())),
	OPTION_BUYING_POWER(                    MutableAccountStatistics.Property.optionBuyingPower     , account -> NumberFormatUtil.currency(account.getOptionBuyingPower())),
	/**
	 * Non-Account objects get null here rather than the "--" used by the toAccountFormatter
	 * entries.
	 */
	BUYING_POWER_USAGE(                     Account.Property.buyingPowerUsage                       , account -> account instanceof Account ? CostFormatUtil.Field.buyingPower.formatCurrency(((Account) account).getBuyingPowerUsage()) : null),
	BUYING_POWER_USAGE_PERCENT(             Account.Property.buyingPowerUsagePercent                , account -> account instanceof Account ? NumberFormatUtil.percentWithFraction(((Account) account).getBuyingPowerUsagePercent()) : null),
	/**
	 * The greek and extrinsic entries read the nested position statistics. Their Key is the
	 * PositionStatistics property, not an account property.
	 */
	NET_DELTA(                              PositionStatistics.Property.deltaNet                    , account -> DataFormatUtil.greekTotal(account.getPositionStatistics().getDeltaNet())),
	NET_THETA(                              PositionStatistics.Property.thetaNet                    , account -> DataFormatUtil.greekTotal(account.getPositionStatistics().getThetaNet())),
	NET_VEGA(                               PositionStatistics.Property.vegaNet                     , account -> DataFormatUtil.greekTotal(account.getPositionStatistics().getVegaNet())),
	NET_GAMMA(                              PositionStatistics.Property.gammaNet                    , account -> DataFormatUtil.greekTotal(account.getPositionStatistics().getGammaNet())),
	EXTRINSIC_VALUE(                        PositionStatistics.Property.extrinsicValue              , account -> DataFormatUtil.extTotal(account.getPositionStatistics().getExtrinsicValue())),
	/**
	 * The round-trip count exists only on Account, so other statistics objects yield null.
	 */
	ROUND_TRIPS(                            Account.Property.roundTrips                             , account -> account instanceof Account ? Integer.toString(((Account) account).getRoundTrips()) : null),
	/**
	 * The completed-trade count is read from any statistics object and printed as a plain integer.
	 */
	COMPLETED_TRADES(                       MutableAccountStatistics.Property.completedTradesCount  , account -> Integer.toString(account.getCompletedTradesCount())),
	/**
	 * The probability value from the nested position statistics is formatted by
	 * DataFormatUtil.pop.
	 */
	POP(                                    PositionStatistics.Property.pop                         , account -> DataFormatUtil.pop(account.getPositionStatistics().getPop())),
	PENDING_MARGIN_INTEREST(                Account.Property.pendingMarginInterest                  , toAccountFormatter((ToDoubleFunction<Account>) Account::getPendingMarginInterest)),
	/**
	 * The Function cast selects the Cost overload, so this field skips the zero and non-real check
	 * and leaves the output to CostFormatUtil.currency.
	 */
	EFFECTIVE_CRYPTO_BUYING_POWER(          Account.Property.effectiveCryptocurrencyBuyingPower     , toAccountFormatter((Function<Account, Cost>) Account::getEffectiveCryptocurrencyBuyingPower));

	private final Key key;
	private final UiFormatter<MutableBouleableAccountStatistics> formatter;

	/**
	 * Works with any statistics object. For example, a getter returning 0.0 or a value NumberUtil
	 * does not treat as real gives "--". Any other value is formatted with
	 * NumberFormatUtil.currency.
	 */
	public static UiFormatter<MutableBouleableAccountStatistics> toBalanceFormatter(ToDoubleFunction<MutableBouleableAccountStatistics> getter) {
		return account -> {
			double value = getter.applyAsDouble(account);
			if (NumberUtil.isZero(value) || !NumberUtil.isReal(value)) {
				return "--";
			}

			return NumberFormatUtil.currency(value);
		};
	}

	/**
	 * Distinct JsMethod names are needed because JavaScript has no overloading, so the two Java
	 * overloads would otherwise collide.
	 */
	@JsMethod(name = "toAccountFormatter")
	public static UiFormatter<MutableBouleableAccountStatistics> toAccountFormatter(ToDoubleFunction<Account> getter) {
		return account -> {
			// Checking the type first means the cast on the next use cannot fail. Non-Account
			// objects get the same "--" as a zero value.
			if (!(account instanceof Account)) {
				return "--";
			}

			double value = getter.applyAsDouble((Account) account);
			// A real, non-zero balance reaches the currency formatter; a zero or non-real one is
			// shown as "--".
			if (NumberUtil.isZero(value) || !NumberUtil.isReal(value)) {
				return "--";
			}

			return NumberFormatUtil.currency(value);
		};
	}

	@JsMethod(name = "toAccountFormatterForCost")
	public static UiFormatter<MutableBouleableAccountStatistics> toAccountFormatter(Function<Account, Cost> getter) {
		return account -> {
			if (!(account instanceof Account)) {
				return "--";
			}

			// Unlike the numeric overload, the result is not screened here. Zero or missing costs
			// are left to CostFormatUtil.currency.
			Cost cost = getter.apply((Account) account);
			return CostFormatUtil.currency(cost, false);
		};
	}

	/**
	 * Stores the key and formatter exactly as each constant supplies them; nothing is derived
	 * here.
	 */
	UiAccount(Key key, UiFormatter<MutableBouleableAccountStatistics> formatter) {
		this.key = key;
		this.formatter = formatter;
	}

	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public UiFormatter<MutableBouleableAccountStatistics> getFormatter() {
		return formatter;
	}
}
