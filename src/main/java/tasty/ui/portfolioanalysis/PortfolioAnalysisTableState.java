/*
 * Observable UI state of the portfolio analysis table. It holds the selected account, the sorted
 * and filtered rows, the price slice override mode and percent, the global implied volatility
 * shift and the risk calculation basis. The constructor ties the two disable flags to the override
 * mode, so each mode leaves one of the two percent inputs disabled. The two percent values live in
 * PercentStepperHelper objects, and their getters, setters and properties go through those
 * helpers.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.util.ArrayProxy;

import tasty.common.Percent;
import tasty.ui.util.PercentStepperHelper;

public class PortfolioAnalysisTableState extends BouleObject {
    private final BouleProperty<Account> selectedAccount =
        new BouleProperty<>(this, Property.selectedAccount);
    /**
     * Not keyed by Property; the getter returns this same instance every time.
     */
    private final BouleArray<BasePortfolioRiskAnalysisRowEntry> sortedAndFilteredRows = new ArrayProxy<>();
    /**
     * Non-null, starting at None; the override-percent flag below starts true to match None.
     */
    private final BouleProperty<PriceSliceOverrideMode> priceSliceOverrideMode =
        new BouleNonNullProperty<>(this, Property.priceSliceOverrideMode, PriceSliceOverrideMode.None);
    /**
     * Created with 20%, 5%, 0% and 1000%, in that order; every read and write of the override
     * percent goes through this helper.
     */
    private final PercentStepperHelper priceSliceOverridePercentHelper =
        PercentStepperHelper.create(Percent.fromPercent(20), Percent.fromPercent(5), Percent.ZERO,
            Percent.fromPercent(1000));
    private final BouleBooleanProperty disablePriceSliceGroupPercentInput =
        new BouleBooleanProperty(this, Property.disablePriceSliceGroupPercentInput);
    /**
     * Starts true, matching the initial None mode, in which the override percent input is
     * disabled.
     */
    private final BouleBooleanProperty disablePriceSliceOverridePercentInput =
        new BouleBooleanProperty(this, Property.disablePriceSliceOverridePercentInput, true);
    /**
     * Created with 0%, 5%, -100% and 100%; unlike the override helper, one of its arguments is
     * negative.
     */
    private final PercentStepperHelper globalImpliedVolatilityShiftValueHelper =
        PercentStepperHelper.create(Percent.ZERO, Percent.fromPercent(5), Percent.fromPercent(-100),
            Percent.fromPercent(100));
    /**
     * Non-null, starting at Price.
     */
    private final BouleProperty<RiskCalcBasisMode> riskCalcBasisMode =
        new BouleNonNullProperty<>(this, Property.riskCalcBasisMode, RiskCalcBasisMode.Price);

    public PortfolioAnalysisTableState() {
        priceSliceOverrideMode.addSimpleListener(newMode -> {
            // Any mode other than None disables the group percent input and enables the override
            // input; None does the reverse.
            setDisablePriceSliceGroupPercentInput(newMode != PriceSliceOverrideMode.None);
            setDisablePriceSliceOverridePercentInput(newMode == PriceSliceOverrideMode.None);
        });
    }

    public Account getSelectedAccount() {
        return selectedAccount.get();
    }

    public BouleProperty<Account> selectedAccountProperty() {
        return selectedAccount;
    }

    public void setSelectedAccount(Account account) {
        selectedAccount.set(account);
    }

    public BouleArray<BasePortfolioRiskAnalysisRowEntry> getSortedAndFilteredRows() {
        return sortedAndFilteredRows;
    }

    @NonNull
    public PriceSliceOverrideMode getPriceSliceOverrideMode() {
        return priceSliceOverrideMode.get();
    }

    @NonNull
    public BouleProperty<PriceSliceOverrideMode> priceSliceOverrideModeProperty() {
        return priceSliceOverrideMode;
    }

    public void setPriceSliceOverrideMode(@NonNull PriceSliceOverrideMode priceSliceOverrideMode) {
        this.priceSliceOverrideMode.set(priceSliceOverrideMode);
    }

    @NonNull
    public Percent getPriceSliceOverridePercent() {
        // Read from the helper; this object keeps no property of its own for the value.
        return priceSliceOverridePercentHelper.getInputPercent();
    }


    @NonNull
    public BouleReadOnlyProperty<Percent> priceSliceOverridePercentProperty() {
        return priceSliceOverridePercentHelper.inputPercentProperty();
    }

    public void setPriceSliceOverridePercent(Percent priceSliceOverridePercent) {
        this.priceSliceOverridePercentHelper.setInputPercent(priceSliceOverridePercent);
    }

    public PercentStepperHelper getPriceSliceOverridePercentHelper() {
        return priceSliceOverridePercentHelper;
    }

    public boolean isDisablePriceSliceGroupPercentInput() {
        return this.disablePriceSliceGroupPercentInput.getValue();
    }

    public BouleBooleanReadOnlyProperty disablePriceSliceGroupPercentInputProperty() {
        return disablePriceSliceGroupPercentInput.getReadOnlyProperty();
    }

    /**
     * Private and written only by the mode listener, so the flag always follows
     * priceSliceOverrideMode.
     */
    private void setDisablePriceSliceGroupPercentInput(boolean disablePriceSliceGroupPercentInput) {
        this.disablePriceSliceGroupPercentInput.setValue(disablePriceSliceGroupPercentInput);
    }

    public boolean isDisablePriceSliceOverridePercentInput() {
        return this.disablePriceSliceOverridePercentInput.getValue();
    }

    public BouleBooleanReadOnlyProperty disablePriceSliceOverridePercentInputProperty() {
        return disablePriceSliceOverridePercentInput.getReadOnlyProperty();
    }

    /**
     * Like the other disable flag, written only by the mode listener.
     */
    private void setDisablePriceSliceOverridePercentInput(boolean disablePriceSliceGroupPercentInput) {
        this.disablePriceSliceOverridePercentInput.setValue(disablePriceSliceGroupPercentInput);
    }

    @NonNull
    public Percent getGlobalImpliedVolatilityShiftValue() {
        return globalImpliedVolatilityShiftValueHelper.getInputPercent();
    }

    public PercentStepperHelper getGlobalImpliedVolatilityShiftValueHelper() {
        return globalImpliedVolatilityShiftValueHelper;
    }

    @NonNull
    public BouleReadOnlyProperty<Percent> globalImpliedVolatilityShiftValueProperty() {
        return globalImpliedVolatilityShiftValueHelper.inputPercentProperty();
    }

    public void setGlobalImpliedVolatilityShiftValue(@NonNull Percent globalImpliedVolatilityShiftValue) {
        // Stored in the helper, which also backs globalImpliedVolatilityShiftValueProperty.
        globalImpliedVolatilityShiftValueHelper.setInputPercent(globalImpliedVolatilityShiftValue);
    }

    public RiskCalcBasisMode getRiskCalcBasisMode() {
        return riskCalcBasisMode.get();
    }

    public BouleProperty<RiskCalcBasisMode> riskCalcBasisModeProperty() {
        return riskCalcBasisMode;
    }

    public void setRiskCalcBasisMode(RiskCalcBasisMode riskCalcBasisMode) {
        this.riskCalcBasisMode.set(riskCalcBasisMode);
    }

    public enum Property implements Key {
        /**
         * Keys under which this object's properties report their changes.
         */
        selectedAccount, priceSliceOverrideMode, disablePriceSliceGroupPercentInput,
        disablePriceSliceOverridePercentInput, globalImpliedVolatilityShiftValue, riskCalcBasisMode
    }
}
