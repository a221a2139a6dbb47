/*
 * Deprecated strike-matrix type that keeps only its signatures: the constructor discards the rows
 * it receives, and every accessor and lookup throws UnsupportedOperationException, so no call
 * other than construction returns.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.trade.model.OptionExpiration;

import java.util.Collection;
import java.util.List;

@Deprecated
public class StrikeMatrix {

    /**
     * The list argument is neither stored nor read.
     */
    @Deprecated
    public StrikeMatrix(List<ExpirationRow> expirationRows) {

    }

    @Deprecated
    public List<ExpirationRow> getExpirationRows() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @NonNull
    public List<CurveTick> lookupTicksForColumnTuples(int columnIndex,
                                                      Collection<OptionExpirationTuple> expirationTuples) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public List<CurveTick> lookupForColumnExpirations(int columnIndex,
                                                      Collection<OptionExpiration> expirations) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public CurveTick lookupForColumn(int columnIndex, OptionExpiration sliderExpiration) {
        throw new UnsupportedOperationException();
    }

}
