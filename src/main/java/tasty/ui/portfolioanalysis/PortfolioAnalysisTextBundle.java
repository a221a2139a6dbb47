/*
 * Lazily built text bundle that gives display labels for every value of PriceSliceOverrideMode and
 * RiskCalcBasisMode, grouped under each enum's name.
 */
package tasty.ui.portfolioanalysis;

import com.dough.text.TextBundle;
import com.dough.text.TextBundleEntries;

public class PortfolioAnalysisTextBundle extends TextBundle.Root {
    /**
     * Wraps the private constructor in TextBundle.LazyLoading, so this field is the only way to
     * reach the bundle.
     */
    public static TextBundle INSTANCE = new TextBundle.LazyLoading(PortfolioAnalysisTextBundle::new);

    private PortfolioAnalysisTextBundle() {
        // The BetaWeighted label begins with the Unicode escape for the Greek small letter beta.
        super(
            "PriceSliceOverrideMode", TextBundleEntries.enumBased(PriceSliceOverrideMode.values(),
            PriceSliceOverrideMode.None, "None",
            PriceSliceOverrideMode.BetaWeighted, "\u03b2-weighted",
            PriceSliceOverrideMode.Uncorrelated, "Uncorrelated"
            ),
            "RiskCalcBasisMode", TextBundleEntries.enumBased(RiskCalcBasisMode.values(),
            RiskCalcBasisMode.Price, "Price",
            RiskCalcBasisMode.Time, "Time"
            )
        );
    }
}
