// Replacement of outside code (the core library's order entry): stand-in of the host's state of
// the option chain the trading screens show.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionChainType;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.Security;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The option chain shown, the expirations the user selected of it, in date order, and the type of
 * chain shown; the host sets them. Another chain clears the selected expirations.
 */
public class OrderEntryOptionChainState extends BouleObject {
    public enum Property implements Key {
        selectedOptionChain,
        selectedExpirations,
        optionChainType
    }

    private OptionChain selectedOptionChain;
    private List<OptionExpiration> selectedExpirations = List.of();
    private OptionChainType optionChainType = OptionChainType.STANDARD;

    public OptionChain getSelectedOptionChain() {
        return selectedOptionChain;
    }

    public void setSelectedOptionChain(OptionChain selectedOptionChain) {
        ChangeEvent event = willTrigger(Property.selectedOptionChain, this.selectedOptionChain, selectedOptionChain);
        if (null != event) {
            setSelectedExpirations(List.of());
        }
        this.selectedOptionChain = selectedOptionChain;
        trigger(event);
    }

    public List<OptionExpiration> getSelectedExpirations() {
        return selectedExpirations;
    }

    public void setSelectedExpirations(List<OptionExpiration> selectedExpirations) {
        List<OptionExpiration> sorted = selectedExpirations.stream()
                .sorted(Comparator.comparing(OptionExpiration::getDate)).collect(Collectors.toUnmodifiableList());
        ChangeEvent event = willTrigger(Property.selectedExpirations, this.selectedExpirations, sorted);
        this.selectedExpirations = sorted;
        trigger(event);
    }

    /**
     * The selected chain's expiration of an option; null without a chain or such an expiration.
     */
    public OptionExpiration findOptionExpirationBySecurity(Security security) {
        return null == selectedOptionChain ? null : selectedOptionChain.getExpirations().findByKey(security.getExpirationDate());
    }

    public OptionChainType getOptionChainType() {
        return optionChainType;
    }

    public void setOptionChainType(OptionChainType optionChainType) {
        ChangeEvent event = willTrigger(Property.optionChainType, this.optionChainType, optionChainType);
        this.optionChainType = optionChainType;
        trigger(event);
    }
}
