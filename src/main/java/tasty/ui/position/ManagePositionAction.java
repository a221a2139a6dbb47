/*
 * Lists the manage-position actions, each pairing a display title with a font icon, and exposes
 * the subset offered on mobile. The enum is exported through JsInterop.
 */
package tasty.ui.position;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsType;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

@JsType
public enum ManagePositionAction {

  NEW_TRADE("New Trade", TastyworksIcon.TRADING),
  QUICK_ROLL("Quick Roll", TastyworksIcon.ORDERING_TYPE_REPLACE),
  CLOSE_POSITION("Close Position", TastyworksIcon.CLOSE),
  CLOSE_AT_PERCENT("Close at % Profit", TastyworksIcon.CLOSE),
  DETAILS("Details", TastyworksIcon.CHART),
  WORKING_ORDERS("Working Orders", TastyworksIcon.ACTIONS_WORKING),
  BRACKET("Bracket", TastyworksIcon.BRACKET_ORDER),
  ROLL_FUTURES("Roll Futures", TastyworksIcon.ORDERING_TYPE_REPLACE),
  ROLL_EXPIRATIONS("Roll Expirations", TastyworksIcon.ORDERING_TYPE_REPLACE),
  ROLL_STRIKES("Roll Strikes", TastyworksIcon.ORDERING_TYPE_REPLACE);

  /**
   * An ordered subset that leaves out ROLL_EXPIRATIONS and ROLL_STRIKES. The order follows this
   * list rather than the declaration order. The list is unmodifiable, so any attempt to add or
   * remove entries throws UnsupportedOperationException.
   */
  public static List<ManagePositionAction> MOBILE_ACTIONS =
      Collections.unmodifiableList(
          Arrays.asList(
              QUICK_ROLL, CLOSE_POSITION, NEW_TRADE, CLOSE_AT_PERCENT,
              DETAILS, WORKING_ORDERS, ROLL_FUTURES, BRACKET));
  private final String title;
  private final FontIcon icon;

  /**
   * Icons are not unique per action. For example, CLOSE_POSITION and CLOSE_AT_PERCENT share CLOSE,
   * and four roll-style actions share ORDERING_TYPE_REPLACE.
   */
  ManagePositionAction(String title, FontIcon iconUnicode) {
    this.title = title;
    this.icon = iconUnicode;
  }

  public String getTitle() {
    return title;
  }

  public FontIcon getIcon() {
    return icon;
  }
}
