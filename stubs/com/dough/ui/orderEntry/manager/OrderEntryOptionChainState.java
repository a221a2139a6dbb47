// Replacement of outside code (the core library's order entry): stand-in of the host's state of
// the option chain the trading screens show.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.OptionChainType;
import com.dough.trade.model.OptionExpiration;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The expirations the user selected, in date order, and the type of chain shown; the host sets
 * them.
 */
public class OrderEntryOptionChainState extends BouleObject {
    public enum Property implements Key {
        selectedExpirations,
        optionChainType
    }

    private List<OptionExpiration> selectedExpirations = List.of();
    private OptionChainType optionChainType = OptionChainType.STANDARD;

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

    public OptionChainType getOptionChainType() {
        return optionChainType;
    }

    public void setOptionChainType(OptionChainType optionChainType) {
        ChangeEvent event = willTrigger(Property.optionChainType, this.optionChainType, optionChainType);
        this.optionChainType = optionChainType;
        trigger(event);
    }
}
