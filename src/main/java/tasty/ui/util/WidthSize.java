/*
 * Three width classes, which callers map to pixels, as the tests' lambdas do.
 */
package tasty.ui.util;

import jsinterop.annotations.JsType;

/**
 * The width class of a column. Each platform maps a size to its own width in pixels.
 */
@JsType
public enum WidthSize {
    SMALL,
    MEDIUM,
    LARGE,
}
