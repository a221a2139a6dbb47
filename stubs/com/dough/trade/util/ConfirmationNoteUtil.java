// Replacement of outside code (the core library's trading utilities): the notes of an order check.
package com.dough.trade.util;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.confirmation.ConfirmationNote;
import com.dough.trade.model.confirmation.ConfirmationNoteType;

import java.util.ArrayList;
import java.util.List;

public final class ConfirmationNoteUtil {
    private ConfirmationNoteUtil() {
    }

    /**
     * An error note for each error message, then a warning note for each warning message, in
     * their order.
     */
    public static List<ConfirmationNote> createNotes(PreflightResult preflightResult) {
        final List<ConfirmationNote> notes = new ArrayList<>();
        for (String message : preflightResult.getErrorContainer()) {
            notes.add(new ConfirmationNote(ConfirmationNoteType.ERROR, message));
        }
        for (String message : preflightResult.getWarningDetailMessages()) {
            notes.add(new ConfirmationNote(ConfirmationNoteType.WARNING, message));
        }
        return notes;
    }
}
