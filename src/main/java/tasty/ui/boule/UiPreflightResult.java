/*
 * Formats parts of an order preflight result as text, one key per field. Each constant reads a
 * sub-object of the result and shows "--" when that sub-object is null. Otherwise it formats a
 * Cost through a CostFormatUtil field. COMMISSION and TRANSACTION_FEES both key on feeCalculation,
 * so they are tied to the same property.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.orderEntry.model.BuyingPowerResult;
import com.dough.orderEntry.model.FeeCalculation;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Cost;
import com.dough.trade.util.CostFormatUtil;

public enum UiPreflightResult implements UiBouleField<PreflightResult> {

    /**
     * Reads only the commission part of the fee calculation and formats it as currency with the
     * transactionFees field.
     */
    COMMISSION(PreflightResult.Property.feeCalculation, result -> {
        FeeCalculation feeCalculation = result.getFeeCalculation();
        if (feeCalculation == null) {
            return "--";
        }
        Cost commission = feeCalculation.getCommission();
        return CostFormatUtil.Field.transactionFees.formatCurrency(commission);
    }),
    TRANSACTION_FEES(PreflightResult.Property.feeCalculation, result -> {
        FeeCalculation feeCalculation = result.getFeeCalculation();
        if (feeCalculation == null) {
            return "--";
        }
        Cost transactionFees = feeCalculation.getTransactionFees();
        return CostFormatUtil.Field.transactionFees.formatCurrency(transactionFees);
    }),
    /**
     * Prefixes the amount with "Increased by " when the impact is a credit and "Reduced by "
     * otherwise. For example, a credit impact yields "Increased by " followed by the buyingPower
     * currency text.
     */
    BUYING_POWER_EFFECT(PreflightResult.Property.buyingPowerResult, result -> {
        BuyingPowerResult bpResult = result.getBuyingPowerResult();
        if (bpResult == null) {
            return "--";
        }
        Cost bpImpact = bpResult.getImpact();
        String leftDetail = bpImpact.isCredit() ? "Increased by " : "Reduced by ";
        return leftDetail + CostFormatUtil.Field.buyingPower.formatCurrency(bpImpact);
    }),

    ;



    /**
     * Preflight property whose value this field displays.
     */
    private final Key key;
    private final UiFormatter<PreflightResult> formatter;

    UiPreflightResult(Key key, UiFormatter<PreflightResult> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<PreflightResult> getFormatter() {
        return formatter;
    }

}
