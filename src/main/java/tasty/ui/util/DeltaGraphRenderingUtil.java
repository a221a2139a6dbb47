/*
 * Builds delta-versus-underlying-price curves for a set of securities. It builds one equation per
 * entry and combines them with Equation.Total. Underlying-like entries contribute a delta of 1.0.
 * Options get a theoretical delta from their strike, time to expiration, implied volatility,
 * dividend yield and the interest-rate constant. calcTheo, renderTheo and renderTheoParallel
 * differ only in how the combined equation is sampled: on the calling thread or through the
 * background service.
 */
package tasty.ui.util;

import com.dough.math.util.Equation;
import com.dough.pricing.PricingUtil;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.DeltaUtil;
import com.dough.ui.util.TheoInput;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import tasty.common.Percent;

public final class DeltaGraphRenderingUtil {

    private DeltaGraphRenderingUtil() {
    }

    @Deprecated
    public static Equation createEquation(Collection<? extends SecurityEntry> securityEntries, Map<Date, TheoInput> inputs, Percent dividendYield) {
        // The list is sized to the entry count because exactly one equation is added per entry.
        final int size = securityEntries.size();
        final List<Equation> equations = new ArrayList<>(size);
        for (var entry : securityEntries) {
            var eq = createEquation(entry, inputs, dividendYield);
            equations.add(eq);
        }
        return new Equation.Total(equations);
    }

    @Deprecated
    private static Equation createEquation(SecurityEntry entry, Map<Date, TheoInput> inputs, Percent dividendYield) {
        // Stock-like entries ignore the price, so their contribution is a flat line at the entry's
        // value with a delta of 1.0.
        if (entry.isUnderlyingLike()) {
            return new Equation() {
                @Override
                public double apply(double underlyingPrice) {
                    return DeltaUtil.applyDeltaToSecurityEntry(entry, 1.0);
                }
            };
        } else {
            // Inputs are looked up by the entry's expiration date. A missing date throws while the
            // equation is being built, before any point is evaluated.
            var input = inputs.get(entry.getExpirationDate());
            if (null == input) throw new IllegalArgumentException("Missing input for " + entry.getExpirationDate());
            // Implied volatility and time are read once here and captured, so each evaluation uses
            // the same values.
            var impliedVolatility = input.impliedVolatility;
            var timeToExpiration = input.time;
            return new Equation() {
                @Override
                public double apply(double underlyingPrice) {
                    // Only the underlying price changes between evaluations. Every other argument
                    // stays fixed for this entry.
                    var delta = DeltaUtil.calcTheo(
                            entry.getStrikePrice(),
                            timeToExpiration,
                            entry.getCallOrPut(),
                            underlyingPrice,
                            impliedVolatility,
                            dividendYield,
                            PricingUtil.INTEREST_RATE_PERCENT
                    );
                    return DeltaUtil.applyDeltaToSecurityEntry(entry, delta);
                }
            };
        }
    }

    @Deprecated
    public static GraphUtil.Result calcTheo(GraphRenderingUtil.Context context, Collection<? extends SecurityEntry> securityEntries, Map<Date, TheoInput> inputs, Percent dividendYield) {
        var eq = createEquation(securityEntries, inputs, dividendYield);
        // Sampled on the calling thread with the shared graph context.
        return GraphUtil.simpleCalculate(context, eq);
    }

    @Deprecated
    public static GraphRenderingUtil.Result renderTheo(GraphRenderingUtil.Context context, Collection<? extends SecurityEntry> securityEntries, Map<Date, TheoInput> inputs, Percent dividendYield) {
        // Produces points to render rather than a computed Result, using the same context.
        var eq = createEquation(securityEntries, inputs, dividendYield);
        return GraphRenderingUtil.createPoints(context, eq);
    }

    @Deprecated
    public static WrappedRequestState<GraphRenderingUtil.Result> renderTheoParallel(BackgroundExecutionService backgroundExecutionService, final GraphRenderingUtil.Context context, Collection<? extends SecurityEntry> securityEntries, Map<Date, TheoInput> inputs, Percent dividendYield) {
        // The entries are copied into a new list before the equation is built. The per-entry
        // equations capture the entries themselves, not the collection.
        List<SecurityEntry> copyOfSecurityEntries = new ArrayList<>(securityEntries);
        var eq = createEquation(copyOfSecurityEntries, inputs, dividendYield);
        // The points are computed through the background service, and the state it returns is
        // handed back unchanged.
        var point = GraphRenderingUtil.createPointsParallel(backgroundExecutionService, context, eq);
        return point;
    }

}
