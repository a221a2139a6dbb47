/*
 * Formats CapitalRequirementsRow values as text for UI binding. Only MARGIN_USAGE_PERCENT has a
 * property key. The other constants carry a null key, so UiBouleUtil.createMapping leaves them
 * out.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.NumberFormatUtil;

import jsinterop.annotations.JsType;

import tasty.ui.position.CapitalRequirementsRow;

@JsType
public enum UiCapitalRequirementsRow implements UiBouleField<CapitalRequirementsRow> {
    DESCRIPTION(null, CapitalRequirementsRow::getDescription),
    /**
     * CostFormatUtil.currency receives false here but true for the margin requirement and
     * maintenance constants.
     */
    BUYING_POWER(null, row -> CostFormatUtil.currency(row.getBuyingPower(), false)),
    MARGIN_USAGE_PERCENT(
            CapitalRequirementsRow.Property.marginUsagePercent,
            row -> NumberFormatUtil.percentWithFraction(row.getMarginUsagePercent())
    ),
    MARGIN_REQUIREMENT(null, row -> CostFormatUtil.currency(row.getMarginRequirement(), true)),
    MAINTENANCE(null, row -> CostFormatUtil.currency(row.getMaintenance(), true)),
    ;

    private final CapitalRequirementsRow.Property key;
    private final UiFormatter<CapitalRequirementsRow> formatter;

    UiCapitalRequirementsRow(
            CapitalRequirementsRow.Property key,
            UiFormatter<CapitalRequirementsRow> formatter
    ) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<CapitalRequirementsRow> getFormatter() {
        return formatter;
    }
}
