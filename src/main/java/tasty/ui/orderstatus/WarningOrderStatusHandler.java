package tasty.ui.orderstatus;

import jsinterop.annotations.JsType;

/**
 * Shows the warnings of a cancel to the user; the host implements it.
 */
@JsType
public interface WarningOrderStatusHandler {
    /**
     * The server refused the cancel with the message.
     */
    void showUnableToCancelOrderMessage(String errorMessage);

    /**
     * A stock order was cancelled in the minutes before the open.
     */
    void showPreMarketCancelWarningMessage();
}
