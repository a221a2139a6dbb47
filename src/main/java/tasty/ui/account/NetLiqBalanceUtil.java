/*
 * Chooses which balance rows to show for an account. nonZeroBalances checks each balance getter in
 * a fixed order and appends the matching UiAccount field only when the value is a real, non-zero
 * number. Crypto buying power, maintenance excess and pending cash follow their own
 * account-specific rules.
 */
package tasty.ui.account;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;

import java.util.ArrayList;
import java.util.List;

import tasty.common.util.NumberUtil;
import tasty.ui.boule.UiAccount;

public enum NetLiqBalanceUtil {
  /**
   * Single constant; the enum serves only as a holder for static helpers.
   */
  $;

  public static List<UiAccount> nonZeroBalances(Account account) {
    // Entries are appended in the order checked below; cash 500, margin 0 and pending interest 3
    // give CASH_VALUE then PENDING_MARGIN_INTEREST, ahead of any later entries.
    List<UiAccount> balances = new ArrayList<>();
    addIfNonZero(balances, account.getCashValue(), UiAccount.CASH_VALUE);
    addIfNonZero(
        balances, account.getDayTradeExcessValue(), UiAccount.DAY_TRADE_EXCESS_VALUE);
    addIfNonZero(balances, account.getMarginValue(), UiAccount.MARGIN_VALUE);
    addIfNonZero(
        balances, account.getMoneyMarketValue(), UiAccount.MONEY_MARKET_VALUE);
    addIfNonZero(balances, account.getMutualFundValue(), UiAccount.MUTUAL_FUND_VALUE);
    addIfNonZero(balances, account.getBondValue(), UiAccount.BOND_VALUE);
    addIfNonZero(balances, account.getShortValue(), UiAccount.SHORT_VALUE);
    addIfNonZero(balances, account.getLongEquityValue(), UiAccount.LONG_EQUITY_VALUE);
    addIfNonZero(
        balances, account.getShortEquityValue(), UiAccount.SHORT_EQUITY_VALUE);
    addIfNonZero(
        balances,
        account.getLongEquityDerivativeValue(),
        UiAccount.LONG_EQUITY_DERIVATIVE_VALUE);
    addIfNonZero(
        balances,
        account.getShortEquityDerivativeValue(),
        UiAccount.SHORT_EQUITY_DERIVATIVE_VALUE);
    addIfNonZero(balances, account.getLongFuturesValue(), UiAccount.LONG_FUTURES_VALUE);
    addIfNonZero(
        balances, account.getShortFuturesValue(), UiAccount.SHORT_FUTURES_VALUE);
    addIfNonZero(
        balances,
        account.getLongFuturesDerivativeValue(),
        UiAccount.LONG_FUTURES_DERIVATIVE_VALUE);
    addIfNonZero(
        balances,
        account.getShortFuturesDerivativeValue(),
        UiAccount.SHORT_FUTURES_DERIVATIVE_VALUE);
    addIfNonZero(
        balances, account.getPendingMarginInterest(), UiAccount.PENDING_MARGIN_INTEREST);
    if (account.isCryptoEnabled()) {
      // Crypto buying power is always shown for crypto-enabled accounts, even when zero.
      balances.add(UiAccount.EFFECTIVE_CRYPTO_BUYING_POWER);
    }
    if (!account.isPortfolioMarginEnabled()) {
      // Maintenance excess is not shown for Portfolio Margin accounts.
      addIfNonZero(
          balances, account.getMaintenanceExcessValue(), UiAccount.MAINTENANCE_EXCESS_VALUE);
    }

    // Only show pending cash if it is non zero.
    final Cost pendingCash = account.getPendingCash();
    // A null pending cash is treated like zero and adds nothing.
    if (pendingCash != null && !pendingCash.isZero()) {
      balances.add(UiAccount.PENDING_CASH);
    }
    return balances;
  }

  private static void addIfNonZero(
      List<UiAccount> balances, double value, UiAccount bouleField) {
    // Values that NumberUtil.isReal rejects are skipped along with zeros, so only real, non-zero
    // balances get a row.
    if (NumberUtil.isZero(value) || !NumberUtil.isReal(value)) return;
    balances.add(bouleField);
  }
}
