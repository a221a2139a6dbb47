/*
 * Tests UiBouleRenderer, which writes a formatted field of a source object into a view and redraws
 * when the source changes on the RunLoop. A field is set, then a source; changes made to the
 * source on the loop reach the view once the loop is idle, and a null source shows the placeholder
 * text. UiBouleUtil.lookup turns a field name into its constant.
 */
package tasty.ui.boule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dough.preference.account.AccountPreferences;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class UiBouleRendererTest {
    private final RunLoop runLoop = new RunLoop();

    /**
     * A view that keeps what it was given, as a screen's label would.
     */
    static class Label implements UiViewNumericDirectionAdapter, UiViewPrivacyAwareAdapter {
        final AccountPreferences accountPreferences = new AccountPreferences();
        String text;
        NumericDirection direction;

        @Override
        public void setText(CharSequence text) {
            this.text = null == text ? null : text.toString();
        }

        @Override
        public void setNumericDirection(NumericDirection direction) {
            this.direction = direction;
        }

        @Override
        public AccountPreferences getAccountPreferences() {
            return accountPreferences;
        }
    }

    @Test
    void rendersTheFieldAndReRendersOnChangesOnTheLoop() {
        Quote quote = new Quote(new Security("AAPL", "Apple Inc.", AssetType.STOCK));
        quote.setLast(150.5);
        Label label = new Label();
        // The third argument is the text shown while there is no source.
        UiBouleRenderer<UiViewAdapter, Quote> renderer = new UiBouleRenderer<>(runLoop, label, "--");
        // Lookup accepts the short enum-qualified name as well as the fully qualified one.
        assertEquals(UiQuoteDirection.LAST_PRICE, UiBouleUtil.lookup("UiQuoteDirection.LAST_PRICE"));
        runLoop.run(() -> {
            renderer.setField(UiBouleUtil.lookup("tasty.ui.boule.UiQuoteDirection.LAST_PRICE"));
            renderer.setSource(quote);
        });
        assertEquals("150.50", label.text);

        runLoop.run(() -> quote.setLast(1234.5));
        runLoop.awaitIdle();
        // Grouping separators appear from the thousands, and the rise from 150.5 to 1234.5 sets
        // the direction to UP.
        assertEquals("1,234.50", label.text);
        assertEquals(NumericDirection.UP, label.direction);

        runLoop.run(() -> renderer.setSource(null));
        assertEquals("--", label.text);
        runLoop.run(() -> quote.setLast(99));
        runLoop.awaitIdle();
        // After the source is cleared, changes to the old quote no longer redraw the label.
        assertEquals("--", label.text);
    }

    @Test
    void lookupRejectsUnknownNames() {
        // A blank name gives null, an unknown type throws NotFoundException, and an unknown
        // constant of a known type throws IllegalArgumentException.
        assertNull(UiBouleUtil.lookup(" "));
        assertThrows(UiBouleUtil.NotFoundException.class, () -> UiBouleUtil.lookup("UiNoSuchField.X"));
        assertThrows(IllegalArgumentException.class, () -> UiBouleUtil.lookup("UiQuote.NO_SUCH_CONSTANT"));
    }

    @Test
    void privacyAwareFieldMasksWhilePrivacyIsOn() {
        Account account = new Account("5WX12345");
        account.setCashValue(2500);
        Label label = new Label();
        label.accountPreferences.setPrivacy(true);
        UiBouleRenderer<UiViewPrivacyAwareAdapter, Account> renderer = new UiBouleRenderer<>(runLoop, label);
        runLoop.run(() -> {
            renderer.setField(UiAccountPrivacyAware.NET_LIQ);
            renderer.setSource(account);
        });
        // assertSame checks that while privacy is on the label gets that exact mask text, not the
        // cash value.
        assertSame(UiBoulePrivacyAwareField.DEFAULT_PRIVACY_TEXT, label.text);

        // Turning privacy off on the loop redraws the real figure.
        runLoop.run(() -> label.accountPreferences.setPrivacy(false));
        runLoop.awaitIdle();
        assertEquals("2,500.00", label.text);

        runLoop.run(() -> account.setCashValue(-10));
        runLoop.awaitIdle();
        assertEquals("-10.00", label.text);
    }
}
