/*
 * Deprecated value holder that pairs a list of curve ticks with one option expiration; both are
 * set once in the constructor, and the list is stored as given.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OptionExpiration;

import java.util.Date;
import java.util.List;

@Deprecated
public class ExpirationRow {

    private final List<CurveTick> ticks;
    private final OptionExpiration optionExpiration;

    @Deprecated
    public ExpirationRow(List<CurveTick> ticks, OptionExpiration optionExpiration) {
        this.ticks = ticks;
        this.optionExpiration = optionExpiration;
    }

    @Deprecated
    public List<CurveTick> getTicks() {
        return ticks;
    }

    @Deprecated
    public OptionExpiration getOptionExpiration() {
        return optionExpiration;
    }

    @Deprecated
    public Date getDate() {
        // Reads the date from the stored expiration on each call, so a row built with a null
        // expiration throws here.
        return optionExpiration
                .getDate();
    }
}
