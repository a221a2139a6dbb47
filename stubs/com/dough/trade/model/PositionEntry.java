// Replacement of outside code (the core library's trading model): a position an account holds in one security.
package com.dough.trade.model;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.position.MutableBouleablePositionStatistics;
import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import tasty.common.Quantity;

/**
 * A quantity of a security held long or short, with its prices as the host's feed sets them. Its
 * statistics follow from them: cost from the average open price, current value from the mark,
 * gain from both, the day's unrealized gain from the mark and the previous close, and the greek
 * totals from the greeks of one unit; each times the quantity and the multiplier, a long position
 * holding value (credit) and owing its cost (debit), a short one the other way round. The other
 * statistics (realized gains, fees, margin requirement, probability of profit, beta) are set as
 * they are.
 */
public class PositionEntry extends MutableBouleablePositionStatistics implements BelongsToAccount {
    public enum Property implements Key {
        /**
         * Never fires: the security of a position does not change.
         */
        securityImmutable,
        quantity,
        positionType,
        averagePrice,
        closePrice,
        mark,
        delta,
        theta,
        gamma,
        vega
    }

    private final Account account;
    private final double multiplier;
    private Quantity quantity;
    private PositionType positionType;
    private double averagePrice = Double.NaN;
    private double closePrice = Double.NaN;
    private double mark = Double.NaN;
    private double delta;
    private double theta;
    private double gamma;
    private double vega;

    /**
     * @param multiplier the units one quantity stands for, e.g. 100 shares for an equity option
     */
    public PositionEntry(Account account, Security security, Quantity quantity, PositionType positionType, double multiplier) {
        super(security, security.getUnderlyingSecurity());
        this.account = account;
        this.quantity = quantity;
        this.positionType = positionType;
        this.multiplier = multiplier;
        recalculate();
    }

    @Override
    public Account getAccount() {
        return account;
    }

    public AssetType getAssetType() {
        return getSecurity().getAssetType();
    }

    public OptionType getCallOrPut() {
        return getSecurity().getCallOrPut();
    }

    /**
     * A position still held: its quantity is not zero.
     */
    public boolean isValid() {
        return null != quantity && !quantity.isZero();
    }

    public boolean isFutures() {
        return getAssetType().isFutures();
    }

    @Override
    public double getMultiplier() {
        return multiplier;
    }

    /**
     * The money one point of a futures position's price is worth; one for other positions.
     */
    public Quantity getNotionalMultiplier() {
        return FuturesContract.lookupNotionalMultiplier(getSecurity());
    }

    @Override
    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        ChangeEvent e = willTrigger(Property.quantity, this.quantity, quantity);
        this.quantity = quantity;
        trigger(e);
        recalculate();
    }

    @Override
    public Quantity getDeliverableQuantity() {
        return quantity.multiply(Quantity.from(multiplier));
    }

    @Override
    public PositionType getPositionType() {
        return positionType;
    }

    public void setPositionType(PositionType positionType) {
        ChangeEvent e = willTrigger(Property.positionType, this.positionType, positionType);
        this.positionType = positionType;
        trigger(e);
        recalculate();
    }

    /**
     * The average price paid (long) or received (short) for one unit.
     */
    public double getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(double averagePrice) {
        ChangeEvent e = willTrigger(Property.averagePrice, this.averagePrice, averagePrice);
        this.averagePrice = averagePrice;
        trigger(e);
        recalculate();
    }

    /**
     * The price of one unit at the previous close.
     */
    public double getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(double closePrice) {
        ChangeEvent e = willTrigger(Property.closePrice, this.closePrice, closePrice);
        this.closePrice = closePrice;
        trigger(e);
        recalculate();
    }

    /**
     * The current price of one unit.
     */
    public double getMark() {
        return mark;
    }

    public void setMark(double mark) {
        ChangeEvent e = willTrigger(Property.mark, this.mark, mark);
        this.mark = mark;
        trigger(e);
        recalculate();
    }

    /**
     * The delta of one unit (0.5 for an at-the-money call, 1 for a share).
     */
    public double getDelta() {
        return delta;
    }

    public void setDelta(double delta) {
        ChangeEvent e = willTrigger(Property.delta, this.delta, delta);
        this.delta = delta;
        trigger(e);
        recalculate();
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        ChangeEvent e = willTrigger(Property.theta, this.theta, theta);
        this.theta = theta;
        trigger(e);
        recalculate();
    }

    public double getGamma() {
        return gamma;
    }

    public void setGamma(double gamma) {
        ChangeEvent e = willTrigger(Property.gamma, this.gamma, gamma);
        this.gamma = gamma;
        trigger(e);
        recalculate();
    }

    public double getVega() {
        return vega;
    }

    public void setVega(double vega) {
        ChangeEvent e = willTrigger(Property.vega, this.vega, vega);
        this.vega = vega;
        trigger(e);
        recalculate();
    }

    /**
     * The day gain includes the realized day gain, so it follows it.
     */
    @Override
    public void setRealizedDayGain(Cost realizedDayGain) {
        super.setRealizedDayGain(realizedDayGain);
        recalculate();
    }

    /**
     * Sets the statistics that follow from the quantity, the prices and the greeks.
     */
    private void recalculate() {
        final double size = null == quantity ? 0 : quantity.toDouble();
        // One unit with its side: +1 long, -1 short.
        final double side = PositionType.SHORT == positionType ? -1 : 1;
        final double units = size * multiplier;

        final Cost cost = Cost.fromSignedValue(-side * averagePrice * units);
        final Cost currentValue = Cost.fromSignedValue(side * mark * units);
        final Cost gain = currentValue.adjust(cost);
        final Cost unrealizedDayGain = Cost.fromSignedValue(side * (mark - closePrice) * units);
        final Cost dayGain = unrealizedDayGain.adjust(getRealizedDayGain());

        setCost(cost);
        setCostPerQuantity(Cost.fromSignedValue(-side * averagePrice * multiplier));
        setCurrentValue(currentValue);
        setCurrentValuePerQuantity(Cost.fromSignedValue(side * mark * multiplier));
        setGain(gain);
        setGainPerQuantity(perQuantity(gain, size));
        setGainChange(changeOf(gain.getSignedValue(), cost.getSignedValue()));
        setUnrealizedDayGain(unrealizedDayGain);
        setDayGain(dayGain);
        setDayGainPerQuantity(perQuantity(dayGain, size));
        setDayGainChange(changeOf(dayGain.getSignedValue(), closePrice * units));

        setDeltaNet(signed(side, delta, units));
        setDeltaPerQuantity(signed(side, delta, multiplier));
        setThetaNet(signed(side, theta, units));
        setThetaPerQuantity(signed(side, theta, multiplier));
        setGammaNet(signed(side, gamma, units));
        setGammaPerQuantity(signed(side, gamma, multiplier));
        setVegaNet(signed(side, vega, units));
        setVegaPerQuantity(signed(side, vega, multiplier));

        final Date expirationDate = getSecurity().getExpirationDate();
        setExpirationDate(expirationDate);
        setDaysToExpiration(null == expirationDate ? -1 : (int) ChronoUnit.DAYS.between(
                LocalDate.now(TradeUtil.NEW_YORK),
                expirationDate.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate()));
    }

    /**
     * The product, with a zero of a short position kept positive (not -0.0).
     */
    private static double signed(double side, double perUnit, double units) {
        return side * perUnit * units + 0.0;
    }

    private static Cost perQuantity(Cost total, double size) {
        return size == 0 ? Cost.ZERO : Cost.fromSignedValue(total.getSignedValue() / size);
    }
}
