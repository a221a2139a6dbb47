/*
 * Builds message text from a preflight result's confirmation notes, one constant per note type.
 * Each constant keeps only the notes of its type and joins their messages with newlines. Both
 * constants depend on the same two properties, warningDetailMessages and errorContainer, so either
 * property is bound to both fields.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.confirmation.ConfirmationNote;
import com.dough.trade.model.confirmation.ConfirmationNoteType;
import com.dough.trade.util.ConfirmationNoteUtil;

import java.util.stream.Collectors;

public enum UiPreflightResultMulti implements UiBouleMultiField<PreflightResult> {

    ERROR_MESSAGES(result -> getDelimitedConfirmationNotes(result, ConfirmationNoteType.ERROR), PreflightResult.Property.warningDetailMessages, PreflightResult.Property.errorContainer),
    WARNING_MESSAGES(result -> getDelimitedConfirmationNotes(result, ConfirmationNoteType.WARNING), PreflightResult.Property.warningDetailMessages, PreflightResult.Property.errorContainer),
    ;


    /**
     * Holds the varargs array exactly as passed; getKeys returns that same array instance.
     */
    private final Key[] keys;
    private final UiFormatter<PreflightResult> formatter;

    UiPreflightResultMulti(UiFormatter<PreflightResult> formatter, Key... keys) {
        this.formatter = formatter;
        this.keys = keys;
    }

    @Override
    public Key[] getKeys() {
        return keys;
    }

    @Override
    public UiFormatter<PreflightResult> getFormatter() {
        return formatter;
    }

    /**
     * Creates the notes with ConfirmationNoteUtil, keeps those whose type is the requested one
     * (compared by identity), and joins their messages with "\n" in list order. When no note
     * matches, the result is an empty string.
     */
    private static String getDelimitedConfirmationNotes(PreflightResult preflightResult, ConfirmationNoteType confirmationNoteType) {
        return ConfirmationNoteUtil.createNotes(preflightResult).stream()
                .filter(confirmationNote -> confirmationNote.getType() == confirmationNoteType)
                .map(ConfirmationNote::getMessage)
                .collect(Collectors.joining("\n"))
                ;
    }



}
