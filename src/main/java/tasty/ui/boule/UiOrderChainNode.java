/*
 * A single field that renders a node's occurredAt as relative date-time text through the shared
 * RelativeDateTimeFormatter instance. It is keyed to occurredAt alone, so only changes to that
 * property trigger an update.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.tw.orderchain.OrderChainNode;
import com.dough.util.RelativeDateTimeFormatter;

public enum UiOrderChainNode implements UiBouleField<OrderChainNode> {
    OCCURRED_AT(
            OrderChainNode.Property.occurredAt, node -> RelativeDateTimeFormatter.getInstance().format(node.getOccurredAt())
    )
    ;
    private final Key key;
    private final UiFormatter<OrderChainNode> formatter;

    UiOrderChainNode(Key key, UiFormatter<OrderChainNode> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderChainNode> getFormatter() {
        return formatter;
    }
}
