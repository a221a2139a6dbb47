// Replacement of outside code (the icon library): the icons the screens name; no glyphs.
package tasty.icon;

public enum TastyworksIcon implements FontIcon {
    ACTIONS_FILLED,
    ACTIONS_WORKING,
    ARROW_DOWN,
    ARROW_UP,
    BRACKET_ORDER,
    CANCELLED,
    CHART,
    CHECKMARK,
    CLOSE,
    COLLAPSE_ROW,
    EXPAND_ROW,
    INFO,
    LOCK,
    NOTICE,
    ORDERING_TYPE_OPPOSITE,
    ORDERING_TYPE_REPLACE,
    ORDERING_TYPE_SIMILAR,
    TRADING,
    UNLOCK,
}
