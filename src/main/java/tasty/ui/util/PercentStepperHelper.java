/*
 * Keeps a percent input within a minimum and maximum, with a formatted text copy and flags that
 * say whether stepping up or down is still possible. Every change (reset, typed text, a direct
 * set, increment and decrement) goes through setInputPercent, which clamps through validateInput
 * before storing. An observer on the stored property then refreshes both flags and the text, so
 * they follow the value. Factory methods build Impl; createCloseAtProfitHelper uses a 50% default,
 * 5% steps and a 1% to 100% range.
 */
package tasty.ui.util;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import java.util.function.Function;

import jsinterop.annotations.JsMethod;

import tasty.common.Percent;
import tasty.ui.boule.SimpleUiTextProperty;

public interface PercentStepperHelper
{
    /**
     * Keys that identify each observable property on the BouleObject.
     */
    enum Property implements Key
    {
        inputPercent,
        inputPercentString,
        increaseEnabled,
        decreaseEnabled
    }

    void reset();

    Percent getMinimumProfitPercent();

    Percent getMaximumProfitPercent();

    Percent getInputPercent();

    BouleReadOnlyProperty<Percent> inputPercentProperty();

    void setInputPercent(Percent inputPercent);

    @JsMethod
    void handleUserInput(String inputPercentString);

    @JsMethod
    BouleReadOnlyProperty<String> inputPercentStringProperty();

    String getInputPercentString();

    boolean isIncreaseEnabled();

    BouleBooleanReadOnlyProperty increaseEnabledProperty();

    boolean isDecreaseEnabled();

    BouleBooleanReadOnlyProperty decreaseEnabledProperty();

    @JsMethod
    void increment();

    @JsMethod
    void decrement();

    /**
     * Uses NumberFormatUtil::percent as the formatter.
     */
    static PercentStepperHelper create(Percent defaultPercent,
                                       Percent stepperValuePercent,
                                       Percent minimumProfitPercent,
                                       Percent maximumProfitPercent)
    {
        return create(defaultPercent,
                      stepperValuePercent,
                      minimumProfitPercent,
                      maximumProfitPercent,
                      NumberFormatUtil::percent);
    }

    static PercentStepperHelper create(Percent defaultPercent,
                                       Percent stepperValuePercent,
                                       Percent minimumProfitPercent,
                                       Percent maximumProfitPercent,
                                       Function<Percent, String> formatter)
    {
        return new Impl(defaultPercent,
                        stepperValuePercent,
                        minimumProfitPercent,
                        maximumProfitPercent,
                        formatter);
    }

    /**
     * Starting at 50%, ten increments reach 100%, where increase becomes disabled; 49 below the
     * default would be clamped to 1%.
     */
    static PercentStepperHelper createCloseAtProfitHelper()
    {
        return create(Percent.fromPercent(50.0),
                      Percent.fromPercent(5.0),
                      Percent.fromPercent(1.0),
                      Percent.ONE_HUNDRED);
    }

    abstract class Base extends BouleObject implements PercentStepperHelper
    {
        protected final Percent defaultPercent;

        private final Percent minimumProfitPercent;

        private final Percent maximumProfitPercent;

        /**
         * Both flags start true and are recomputed only when the input value changes.
         */
        protected final BouleBooleanProperty increaseEnabled =
                new BouleBooleanProperty(this, Property.increaseEnabled, true);

        protected final BouleBooleanProperty decreaseEnabled =
                new BouleBooleanProperty(this, Property.decreaseEnabled, true);

        public Base(Percent defaultPercent,
                    Percent minimumProfitPercent,
                    Percent maximumProfitPercent)
        {
            this.defaultPercent = defaultPercent;
            this.minimumProfitPercent = minimumProfitPercent;
            this.maximumProfitPercent = maximumProfitPercent;
        }

        /**
         * The comparisons are strict, so the flags turn off exactly at the bounds; for example 1%
         * with a 1% minimum disables decrease.
         */
        protected void updateFlags(Percent minimumProfitPercent, Percent maximumProfitPercent)
        {
            final Percent currentPercent = getInputPercent();
            decreaseEnabled.setValue(currentPercent.compareTo(minimumProfitPercent) > 0);
            increaseEnabled.setValue(currentPercent.compareTo(maximumProfitPercent) < 0);
        }

        @Override
        public Percent getMinimumProfitPercent()
        {
            return minimumProfitPercent;
        }

        @Override
        public Percent getMaximumProfitPercent()
        {
            return maximumProfitPercent;
        }

