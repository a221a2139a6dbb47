/*
 * Builds the action menu for one order status. getMenu first adds a cancel item. When the status
 * qualifies for complex actions, it fetches the complex order status, attaches it to the order
 * status if none is set, and adds either the full set of complex items or only complex cancel,
 * depending on whether complex orders may be viewed. Replace, similar and opposite items follow,
 * and a futures roll replace item is appended only when that action is allowed. Each item pairs an
 * OrderStatusActions entry, a label and an icon with a lambda that routes the action to the cancel
 * service, the handler or the complex order manager.
 */
package tasty.ui.orderstatus;

import com.dough.text.TextBundle;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.util.RequestState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.icon.TastyworksIcon;
import tasty.ui.orderentry.complex.ComplexOrderManager;
import tasty.ui.util.BouleMenuItem;
import tasty.ui.util.BouleMenuRoot;

@Reusable
public class ManageOrderStatusActionMenuFactory {

    private final WarningCancelOrderService warningCancelOrderService;
    private final ComplexOrderStatusManager complexOrderStatusManager;
    private final ComplexOrderManager complexOrderManager;
    private final ManageOrderStatusActionHandler manageOrderStatusActionHandler;

    @Inject
    ManageOrderStatusActionMenuFactory(
        WarningCancelOrderService warningCancelOrderService,
        ComplexOrderStatusManager complexOrderStatusManager,
        ComplexOrderManager complexOrderManager,
        ManageOrderStatusActionHandler manageOrderStatusActionHandler
    ) {
        this.warningCancelOrderService = warningCancelOrderService;
        this.complexOrderStatusManager = complexOrderStatusManager;
        this.complexOrderManager = complexOrderManager;
        this.manageOrderStatusActionHandler = manageOrderStatusActionHandler;
    }

    @JsMethod
    public BouleMenuRoot getMenu(OrderStatus status) {
        BouleMenuRoot root = BouleMenuRoot.empty();

        // Cancel is added unconditionally, so it is always the first entry of the menu.
        root.add(createCancelItem(status));

        if (OrderStatusActions.showComplexActions(status)) {
            // The fetch may yield null, in which case the check below adds no complex items at
            // all.
            ComplexOrderStatus complexOrderStatus = complexOrderStatusManager.fetchFrom(status);

            // This only fills an empty slot. A complex status already attached to the order is
            // kept, even if the fetched one differs.
            if (null == status.getComplexOrderStatus()) {
                status.setComplexOrderStatus(complexOrderStatus);
            }

            if (null != complexOrderStatus) {
                // Without permission to view complex orders, cancelling the complex order is the
                // only complex action offered.
                if (manageOrderStatusActionHandler.canViewComplexOrder()) {
                    // Complex items appear in this order: cancel, view, similar, replace.
                    root.addAll(
                        createCancelComplex(complexOrderStatus, status),
                        createViewComplex(complexOrderStatus, status),
                        createSimilarComplex(complexOrderStatus, status),
                        createReplaceComplex(complexOrderStatus, status)
                    );
                }
                else {
                    root.add(createCancelComplex(complexOrderStatus, status));
                }
            }
        }

        // These three are added for every status, after any complex items. Example: a status with
        // a complex order that the user may view yields cancel, four complex items, then replace,
        // similar and opposite, for eight entries.
        root.addAll(
            createReplaceItem(status),
            createSimilarItem(status),
            createOppositeItem(status)
        );

        // Unlike the items above, this one is added only when its action is allowed for this
        // status.
        if (OrderStatusActions.REPLACE_FUTURES_SPREAD.isAllowed(status)) {
            root.add(createReplaceFuturesSpread(status));
        }

        return root;
    }

    private OrderStatusMenuActionItem createCancelItem(OrderStatus status) {
        return new OrderStatusMenuActionItem(
            status,
            OrderStatusActions.CANCEL,
            "Cancel",
            TastyworksIcon.CANCELLED,
            () -> warningCancelOrderService.cancel(status)
        );
    }

    private OrderStatusMenuActionItem createReplaceItem(OrderStatus status) {
        return new OrderStatusMenuActionItem(
            status,
            OrderStatusActions.REPLACE,
            "Replace",
            TastyworksIcon.ORDERING_TYPE_REPLACE,
            () -> manageOrderStatusActionHandler.replaceOrder(status)
        );
    }

