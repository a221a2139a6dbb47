// Replacement of outside code (the core library's utilities): test drive (paper trading) accounts.
package com.dough.tw.util;

import com.dough.trade.model.Account;
import com.dough.tw.model.TwAccount;

public final class TwTestDriveUtil {
    private static final String TEST_DRIVE_ACCOUNT_TYPE = "Test Drive";

    private TwTestDriveUtil() {
    }

    /**
     * True for a brokerage account of the test drive type.
     */
    public static boolean isTestDriveAccount(Account account) {
        return account instanceof TwAccount && TEST_DRIVE_ACCOUNT_TYPE.equals(((TwAccount) account).getAccountType());
    }
}
