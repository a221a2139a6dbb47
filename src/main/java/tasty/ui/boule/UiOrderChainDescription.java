/*
 * A single field that shows a HasDescription's description text unchanged and refreshes when the
 * description property changes. Any source implementing HasDescription can use it.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.tw.orderchain.HasDescription;

public enum UiOrderChainDescription implements UiBouleField<HasDescription> {
    DESCRIPTION(HasDescription.Property.description, HasDescription::getDescription)
    ;

    private final Key key;
    private final UiFormatter<HasDescription> formatter;

    UiOrderChainDescription(Key key, UiFormatter<HasDescription> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<HasDescription> getFormatter() {
        return formatter;
    }
}
