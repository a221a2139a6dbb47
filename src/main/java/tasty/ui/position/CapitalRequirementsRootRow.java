/*
 * Builds the top "Total" row from an account's whole capital requirements: it sorts the groups by
 * description and makes one security group row per group as children, and root(TwAccount) then
 * fills margin usage percents down the tree. Position lookups walk every group of the result.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.tw.amargination.CapitalRequirements;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.tw.model.TwAccount;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jsinterop.annotations.JsMethod;

import tasty.common.util.ComparatorUtil;

/**
 * First row displayed proxying the entire capital requirements results
 */
public class CapitalRequirementsRootRow extends CapitalRequirementsRow {

    private final CapitalRequirements capitalRequirements;

    private CapitalRequirementsRootRow(String description, CapitalRequirements capitalRequirements) {
        // "Total" serves as both description and underlying; there are no alternative minimum
        // charges or price range figures, and the row sits at indentation zero.
        super(description,
              capitalRequirements.getMarginRequirement(),
              capitalRequirements.getTotalBuyingPower(),
              capitalRequirements.getMaintenanceRequirement(),
              null,
              null,
              description,
              "",
              "",
              0,
              getChildren(capitalRequirements),
              true,
              null,
              null,
              null);
        this.capitalRequirements = capitalRequirements;
    }

    /**
     * Groups with a null description sort ahead of all others.
     */
    private static final Comparator<CapitalRequirementsGroup> DESCRIPTION_COMPARATOR = ComparatorUtil.accessorNullsFirst(CapitalRequirementsGroup::getDescription);

    private static List<CapitalRequirementsRow> getChildren(CapitalRequirements capitalRequirements) {
        final List<CapitalRequirementsRow> children = new ArrayList<>();
        // Sorts the result's own group list in place, so later walks over getGroups, including the
        // lookups below, see the sorted order.
        capitalRequirements.getGroups().sort(DESCRIPTION_COMPARATOR);
        for (CapitalRequirementsGroup group : capitalRequirements.getGroups()) {
            children.add(CapitalRequirementsGroupRow.securityGroupRow(group));
        }
        return children;
    }

    @Override
    public List<PositionEntry> lookupPositionEntries(Account account) {
        final List<PositionEntry> allEntries = new ArrayList<>();
        for (CapitalRequirementsGroup group : capitalRequirements.getGroups()) {
            appendEntries(account, allEntries, group);
        }
        return allEntries;
    }

    @Override
    public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
        final List<CapitalRequirementsPositionEntry> allEntries = new ArrayList<>();
        for (CapitalRequirementsGroup group : capitalRequirements.getGroups()) {
            appendCapReqEntries(allEntries, group);
        }
        return allEntries;
    }

    @JsMethod
    public static CapitalRequirementsRow root(final CapitalRequirements result) {
        return new CapitalRequirementsRootRow("Total", result);
    }

    public static CapitalRequirementsRow root(final TwAccount account) {
        // The account's capital requirements must be present;
        // CapitalRequirementsExpandableRowsManager checks this before calling.
        final CapitalRequirementsRow root = root(account.getCapitalRequirements());
        root.recursivelyUpdateMarginUsagePercents(account);
        return root;
    }

    public CapitalRequirements getCapitalRequirements() {
        return capitalRequirements;
    }
}
