/*
 * Maps a capital requirements group onto the group row's constructor arguments, and offers a
 * static factory that takes the same two arguments.
 */
package tasty.ui.position;

import com.dough.tw.amargination.CapitalRequirementsGroup;

/**
 * A top group of the report, one underlying's whole result, under the root row. Its description
 * is the group's, its underlying the group's simple description and its type the group's margin
 * calculation type; its children are the group's nested groups or else its position entries.
 */
public class CapitalRequirementsSecurityRow extends CapitalRequirementsGroupRow {

    protected CapitalRequirementsSecurityRow(CapitalRequirementsGroup group, int indentationLevel) {
        // The arguments are evaluated before the super constructor runs, so getChildren has to be
        // static and can build the children only from the group and the indentation level.
        super(group,
              group.getDescription(),
              group.getSimpleDescription(),
              group.getMarginCalculationType(),
              "",
              indentationLevel,
              getChildren(group, indentationLevel));
    }

    public static CapitalRequirementsRow groupedResult(final CapitalRequirementsGroup group, final int indentationLevel) {
        return new CapitalRequirementsSecurityRow(group, indentationLevel);
    }
}
