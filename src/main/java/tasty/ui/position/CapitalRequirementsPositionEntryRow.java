/*
 * Display row for one position inside a capital requirements group. It carries no requirement
 * figures of its own, shows the security symbol as its detailed text, and maps back to the
 * account's position entry when asked.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.OptionUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CapitalRequirementsPositionEntryRow extends CapitalRequirementsRow {

    private CapitalRequirementsPositionEntry capitalRequirementsPositionEntry;
    private String instrumentType;

    private CapitalRequirementsPositionEntryRow(CapitalRequirementsPositionEntry capitalRequirementsPositionEntry,
                                                String underlyingSecurity,
                                                String type) {
        // Requirement figures and children are null; the detailed description is the entry's
        // symbol, so the entry must be non-null here.
        super(null,
              null,
              null,
              null,
              null,
              null,
              underlyingSecurity,
              type,
              capitalRequirementsPositionEntry.getSecurity().getSymbol(),
              null,
              null,
              null);
        this.capitalRequirementsPositionEntry = capitalRequirementsPositionEntry;
        // Computed once from the security's asset type when the row is built.
        this.instrumentType =
                TwSymbolUtil.toTwAssetType(capitalRequirementsPositionEntry.getSecurity().getAssetType());
    }

    public CapitalRequirementsPositionEntry getCapitalRequirementsPositionEntry() {
        return capitalRequirementsPositionEntry;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    @Override
    public List<PositionEntry> lookupPositionEntries(Account account) {
        // Zero or one entry: an empty list when the account holds no matching position.
        final PositionEntry positionEntry = lookupPositionEntry(capitalRequirementsPositionEntry, account);
        return null == positionEntry ? Collections.<PositionEntry>emptyList() : Collections.singletonList(positionEntry);
    }

    @Override
    public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
        return null == capitalRequirementsPositionEntry
               ? Collections.<CapitalRequirementsPositionEntry>emptyList()
               : Collections.singletonList(capitalRequirementsPositionEntry);
    }

    /**
     * symbol becomes the row's underlying security and type its group type;
     * CapitalRequirementsGroupRow passes the group's simple description and margin calculation
     * type.
     */
    public static CapitalRequirementsRow positionEntry(final CapitalRequirementsPositionEntry capitalRequirementsPositionEntry,
                                                              final String symbol,
                                                              final String type) {
        return new CapitalRequirementsPositionEntryRow(capitalRequirementsPositionEntry,
                                                       symbol,
                                                       type);
    }

    public boolean isExpired() {
        // Checked against the current time on every call, so the answer can change while the row
        // lives.
        return OptionUtil.isExpired(capitalRequirementsPositionEntry.getSecurity(), new Date());
    }
}
