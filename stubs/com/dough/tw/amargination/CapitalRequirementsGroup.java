// Replacement of outside code (the margin service's client): a group of positions in a capital requirements report.
package com.dough.tw.amargination;

import java.util.ArrayList;
import java.util.List;

/**
 * The positions of the group and the groups nested in it.
 */
public class CapitalRequirementsGroup {
    private final List<CapitalRequirementsPositionEntry> positionEntries;
    private final List<CapitalRequirementsGroup> groups;

    public CapitalRequirementsGroup(List<CapitalRequirementsPositionEntry> positionEntries, List<CapitalRequirementsGroup> groups) {
        this.positionEntries = new ArrayList<>(positionEntries);
        this.groups = new ArrayList<>(groups);
    }

    public List<CapitalRequirementsPositionEntry> getPositionEntries() {
        return positionEntries;
    }

    public List<CapitalRequirementsGroup> getGroups() {
        return groups;
    }
}
