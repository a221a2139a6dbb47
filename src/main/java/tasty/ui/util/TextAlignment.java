/*
 * Only two horizontal alignments exist, with no centered option.
 */
package tasty.ui.util;

import jsinterop.annotations.JsType;

/**
 * Horizontal alignment of a column's text.
 */
@JsType
public enum TextAlignment {
    LEFT,
    RIGHT,
}
