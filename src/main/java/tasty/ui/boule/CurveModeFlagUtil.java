/*
 * Builds short display strings for order entries and working order legs. working joins a "W: "
 * label, the leg's quantity with its asset-type suffix from quantity, an "@" price from
 * OrderStatusFormatter and an optional filled part from filled.
 */
package tasty.ui.boule;

import com.dough.text.OrderStatusFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.DataFormatUtil;

import tasty.common.Quantity;

public enum CurveModeFlagUtil {
	/**
	 * The single constant only holds the enum's static helpers; no instance state is used.
	 */
	$;

	public static String quantity(SecurityEntry entry) {
		return DataFormatUtil.quantity(entry) + TextBundle.ORDER_ENTRY.getNestedText(entry.getSecurity().getSimplifiedAssetType());
	}

	private static String filled(OrderStatusLeg orderLeg) {
		Quantity filledQuantity = orderLeg.getFilledQuantity();
		// A zero fill returns an empty string, so an unfilled leg's working text ends at the
		// price.
		if (filledQuantity.isZero()) {
			return "";
		} else {
			// The filled amount is always formatted as LONG, regardless of the leg's side, and is
			// marked with a trailing "F" after a leading space.
			return " " + DataFormatUtil.quantity(filledQuantity, PositionType.LONG, orderLeg.getSecurity()) + "F";
		}
	}

	public static String working(OrderStatusLeg orderLeg) {
		return "W: " + quantity(orderLeg) + " @ " + OrderStatusFormatter.formatPrice(orderLeg.getOrderStatus()) + filled(orderLeg);
	}
}
