// Replacement of outside code (the core library's preferences): a node of the preference tree.
package com.dough.preference.model;

import com.dough.boule.Bouleable;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

/**
 * A node that fields and nested nodes are created under. A field's changes fire through its node
 * under the field's key.
 */
public interface NestedField extends Bouleable {

    /**
     * The dotted path of this node, e.g. "order-entry.pro-table".
     */
    String getPath();

    /**
     * Called by each field or nested node created under this node.
     */
    void addMember(Member member);

    /**
     * A field or a nested node: it writes its values and reads them back.
     */
    interface Member {
        void serializeState(OptionalSourceBuilder builder);

        /**
         * The helper reads the values of the node this member is under.
         */
        void parseInitialState(OptionalSourceHelper sourceHelper);
    }
}
