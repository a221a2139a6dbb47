/*
 * Lists the statistics a user can pick for order entry, each pairing a display label with one UI
 * field of one of three field types. Overloaded constructors put the field into the matching slot
 * and leave the other two null. For any constant, exactly one of the three field getters returns
 * non-null, so callers must check which one.
 */
package tasty.ui.orderentry;

import tasty.ui.boule.UiFiftyPercentPopField;
import tasty.ui.boule.UiOrderEntryProfitabilityField;
import tasty.ui.boule.UiOrderEntryStatisticsField;

public enum OrderEntryStatisticConfigurableOption {
    POP("POP", UiOrderEntryProfitabilityField.POP),
    EXT("EXT", UiOrderEntryStatisticsField.EXT),
    P50("P50", UiFiftyPercentPopField.FIFTY_PERCENT_POP),
    Delta("Delta", UiOrderEntryStatisticsField.TOTAL_DELTA),
    BetaWeightedDelta("β Delta", UiOrderEntryStatisticsField.BETA_WEIGHTED_DELTA),
    Theta("Theta", UiOrderEntryStatisticsField.TOTAL_THETA),
    Gamma("Gamma", UiOrderEntryStatisticsField.TOTAL_GAMMA),
    Vega("Vega", UiOrderEntryStatisticsField.TOTAL_VEGA);

    private final String description;

    private final UiOrderEntryStatisticsField statisticsField;
    private final UiOrderEntryProfitabilityField profitabilityField;
    private final UiFiftyPercentPopField fiftyPercentPopField;

    /**
     * Fills all three slots; only the single-field constructors below call it, each passing null
     * for two of them.
     */
    OrderEntryStatisticConfigurableOption(String description, UiOrderEntryStatisticsField statisticsField, UiOrderEntryProfitabilityField profitabilityField,
            UiFiftyPercentPopField fiftyPercentPopField) {
        this.description = description;
        this.statisticsField = statisticsField;
        this.profitabilityField = profitabilityField;
        this.fiftyPercentPopField = fiftyPercentPopField;
    }

    /**
     * Java picks this overload by the static type of the field argument, so EXT, Delta,
     * BetaWeightedDelta, Theta, Gamma and Vega store their field in statisticsField.
     */
    OrderEntryStatisticConfigurableOption(String description, UiOrderEntryStatisticsField field) {
        this(description, field, null, null);
    }

    /**
     * Used only by POP.
     */
    OrderEntryStatisticConfigurableOption(String description, UiOrderEntryProfitabilityField field) {
        this(description, null, field, null);
    }

    /**
     * Used only by P50.
     */
    OrderEntryStatisticConfigurableOption(String description, UiFiftyPercentPopField field) {
        this(description, null, null, field);
    }

    public String getDescription() {
        return description;
    }

    public UiOrderEntryStatisticsField getStatisticsField() {
        return statisticsField;
    }

    public UiOrderEntryProfitabilityField getProfitabilityField() {
        return profitabilityField;
    }

    public UiFiftyPercentPopField getFiftyPercentPopField() {
        return fiftyPercentPopField;
    }
}
