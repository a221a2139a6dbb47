// Replacement of outside code (the core library's order entry): the server's check of an order before it is placed.
package com.dough.orderEntry.model;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import java.util.Collections;
import java.util.List;

/**
 * The fees, the buying-power effect, and the errors and warnings of an order, set as the check
 * answers. Parts not yet known are null; there are no errors or warnings until some are set.
 */
public class PreflightResult extends BouleObject {
    public enum Property implements Key {
        feeCalculation,
        buyingPowerResult,
        warningDetailMessages,
        errorContainer
    }

    private FeeCalculation feeCalculation;
    private BuyingPowerResult buyingPowerResult;
    private List<String> warningDetailMessages = Collections.emptyList();
    private List<String> errorContainer = Collections.emptyList();

    /**
     * A check that has already answered with the one error.
     */
    public static PreflightResult simpleError(String message) {
        PreflightResult result = new PreflightResult();
        result.setErrorContainer(List.of(message));
        result.complete();
        return result;
    }

    public FeeCalculation getFeeCalculation() {
        return feeCalculation;
    }

    public void setFeeCalculation(FeeCalculation feeCalculation) {
        ChangeEvent e = willTrigger(Property.feeCalculation, this.feeCalculation, feeCalculation);
        this.feeCalculation = feeCalculation;
        trigger(e);
    }

    public BuyingPowerResult getBuyingPowerResult() {
        return buyingPowerResult;
    }

    public void setBuyingPowerResult(BuyingPowerResult buyingPowerResult) {
        ChangeEvent e = willTrigger(Property.buyingPowerResult, this.buyingPowerResult, buyingPowerResult);
        this.buyingPowerResult = buyingPowerResult;
        trigger(e);
    }

    /**
     * The warnings, one message each; the order can still be placed.
     */
    public List<String> getWarningDetailMessages() {
        return warningDetailMessages;
    }

    public void setWarningDetailMessages(List<String> warningDetailMessages) {
        List<String> messages = List.copyOf(warningDetailMessages);
        ChangeEvent e = willTrigger(Property.warningDetailMessages, this.warningDetailMessages, messages);
        this.warningDetailMessages = messages;
        trigger(e);
    }

    /**
     * The errors, one message each, that keep the order from being placed.
     */
    public List<String> getErrorContainer() {
        return errorContainer;
    }

    public void setErrorContainer(List<String> errorContainer) {
        List<String> messages = List.copyOf(errorContainer);
        ChangeEvent e = willTrigger(Property.errorContainer, this.errorContainer, messages);
        this.errorContainer = messages;
        trigger(e);
    }
}
