// Replacement of outside code (the core library's trading model): which way a value moved.
package com.dough.trade.model;

public enum NumericDirection {
    UP,
    DOWN,
    SAME;

    /**
     * The direction from the old value to the new one.
     */
    public static NumericDirection of(double oldValue, double newValue) {
        if (Double.isNaN(oldValue) || Double.isNaN(newValue) || oldValue == newValue) {
            return SAME;
        }
        return newValue > oldValue ? UP : DOWN;
    }

    /**
     * The direction of a value's sign.
     */
    public static NumericDirection ofSign(double value) {
        return of(0, value);
    }
}
