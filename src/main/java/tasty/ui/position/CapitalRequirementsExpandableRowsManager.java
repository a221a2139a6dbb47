/*
 * Keeps a flat row list for a table of an account's capital requirements: the root row followed by
 * its expanded descendants, rebuilt whenever the account changes or a refresh completes, and
 * edited in place when a row is toggled open or shut.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.tw.amargination.TwAmarginationService;
import com.dough.tw.model.TwAccount;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

@Reusable
public class CapitalRequirementsExpandableRowsManager extends CapitalRequirementsManager {

    private final BouleArray<CapitalRequirementsRow> rows = new ArrayProxy();

    @Inject
    public CapitalRequirementsExpandableRowsManager(RunLoop runLoop, TwAmarginationService twAmarginationService) {
        super(runLoop, twAmarginationService);
        // Added after the superclass listener, so on an account change the rows are rebuilt from
        // the requirements the account holds right now, before the scheduled refresh has run.
        accountProperty().addSimpleListener(newAccount -> updateRows((TwAccount)newAccount));
    }

    void updateRows(TwAccount account) {
        if (null == account || null == account.getCapitalRequirements()) {
            getRows().clear();
        } else {
            CapitalRequirementsRow root = CapitalRequirementsRootRow.root(account);
            getRows().setAll(Collections.singletonList(root));
            getRows().addAll(root.getExpandedChildren());
        }
    }

    @Override
    public RequestState scheduleRefresh() {
        RequestState rs = super.scheduleRefresh();
        // Rebuilds the rows once the fetch has been marked loaded, whether it succeeded or failed.
        rs.addCompleteListener(state -> updateRows(getAccount()));
        return rs;
    }

    @JsProperty
    public BouleArray<CapitalRequirementsRow> getRows() {
        return rows;
    }

    @JsMethod
    public void toggle(CapitalRequirementsRow row) {
        // Children are read before setExpanded flips the flag; collapsing removes as many rows
        // after the toggled row as getExpandedChildren returns, so that list must match what
        // expanding inserted.
        boolean shouldExpand = !row.getExpanded();
        List<CapitalRequirementsRow> affectedChildren = row.getExpandedChildren();
        final int start = getRows().indexOf(row) + 1;
        if (shouldExpand) {
            getRows().addAll(start, affectedChildren);
        } else {
            getRows().remove(start, start + affectedChildren.size());
        }
        row.setExpanded(shouldExpand);
    }
}
