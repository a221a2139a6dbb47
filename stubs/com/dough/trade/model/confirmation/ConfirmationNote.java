// Replacement of outside code (the core library's trading model): a note shown when confirming an order.
package com.dough.trade.model.confirmation;

public class ConfirmationNote {
    private final ConfirmationNoteType type;
    private final String message;

    public ConfirmationNote(ConfirmationNoteType type, String message) {
        this.type = type;
        this.message = message;
    }

    public ConfirmationNoteType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
