package tasty.ui.boule.table;

import jsinterop.annotations.JsFunction;

/**
 * Lets a platform change the width it gives a column, e.g. to widen one column type.
 */
@JsFunction
@FunctionalInterface
public interface BouleColumnPlatformWidthAdjuster {

    /**
     * Returns the width to use for the column, given the width its size class has on the platform.
     */
    double adjust(BouleColumnType<?> columnType, double platformWidth);
}