        @Override
        public boolean isIncreaseEnabled()
        {
            return increaseEnabled.getValue();
        }

        @Override
        public BouleBooleanReadOnlyProperty increaseEnabledProperty()
        {
            return increaseEnabled.getReadOnlyProperty();
        }

        @Override
        public boolean isDecreaseEnabled()
        {
            return decreaseEnabled.getValue();
        }

        @Override
        public BouleBooleanReadOnlyProperty decreaseEnabledProperty()
        {
            return decreaseEnabled.getReadOnlyProperty();
        }

        /**
         * Null or NaN input falls back to the default without clamping. Values out of range snap
         * to the nearer bound; for example 0.5% with a 1% minimum becomes 1%.
         */
        protected Percent validateInput(Percent inputPercent)
        {
            if (null == inputPercent || inputPercent.isNaN())
            {
                return defaultPercent;
            }
            else if (inputPercent.compareTo(minimumProfitPercent) < 0)
            {
                return minimumProfitPercent;
            }
            else if (inputPercent.compareTo(maximumProfitPercent) > 0)
            {
                return maximumProfitPercent;
            }
            return inputPercent;
        }
    }

    class Impl extends Base
    {
        /**
         * Amount added or subtracted per increment or decrement.
         */
        private final Percent stepperValue;

        private final BouleReadOnlyWrapperProperty<Percent> inputPercent;

        private final SimpleUiTextProperty<Impl> inputPercentString;

        private final Function<Percent, String> formatter;

        private Impl(Percent defaultPercent,
                     Percent stepperValue,
                     Percent minimumProfitPercent,
                     Percent maximumProfitPercent,
                     Function<Percent, String> formatter)
        {
            super(defaultPercent, minimumProfitPercent, maximumProfitPercent);
            this.stepperValue = stepperValue;
            this.formatter = formatter;
            this.inputPercent = new BouleReadOnlyWrapperProperty<>(this,
                                                                   Property.inputPercent,
                                                                   defaultPercent);
            this.inputPercentString = new SimpleUiTextProperty<>(this,
                                                                 Property.inputPercentString,
                                                                 formatter.apply(defaultPercent));
            // Runs whenever the stored percent changes, keeping the flags and the text in step
            // with the value.
            inputPercent.addObserver(event -> {
                updateFlags(minimumProfitPercent, maximumProfitPercent);
                setInputPercentString(getInputPercent());
            });
        }

        @Override
        public void reset()
        {
            setInputPercent(defaultPercent);
        }

        @Override
        public Percent getInputPercent()
        {
            return inputPercent.get();
        }

        @Override
        public BouleReadOnlyProperty<Percent> inputPercentProperty()
        {
            return inputPercent.getReadOnlyProperty();
        }

        @Override
        public void setInputPercent(Percent inputPercent)
        {
            // Clamps before storing, so the property never holds a value outside the bounds.
            final Percent validatedPercent = validateInput(inputPercent);
            this.inputPercent.set(validatedPercent);
        }

        /**
         * Kept for older callers; it only forwards to handleUserInput.
         */
        @Deprecated
        public void setInputPercent(String inputPercentString)
        {
            handleUserInput(inputPercentString);
        }

        @Override
        public void handleUserInput(String inputPercentString)
        {
            // If the parsed Percent is null or NaN, validateInput substitutes the default.
            final Percent percent = PercentUtil.parse(inputPercentString);
            setInputPercent(percent);
        }

        @Override
        public BouleReadOnlyProperty<String> inputPercentStringProperty()
        {
            return inputPercentString.getReadOnlyProperty();
        }

        @Override
        public String getInputPercentString()
        {
            return inputPercentString.get();
        }

        private void setInputPercentString(Percent inputPercent)
        {
            // The text is formatted from the validated value, so input above the maximum is shown
            // as the formatted maximum.
            final String formatted = formatter.apply(inputPercent);
            inputPercentString.set(formatted);
        }

        @Override
        public void increment()
        {
            // The sum is clamped afterwards; for example 97% plus 5% gives 102%, which is stored
            // as 100%.
            final Percent increasedPercent = Percent.add(stepperValue, getInputPercent());
            setInputPercent(increasedPercent);
        }

        @Override
        public void decrement()
        {
            // Clamped the same way; for example 3% minus 5% gives -2%, which is stored as the 1%
            // minimum.
            final Percent decreasedPercent = Percent.subtract(getInputPercent(), stepperValue);
            setInputPercent(decreasedPercent);
        }
    }
}
