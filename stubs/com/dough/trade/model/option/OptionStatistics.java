// Replacement of outside code (the core library's trading model): the probabilities and values of an option.
package com.dough.trade.model.option;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import tasty.common.Percent;

/**
 * Figures of one option that the host's pricing gives. Values not yet known are NaN.
 */
public class OptionStatistics extends BouleObject {
    public enum Property implements Key {
        probabilityOfInTheMoney,
        probabilityOfOutTheMoney,
        probabilityOfTouching,
        extrinsic,
        theoreticalPrice
    }

    private Percent probabilityOfInTheMoney = Percent.NaN;
    private Percent probabilityOfTouching = Percent.NaN;
    private double extrinsic = Double.NaN;
    private double theoreticalPrice = Double.NaN;

    public Percent getProbabilityOfInTheMoney() {
        return probabilityOfInTheMoney;
    }

    /**
     * Also changes the probability of expiring out of the money, its complement.
     */
    public void setProbabilityOfInTheMoney(Percent probabilityOfInTheMoney) {
        ChangeEvent e = willTrigger(Property.probabilityOfInTheMoney, this.probabilityOfInTheMoney, probabilityOfInTheMoney);
        ChangeEvent out = willTrigger(Property.probabilityOfOutTheMoney, getProbabilityOfOutTheMoney(), complement(probabilityOfInTheMoney));
        this.probabilityOfInTheMoney = probabilityOfInTheMoney;
        trigger(e);
        trigger(out);
    }

    /**
     * One minus the probability of expiring in the money.
     */
    public Percent getProbabilityOfOutTheMoney() {
        return complement(probabilityOfInTheMoney);
    }

    private static Percent complement(Percent probability) {
        return null == probability ? Percent.NaN : Percent.subtract(Percent.ONE_HUNDRED, probability);
    }

    public Percent getProbabilityOfTouching() {
        return probabilityOfTouching;
    }

    public void setProbabilityOfTouching(Percent probabilityOfTouching) {
        ChangeEvent e = willTrigger(Property.probabilityOfTouching, this.probabilityOfTouching, probabilityOfTouching);
        this.probabilityOfTouching = probabilityOfTouching;
        trigger(e);
    }

    /**
     * The part of the option's price above its intrinsic value.
     */
    public double getExtrinsic() {
        return extrinsic;
    }

    public void setExtrinsic(double extrinsic) {
        ChangeEvent e = willTrigger(Property.extrinsic, this.extrinsic, extrinsic);
        this.extrinsic = extrinsic;
        trigger(e);
    }

    public double getTheoreticalPrice() {
        return theoreticalPrice;
    }

    public void setTheoreticalPrice(double theoreticalPrice) {
        ChangeEvent e = willTrigger(Property.theoreticalPrice, this.theoreticalPrice, theoreticalPrice);
        this.theoreticalPrice = theoreticalPrice;
        trigger(e);
    }
}
