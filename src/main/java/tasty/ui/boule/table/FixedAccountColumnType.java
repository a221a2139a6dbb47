/*
 * Lists the account table's fixed columns, each giving the field that draws it, its comparator and
 * its width class; every one is left-aligned. As an enum, its constant names are the names
 * BouleColumnType requires.
 */
package tasty.ui.boule.table;

import com.dough.trade.position.MutableBouleableAccountStatistics;

import java.util.Comparator;

import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiAccountPrivacyAware;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * The account table columns that are always shown, before the user's columns.
 */
public enum FixedAccountColumnType implements BouleColumnType<MutableBouleableAccountStatistics> {
    /**
     * The account's name, masked in privacy mode; sorts by the display name.
     */
    ACCOUNT(
            UiAccountPrivacyAware.DISPLAY_NAME,
            ComparatorUtil.nullsLast(Comparator.comparing(
                    MutableBouleableAccountStatistics::getDisplayName,
                    Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER))),
            WidthSize.LARGE),
    /**
     * A new constant needs a field, a comparator and a width class; alignment comes from
     * getTextAlignment for all of them.
     */
    ;

    /**
     * The wildcard view type lets a column hold a field written for any view adapter type.
     */
    private final UiBouleBaseField<?, MutableBouleableAccountStatistics> bouleField;
    /**
     * For ACCOUNT the inner comparator puts null names last and ignores case, so "alpha" precedes
     * "Beta" and an account with no name comes after both. ComparatorUtil.nullsLast wraps that
     * comparator.
     */
    private final Comparator<? super MutableBouleableAccountStatistics> comparator;
    private final WidthSize widthSize;

    FixedAccountColumnType(
            UiBouleBaseField<?, MutableBouleableAccountStatistics> bouleField,
            Comparator<? super MutableBouleableAccountStatistics> comparator,
            WidthSize widthSize) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
    }

    @Override
    public UiBouleBaseField<?, MutableBouleableAccountStatistics> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super MutableBouleableAccountStatistics> getComparator() {
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        // Every fixed account column is left-aligned, whatever its width class.
        return TextAlignment.LEFT;
    }
}
