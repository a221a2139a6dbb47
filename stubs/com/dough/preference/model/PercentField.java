// Replacement of outside code (the core library's preferences): a stored percentage.
package com.dough.preference.model;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

import tasty.common.Percent;

/**
 * The subclass decides the stored number.
 */
public abstract class PercentField extends BaseField<Percent> {

    protected PercentField(NestedField parentField, Key property, Percent defaultValue) {
        super(parentField, property, defaultValue);
    }

    protected abstract double toStored(Percent percent);

    protected abstract Percent fromStored(double stored);

    @Override
    public void serializeState(OptionalSourceBuilder builder) {
        final Percent value = getValue();
        builder.putDouble(path, null == value ? null : toStored(value));
    }

    @Override
    public void parseInitialState(OptionalSourceHelper sourceHelper) {
        final Double stored = sourceHelper.getDouble(getPropertyKey());
        if (null != stored) {
            setValue(fromStored(stored));
        }
    }

    /**
     * Stored as the fraction: 12.5% is stored as 0.125.
     */
    public static class AsDecimal extends PercentField {

        public AsDecimal(NestedField parentField, Key property, Percent defaultValue) {
            super(parentField, property, defaultValue);
        }

        @Override
        protected double toStored(Percent percent) {
            return percent.getDecimal();
        }

        @Override
        protected Percent fromStored(double stored) {
            return Percent.fromDecimal(stored);
        }
    }
}
