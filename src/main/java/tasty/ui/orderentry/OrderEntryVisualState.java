/*
 * Names the three order-entry screens and which action button each one shows.
 */
package tasty.ui.orderentry;

public enum OrderEntryVisualState {
    NEW(true), EDIT(true), CONFIRMATION(false);

    private final boolean showReviewButton;

    OrderEntryVisualState(boolean showReviewButton) {
        this.showReviewButton = showReviewButton;
    }

    public boolean showReviewButton() {
        return showReviewButton;
    }

    /**
     * Always the opposite of showReviewButton, so only CONFIRMATION shows send and the two buttons
     * never show together.
     */
    public boolean showSendButton() {
        return !showReviewButton;
    }

    public boolean isConfirmation() {
        return this == CONFIRMATION;
    }

    public boolean isEdit() {
        return this == EDIT;
    }

    public boolean isNew() {
        return this == NEW;
    }

}
