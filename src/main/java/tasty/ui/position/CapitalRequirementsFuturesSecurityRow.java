/*
 * Builds nothing differently from its parent. Its own static groupedResult hides the parent's and
 * creates this type instead, so callers that use this factory get a futures row.
 */
package tasty.ui.position;

import com.dough.tw.amargination.CapitalRequirementsGroup;

/**
 * A top group whose underlying is a future, built as any security row; its own type lets a screen
 * tell futures groups apart.
 */
public class CapitalRequirementsFuturesSecurityRow extends CapitalRequirementsSecurityRow {

    protected CapitalRequirementsFuturesSecurityRow(CapitalRequirementsGroup group, int indentationLevel) {
        super(group, indentationLevel);
    }

    public static CapitalRequirementsRow groupedResult(final CapitalRequirementsGroup group, final int indentationLevel) {
        return new CapitalRequirementsFuturesSecurityRow(group, indentationLevel);
    }
}
