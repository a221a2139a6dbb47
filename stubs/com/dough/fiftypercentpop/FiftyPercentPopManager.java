// Replacement of outside code (the core library's order entry): holds the probability of reaching fifty percent of the maximum profit.
package com.dough.fiftypercentpop;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import tasty.common.Percent;

/**
 * Holds the probability of the order reaching half its maximum profit, as the host's pricing
 * gives it; null while there is none.
 */
public class FiftyPercentPopManager extends BouleObject {
    public enum Property implements Key {
        fiftyPercentPop
    }

    private Percent fiftyPercentPop;

    public Percent getFiftyPercentPop() {
        return fiftyPercentPop;
    }

    public void setFiftyPercentPop(Percent fiftyPercentPop) {
        ChangeEvent e = willTrigger(Property.fiftyPercentPop, this.fiftyPercentPop, fiftyPercentPop);
        this.fiftyPercentPop = fiftyPercentPop;
        trigger(e);
    }
}
