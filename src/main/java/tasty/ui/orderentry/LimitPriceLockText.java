/*
 * Maps a pricing state's limit-price lock flag to the label and icon shown on the lock toggle.
 */
package tasty.ui.orderentry;

import androidx.annotation.NonNull;

import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

public enum LimitPriceLockText {
    /**
     * Each title names the action the toggle would perform, so the locked state reads Unlock Price
     * while showing the lock icon.
     */
    LOCKED("Unlock Price", TastyworksIcon.LOCK), UNLOCKED("Lock Price", TastyworksIcon.UNLOCK);

    private final String title;
    private final FontIcon icon;

    LimitPriceLockText(String title, FontIcon iconUnicode) {
        this.title = title;
        this.icon = iconUnicode;
    }

    public String getTitle() {
        return title;
    }

    public FontIcon getIcon() {
        return icon;
    }

    @NonNull
    public static LimitPriceLockText getLimitPriceLockText(OrderEntryPricingState orderEntryPricingState) {
        return orderEntryPricingState.isLimitPriceLocked() ? LimitPriceLockText.LOCKED : LimitPriceLockText.UNLOCKED;
    }
}
