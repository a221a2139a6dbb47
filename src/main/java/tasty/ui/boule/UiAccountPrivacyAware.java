/*
 * Enum constants that turn account statistics into text, each pairing an observed property key
 * with a normal formatter and, for most constants, a privacy formatter.
 * UiBoulePrivacyAwareField.update chooses between the two based on the view's privacy preference.
 * When the privacy formatter is null, the default privacy text is shown instead. Four constants
 * share the displayName key, so a single display-name change refreshes every one of them.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.AccountFormatUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiAccountPrivacyAware implements UiBoulePrivacyAwareField<MutableBouleableAccountStatistics> {
    /**
     * For Account sources, the extended display name is built with false in normal mode and true
     * in privacy mode, plus 15 and the mask string. Any other source shows its plain display name
     * in both modes.
     */
    DISPLAY_NAME(
            MutableAccountStatistics.Property.displayName,
            source -> source instanceof Account
                    ? AccountFormatUtil.extendedDisplayName(source, false, 15, "●●●●")
                    : source.getDisplayName(),
            source -> source instanceof Account
                    ? AccountFormatUtil.extendedDisplayName(source, true, 15, "●●●●")
                    : source.getDisplayName()
    ),
    /**
     * Only the privacy formatter checks for Account. The normal formatter passes any source to
     * AccountFormatUtil.getDisplayName.
     */
    DISPLAY_NAME_ONLY(
            MutableAccountStatistics.Property.displayName,
            source -> AccountFormatUtil.getDisplayName(source, false),
            source -> source instanceof Account ? AccountFormatUtil.getDisplayName(source, true) : source.getDisplayName()
    ),
    /**
     * The normal formatter passes the whole source to getLastDigits, while the privacy formatter
     * passes only the account id together with 2.
     */
    LAST_DIGITS(
            MutableAccountStatistics.Property.displayName,
            account -> "..." + AccountFormatUtil.getLastDigits(account),
            account -> "..." + AccountFormatUtil.getLastDigits(account.getAccountId(), 2)
    ),
    LAST_DIGITS_ONLY(
            MutableAccountStatistics.Property.displayName,
            source -> AccountFormatUtil.getAccountId(source, false),
            source -> "..." + AccountFormatUtil.getAccountId(source, true)
    ),
    /**
     * Built with the two-argument constructor, so privacyFormatter is null and privacy mode falls
     * back to DEFAULT_PRIVACY_TEXT.
     */
    NET_LIQ(
            MutableAccountStatistics.Property.currentValue,
            source -> CostFormatUtil.Field.gain.format(source.getCurrentValue(), null)
    ),

    ;
    private final Key key;
    private final UiFormatter<MutableBouleableAccountStatistics> formatter;
    private final UiFormatter<MutableBouleableAccountStatistics> privacyFormatter;

    /**
     * Delegates with a null privacy formatter.
     */
    UiAccountPrivacyAware(Key key, UiFormatter<MutableBouleableAccountStatistics> formatter) {
        this(key, formatter, null);
    }

    UiAccountPrivacyAware(
            Key key,
            UiFormatter<MutableBouleableAccountStatistics> formatter,
            UiFormatter<MutableBouleableAccountStatistics> privacyFormatter
    ) {
        this.key = key;
        this.formatter = formatter;
        this.privacyFormatter = privacyFormatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<MutableBouleableAccountStatistics> getFormatter() {
        return formatter;
    }

    @Override
    public UiFormatter<MutableBouleableAccountStatistics> getPrivacyFormatter() {
        return privacyFormatter;
    }
}
