/*
 * Constants run from shortest to longest title, so ordinal order follows length.
 */
package tasty.ui.util;

import jsinterop.annotations.JsType;

/**
 * The lengths a column title comes in, from the shortest to the longest.
 */
@JsType
public enum TitleType {
    COMPACT,
    NORMAL,
    DESCRIPTIVE,
}
