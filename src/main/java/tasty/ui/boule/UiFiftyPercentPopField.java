/*
 * A single field that formats a FiftyPercentPopManager's fifty-percent POP and is keyed to its
 * fiftyPercentPop property. getKey narrows its return type to the manager's Property.
 */
package tasty.ui.boule;

import com.dough.fiftypercentpop.FiftyPercentPopManager;
import com.dough.trade.util.DataFormatUtil;

public enum UiFiftyPercentPopField implements UiBouleField<FiftyPercentPopManager> {
            FIFTY_PERCENT_POP(
                    FiftyPercentPopManager.Property.fiftyPercentPop,
                    fiftyPercentPopManager -> {
                        // A null value yields null text instead of being passed to
                        // DataFormatUtil.pop. The getter is called a second time below to read the
                        // value again.
                        if (fiftyPercentPopManager.getFiftyPercentPop() == null) {
                            return null;
                        }

                        return DataFormatUtil.pop(fiftyPercentPopManager.getFiftyPercentPop());
                    }
            ),
            ;
    private final FiftyPercentPopManager.Property key;
    private final UiFormatter<FiftyPercentPopManager> formatter;

            UiFiftyPercentPopField(FiftyPercentPopManager.Property key, UiFormatter<FiftyPercentPopManager> formatter) {
                this.key = key;
                this.formatter = formatter;
            }

            @Override
            public FiftyPercentPopManager.Property getKey() {
                return key;
            }

            @Override
            public UiFormatter<FiftyPercentPopManager> getFormatter() {
                return formatter;
            }
        }
