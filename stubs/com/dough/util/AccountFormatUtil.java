// Replacement of outside code (the core library's utilities): text formats of accounts.
package com.dough.util;

import com.dough.trade.position.MutableAccountStatistics;

/**
 * Names and numbers of accounts, plain or masked for privacy. A source without an account number
 * (a group of accounts) gives empty digits.
 */
public final class AccountFormatUtil {
    private static final int LAST_DIGITS_COUNT = 4;
    private static final int PRIVATE_DIGITS_COUNT = 2;
    private static final String MASK = "●●●●";

    private AccountFormatUtil() {
    }

    /**
     * The last four characters of the account number: "1234" for "5WT01234".
     */
    public static String getLastDigits(MutableAccountStatistics account) {
        return getLastDigits(account.getAccountId(), LAST_DIGITS_COUNT);
    }

    /**
     * The last {@code count} characters of the account number, or all of a shorter one.
     */
    public static String getLastDigits(String accountId, int count) {
        if (null == accountId) {
            return "";
        }
        return accountId.length() <= count ? accountId : accountId.substring(accountId.length() - count);
    }

    /**
     * The account number; with privacy only its last two characters.
     */
    public static String getAccountId(MutableAccountStatistics account, boolean privacy) {
        return privacy ? getLastDigits(account.getAccountId(), PRIVATE_DIGITS_COUNT) : nullToEmpty(account.getAccountId());
    }

    /**
     * The display name; with privacy a name that is the account number itself is masked down to
     * its last two characters ("●●●●34").
     */
    public static String getDisplayName(MutableAccountStatistics account, boolean privacy) {
        final String displayName = account.getDisplayName();
        if (privacy && null != displayName && displayName.equals(account.getAccountId())) {
            return MASK + getLastDigits(displayName, PRIVATE_DIGITS_COUNT);
        }
        return displayName;
    }

    /**
     * The display name cut to {@code maxNameLength} characters, then the account number: "Roth IRA
     * 5WT01234". With privacy the number is the mask and its last two characters ("Roth IRA ●●●●34").
     * A name that is the account number itself is not repeated.
     */
    public static String extendedDisplayName(MutableAccountStatistics account, boolean privacy, int maxNameLength, String mask) {
        final String accountId = account.getAccountId();
        final String shownId = privacy ? mask + getLastDigits(accountId, PRIVATE_DIGITS_COUNT) : nullToEmpty(accountId);
        String name = account.getDisplayName();
        if (null == name || name.isEmpty() || name.equals(accountId)) {
            return shownId;
        }
        if (name.length() > maxNameLength) {
            name = name.substring(0, maxNameLength);
        }
        return name + " " + shownId;
    }

    private static String nullToEmpty(String text) {
        return null == text ? "" : text;
    }
}
