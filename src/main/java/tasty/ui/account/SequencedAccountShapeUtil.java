/*
 * Derives an account's icon from two separate rules: the shape comes from a fixed lookup on the
 * account-type string, and the color from the account's position among all accounts, cycling
 * through five colors. That position is read from the caller's list as given for accounts opened
 * before a cutoff, and from a copy sorted by opened date otherwise. A test-drive account is always
 * black and, when it heads the list, is skipped when counting positions.
 */
package tasty.ui.account;

import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.tw.model.TwAccount;
import com.dough.tw.util.TwTestDriveUtil;
import com.dough.util.ArrayProxyMap;
import com.dough.util.DateHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

import tasty.common.util.CollectionUtil;
import tasty.common.util.ComparatorUtil;
import tasty.common.util.Tuple;

@JsType
public enum SequencedAccountShapeUtil {
  $;

  private static final List<BouleColor> BOULE_COLORS =
      Arrays.asList(
          BouleColor.RED,
          BouleColor.PURPLE,
          BouleColor.ORANGE,
          BouleColor.BLUE,
          BouleColor.YELLOW);

  /**
   * Test-drive accounts get this color whatever their position in the list.
   */
  private static final BouleColor TEST_DRIVE_COLOR = BouleColor.BLACK;

  private static final int MAX_COLORS = BOULE_COLORS.size();

  private static final Comparator<Account> BY_OPENED_AT =
      ComparatorUtil.accessorNullsFirst(Account::getOpenedAt);
  /**
   * Keys must match the account-type string exactly; HashMap.get returns null for any other type.
   */
  private static final Map<String, AccountShape> ACCOUNT_TYPE_MAPPING = new HashMap<>();

  static {
    ACCOUNT_TYPE_MAPPING.put("Individual", AccountShape.CIRCLE);
    ACCOUNT_TYPE_MAPPING.put("Futures", AccountShape.CIRCLE);
    ACCOUNT_TYPE_MAPPING.put("Joint Tenants with Rights of Survivorship", AccountShape.SQUARE);
    ACCOUNT_TYPE_MAPPING.put("Joint Tenants in Common", AccountShape.SQUARE);
    ACCOUNT_TYPE_MAPPING.put("Business", AccountShape.TRIANGLE);
    ACCOUNT_TYPE_MAPPING.put("Trust", AccountShape.TRIANGLE);
    ACCOUNT_TYPE_MAPPING.put("Investment Club", AccountShape.TRIANGLE);
    ACCOUNT_TYPE_MAPPING.put("SEP", AccountShape.SPADE);
    ACCOUNT_TYPE_MAPPING.put("Roth IRA", AccountShape.CLUB);
    ACCOUNT_TYPE_MAPPING.put("Traditional IRA", AccountShape.DIAMOND);
    ACCOUNT_TYPE_MAPPING.put("Beneficiary Roth IRA", AccountShape.CLUB);
    ACCOUNT_TYPE_MAPPING.put("Beneficiary Traditional IRA", AccountShape.DIAMOND);
    ACCOUNT_TYPE_MAPPING.put("Coverdell", AccountShape.AT);
    ACCOUNT_TYPE_MAPPING.put("UGMA/UTMA", AccountShape.AT);
  }

  /**
   * Accounts opened before this instant keep the caller's list order when picking a color; later
   * ones use the list sorted by opened date.
   */
  private static final Date OPENED_AT_CUTOFF_FOR_NEW_SORTING =
      DateHelper.withDateTime(2020, 7, 20, 0, 0).toDate();

  @JsMethod
  public static AccountShape mapAccountTypeToShape(Account account) {
    // The account must be a TwAccount; any other Account type throws ClassCastException at this
    // cast.
    TwAccount twAccount = (TwAccount) account;
    String accountType = twAccount.getAccountType();
    if (accountType != null) {
      return ACCOUNT_TYPE_MAPPING.get(accountType);
    } else {
      return AccountShape.CIRCLE;
    }
  }

  @JsMethod
  public static BouleColor mapAccountToColor(
      Account representedAccount, List<Account> accounts) {
    if (null == representedAccount) {
      return BouleColor.TRANSPARENT;
    }

    // Copied so that sorting never reorders the caller's list.
    List<Account> copyAccounts = new ArrayList<>(accounts);
    if (!openedAtBeforeNewSortDate(representedAccount)) {
      Collections.sort(copyAccounts, BY_OPENED_AT);
    }

    if (TwTestDriveUtil.isTestDriveAccount(representedAccount)) {
      return TEST_DRIVE_COLOR;
    }

    // If we have a test drive account in the first slot, ignore it in sorted list.
    int accountIndex = copyAccounts.indexOf(representedAccount);
    // With a test-drive account first and the represented account at index 6, the index becomes 5,
    // and 5 % 5 = 0 gives RED; without it, 6 % 5 = 1 gives PURPLE.
    if (TwTestDriveUtil.isTestDriveAccount(copyAccounts.get(0))) {
      accountIndex--;
    }

    int colorIndex = accountIndex % MAX_COLORS;
    return BOULE_COLORS.get(colorIndex);
  }

  public static Tuple<AccountShape, BouleColor> mapAccount(
      Account account, List<Account> accounts) {
    return new Tuple<>(mapAccountTypeToShape(account), mapAccountToColor(account, accounts));
  }

  @JsMethod
  public static AccountIcon getIcon(TradeSession tradeSession, Account account) {
    ArrayProxyMap<String, Account> accounts = tradeSession.getAccounts();
    // Returns no icon for a null account or when the session has fewer than two accounts.
    if (null == account || CollectionUtil.isEmpty(accounts) || accounts.size() == 1) {
      return null;
    }

    return new AccountIcon(
        mapAccountTypeToShape(account), mapAccountToColor(account, tradeSession.getAccounts()));
  }

  private static boolean openedAtBeforeNewSortDate(Account account) {
    // A null opened date counts as earliest, matching BY_OPENED_AT.
    Date openedAt = account.getOpenedAt();
    return openedAt == null || openedAt.before(OPENED_AT_CUTOFF_FOR_NEW_SORTING);
  }
}
