// Replacement of outside code (the core library's preferences): how order tickets behave on screen.
package com.dough.preference.ui;

/**
 * The pause, in milliseconds, during which a ticket under review keeps its confirm button
 * disabled; none until the host sets one.
 */
public class OrderEntryViewPreferences {
    private int confirmationPauseLength;

    public int getConfirmationPauseLength() {
        return confirmationPauseLength;
    }

    public void setConfirmationPauseLength(int confirmationPauseLength) {
        this.confirmationPauseLength = confirmationPauseLength;
    }
}