    private OrderStatusMenuActionItem createSimilarItem(OrderStatus status) {
        return new OrderStatusMenuActionItem(
            status,
            OrderStatusActions.SIMILAR,
            "Similar",
            TastyworksIcon.ORDERING_TYPE_SIMILAR,
            () -> manageOrderStatusActionHandler.similarOrder(status)
        );
    }

    private OrderStatusMenuActionItem createOppositeItem(OrderStatus status) {
        return new OrderStatusMenuActionItem(
            status,
            OrderStatusActions.OPPOSITE,
            "Opposite",
            TastyworksIcon.ORDERING_TYPE_OPPOSITE,
            () -> manageOrderStatusActionHandler.oppositeOrder(status)
        );
    }

    private ComplexOrderStatusMenuActionItem createCancelComplex(ComplexOrderStatus complexOrderStatus, OrderStatus status) {
        return new ComplexOrderStatusMenuActionItem(
            complexOrderStatus,
            status,
            OrderStatusActions.CANCEL_COMPLEX,
            "Cancel Complex",
            TastyworksIcon.CANCELLED,
            () -> {
                // The handler returns true when the user confirms, so a false result marks the
                // dialog as declined.
                boolean userCanceled =
                    !manageOrderStatusActionHandler.confirmCancelComplexOrder(
                        complexOrderStatus,
                        createDescription(complexOrderStatus)
                    );

                // Declining sends no cancel request, and the action still completes with a success
                // state.
                if (userCanceled) {
                    return RequestState.success();
                }

                // This line is reached only after confirmation. The returned request state comes
                // from the warning cancel service.
                return warningCancelOrderService.cancel(complexOrderStatus);
            }
        );
    }

    /**
     * Public and static so it works without a factory instance. Example: id 42 gives "Complex
     * Order #42 - " followed by the bundle text nested under the complex order's type.
     */
    public static String createDescription(ComplexOrderStatus complexOrderStatus) {
        return "Complex Order #" + complexOrderStatus.getId() + " - " +
            TextBundle.COMPLEX_ORDER.getNestedText(complexOrderStatus.getType());
    }

    /**
     * Editing goes through ComplexOrderManager, not the action handler that the single-order
     * replace uses.
     */
    private ComplexOrderStatusMenuActionItem createReplaceComplex(ComplexOrderStatus complexOrderStatus, OrderStatus status) {
        return new ComplexOrderStatusMenuActionItem(
            complexOrderStatus,
            status,
            OrderStatusActions.REPLACE_COMPLEX,
            "Replace Complex",
            TastyworksIcon.ORDERING_TYPE_REPLACE,
            () -> complexOrderManager.edit(complexOrderStatus)
        );
    }

    private ComplexOrderStatusMenuActionItem createSimilarComplex(ComplexOrderStatus complexOrderStatus, OrderStatus status) {
        return new ComplexOrderStatusMenuActionItem(
            complexOrderStatus,
            status,
            OrderStatusActions.SIMILAR_COMPLEX,
            "Similar Complex",
            TastyworksIcon.ORDERING_TYPE_SIMILAR,
            () -> complexOrderManager.duplicate(complexOrderStatus)
        );
    }

    private ComplexOrderStatusMenuActionItem createViewComplex(ComplexOrderStatus complexOrderStatus, OrderStatus status) {
        return new ComplexOrderStatusMenuActionItem(
            complexOrderStatus,
            status,
            OrderStatusActions.VIEW_COMPLEX,
            "View Complex",
            TastyworksIcon.INFO,
            () -> manageOrderStatusActionHandler.viewComplexOrder(complexOrderStatus)
        );
    }

    /**
     * Declared to return BouleMenuItem, but it builds an OrderStatusMenuActionItem like the other
     * single-order creators.
     */
    private BouleMenuItem createReplaceFuturesSpread(OrderStatus status) {
        return new OrderStatusMenuActionItem(
            status,
            OrderStatusActions.REPLACE_FUTURES_SPREAD,
            "Replace Futures Roll",
            TastyworksIcon.ORDERING_TYPE_REPLACE,
            () -> manageOrderStatusActionHandler.showReplaceFuturesRoll(status)
        );
    }
}
