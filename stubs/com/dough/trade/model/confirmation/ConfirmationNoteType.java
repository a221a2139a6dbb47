// Replacement of outside code (the core library's trading model): how serious a confirmation note is.
package com.dough.trade.model.confirmation;

public enum ConfirmationNoteType {
    ERROR,
    WARNING
}
