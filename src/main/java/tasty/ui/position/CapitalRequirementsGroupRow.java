/*
 * Turns a capital requirements group from margination results into a tree of display rows.
 * securityGroupRow picks a futures or plain security row for a top-level group at indentation one;
 * groupedResult and getChildren then recurse, making a group row per nested group and position
 * entry rows at the leaves. Each row copies its group's requirement figures and answers position
 * lookups by walking its group.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents either a whole group result from returned data or a subset of that group
 */
public class CapitalRequirementsGroupRow extends CapitalRequirementsRow {

    /**
     * The source group; the row's figures, working-order flag and lookups all come from it.
     */
    protected final CapitalRequirementsGroup groupResult;

    /**
     * Short form with indentation zero and no children.
     */
    protected CapitalRequirementsGroupRow(CapitalRequirementsGroup groupResult, String description, String underlyingSecurity, String type, String detailedDescription) {
        this(groupResult,
             description,
             underlyingSecurity,
             type,
             detailedDescription,
             0,
             Collections.<CapitalRequirementsRow>emptyList());
    }

    protected CapitalRequirementsGroupRow(CapitalRequirementsGroup groupResult,
                                          String description,
                                          String underlyingSecurity,
                                          String type,
                                          String detailedDescription,
                                          int indentationLevel,
                                          List<CapitalRequirementsRow> children) {
        // detailedDescription must be non-null; when empty a subtitle is built, so underlying
        // "XYZ" with type "" gives "XYZ  Subtotal" with two spaces.
        super(description,
              groupResult.getMarginRequirement(),
              groupResult.getBuyingPower(),
              groupResult.getMaintenanceRequirement(),
              groupResult.getAlternativeMinimumCharge(),
              groupResult.getAlternativeVegaMinimumCharge(),
              underlyingSecurity,
              type,
              detailedDescription.isEmpty() ? (underlyingSecurity + " " + type + " Subtotal") : detailedDescription,
              indentationLevel,
              children,
              false,
              groupResult.getExpectedPriceRangeUp(),
              groupResult.getExpectedPriceRangeDown(),
              groupResult.getPointOfNoReturn());
        this.groupResult = groupResult;
    }

    @Override
    public boolean isIncludesWorkingOrder() {
        return groupResult.isIncludesWorkingOrder();
    }

    /**
     * Represents a whole group's result from calculation data, with its nested groups
     * or position entries as children
     */
    public static CapitalRequirementsRow groupedResult(final CapitalRequirementsGroup group,
                                                              final String description,
                                                              final String security,
                                                              final String type,
                                                              final int indentationLevel) {
        // Always passes an empty detailed description, so every grouped row gets the generated
        // subtotal label.
        return new CapitalRequirementsGroupRow(group,
                                               description,
                                               security,
                                               type,
                                               "",
                                               indentationLevel,
                                               getChildren(group, indentationLevel));
    }

    public static CapitalRequirementsRow securityGroupRow(final CapitalRequirementsGroup group) {
        // The group description is parsed as a symbol so futures underlyings get the futures row
        // type; indentation 1 places these one level under the root.
        final boolean isFutureLike = TwSymbolUtil.INSTANCE.parse(group.getDescription()).getAssetType().isUnderlyingFutures();
        return isFutureLike
               ? CapitalRequirementsFuturesSecurityRow.groupedResult(group, 1)
               : CapitalRequirementsSecurityRow.groupedResult(group, 1);
    }

    protected static List<CapitalRequirementsRow> getChildren(final CapitalRequirementsGroup group,
                                                              final int indentationLevel) {
        final String simpleDescription = group.getSimpleDescription();
        final List<CapitalRequirementsRow> children = new ArrayList<>();
        // A group with nested groups yields only nested group rows; its own position entries are
        // then not turned into children.
        if (group.getGroups().isEmpty()) {
            for (CapitalRequirementsPositionEntry positionEntry : group.getPositionEntries()) {
                // Entry rows take the group's simple description as their underlying and its
                // margin calculation type as their type.
                children.add(CapitalRequirementsPositionEntryRow.positionEntry(positionEntry,
                                                                               simpleDescription,
                                                                               group.getMarginCalculationType()));
            }
        } else {
            for (CapitalRequirementsGroup nestedGroup : group.getGroups()) {
                // The nested group's simple description becomes the row label, the parent's
                // becomes its security, and the level goes one deeper per nesting.
                children.add(groupedResult(nestedGroup, nestedGroup.getSimpleDescription(), simpleDescription, "", indentationLevel + 1));
            }
        }
        return children;
    }

    public CapitalRequirementsGroup getGroupResult() {
        return groupResult;
    }

    @Override
    public List<PositionEntry> lookupPositionEntries(Account account) {
        // Collects into a fresh list on each call, walking this group through the inherited
        // helper.
        final List<PositionEntry> acc = new ArrayList<>();
        appendEntries(account, acc, groupResult);
        return acc;
    }

    @Override
    public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
        final List<CapitalRequirementsPositionEntry> acc = new ArrayList<>();
        appendCapReqEntries(acc, groupResult);
        return acc;
    }
}
