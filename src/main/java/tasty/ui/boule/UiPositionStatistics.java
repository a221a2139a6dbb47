/*
 * Enum of display fields for position statistics: probability of profit, extrinsic value, net and
 * per-quantity greeks, beta values, margin requirement, day counts and the underlying symbol. Each
 * constant pairs a PositionStatistics property key with a formatter over
 * BouleablePositionStatistics, and most formatters delegate to DataFormatUtil. UNDERLYING_SYMBOL
 * has a null key, so it is tied to no single property.
 */
package tasty.ui.boule;

import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.NumberFormatUtil;

public enum UiPositionStatistics implements UiBouleField<BouleablePositionStatistics> {
    POP(PositionStatistics.Property.pop, entry -> DataFormatUtil.pop(entry.getPop())),
    EXT(PositionStatistics.Property.extrinsicValue, entry -> DataFormatUtil.ext(entry.getExtrinsicValue())),

    /**
     * Net and per-quantity greeks pass false as the second argument. BETA_WEIGHTED_DELTA_NET
     * instead uses the one-argument delta overload.
     */
    DELTA_NET(PositionStatistics.Property.deltaNet, item -> DataFormatUtil.delta(item.getDeltaNet(), false)),
    /**
     * Rounds net delta with Math.round before integer formatting, which rounds halves upward: 12.5
     * becomes 13 and -12.5 becomes -12. This shares DELTA_NET's key.
     */
    DELTA_NET_ROUNDED(PositionStatistics.Property.deltaNet, item -> NumberFormatUtil.formatInteger(Math.round(item.getDeltaNet()))),
    DELTA_PER_QTY(PositionStatistics.Property.deltaPerQuantity, item -> DataFormatUtil.delta(item.getDeltaPerQuantity(), false)),

    THETA_NET(PositionStatistics.Property.thetaNet, item -> DataFormatUtil.theta(item.getThetaNet(), false)),
    THETA_PER_QTY(PositionStatistics.Property.thetaPerQuantity, item -> DataFormatUtil.theta(item.getThetaPerQuantity(), false)),

    GAMMA_NET(PositionStatistics.Property.gammaNet, item -> DataFormatUtil.gamma(item.getGammaNet(), false)),
    GAMMA_PER_QTY(PositionStatistics.Property.gammaPerQuantity, item -> DataFormatUtil.gamma(item.getGammaPerQuantity(), false)),

    VEGA_NET(PositionStatistics.Property.vegaNet, item -> DataFormatUtil.vega(item.getVegaNet(), false)),
    VEGA_PER_QTY(PositionStatistics.Property.vegaPerQuantity, item -> DataFormatUtil.vega(item.getVegaPerQuantity(), false)),

    BETA(PositionStatistics.Property.beta, item -> DataFormatUtil.beta(item.getBeta())),
    /**
     * Beta and beta weight are both formatted with the beta formatter, each keyed on its own
     * property.
     */
    BETA_WEIGHT(PositionStatistics.Property.betaWeight, item -> DataFormatUtil.beta(item.getBetaWeight())),
    BETA_WEIGHTED_DELTA_NET(PositionStatistics.Property.betaWeightedDeltaNet, item -> DataFormatUtil.delta(item.getBetaWeightedDeltaNet())),

    MARGIN_REQUIREMENT(PositionStatistics.Property.marginRequirement, item -> CostFormatUtil.Field.marginRequirement.format(item.getMarginRequirement(), null)),

    /**
     * The day-count fields hand the whole item to DataFormatUtil rather than an extracted value.
     */
    DAYS_SINCE_CREATED(PositionStatistics.Property.daysSinceCreated, DataFormatUtil::daysSinceCreated),
    DAYS_TO_EXPIRATION(PositionStatistics.Property.daysToExpiration, DataFormatUtil::daysToExpiration),

    UNDERLYING_SYMBOL(null, item -> TwSymbolUtil.INSTANCE.translate(item.getUnderlyingSecurity())),

    ;

    private final PositionStatistics.Property key;
    private final UiFormatter<BouleablePositionStatistics> formatter;

    /**
     * The key is typed as PositionStatistics.Property, so every constant here is keyed on a
     * statistics property or null. UiPositionEntry's keys also include PositionEntry properties.
     */
    private UiPositionStatistics(PositionStatistics.Property key, UiFormatter<BouleablePositionStatistics> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public PositionStatistics.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<BouleablePositionStatistics> getFormatter() {
        return formatter;
    }

}
