/*
 * Builds an options table for one underlying through ProTableFixture and checks the manager's
 * rows, a flat list of expiration headers and strike rows. The tests cover expanding, collapsing,
 * ordering and limiting strikes, opening a lone expiration, futures contract headers, finding the
 * rows of the ticket's legs, in-the-money shading, overlay geometry, and earnings and dividend
 * markers. Changes run through f.onLoop, and values the loop computes are read through f.call.
 * Most asserted indexes and offsets follow from the row order, so they move together when it
 * changes.
 */
package tasty.ui.orderentry.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.trade.model.stock.MarketTiming;
import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.ui.orderentry.OrderEntryFocusEvent;

class ProTableManagerTest {
    /**
     * These are the rows with E1 expanded and E2 collapsed: E1's header, its nine strikes from 80
     * to 120, then E2's header.
     */
    private static final List<String> E1_OPEN = List.of("H1", "80", "85", "90", "95", "100", "105", "110", "115", "120", "H2");

    /**
     * Returns a fresh fixture with both expirations selected; as the first test shows, both start
     * collapsed.
     */
    private static ProTableFixture loaded() {
        ProTableFixture f = new ProTableFixture();
        return f.load(f.e1, f.e2);
    }

    @Test
    void expandsReordersAndLimitsTheChainRows() {
        ProTableFixture f = loaded();
        assertEquals(List.of("H1", "H2"), f.rows());

        // Expanding E1 also makes it the focused expiration.
        f.onLoop(() -> f.header(f.e1).expand());
        assertEquals(E1_OPEN, f.rows());
        assertSame(f.e1, f.manager.getFocusedOptionExpiration());

        // Descending order reverses only the strike rows; the headers stay in place.
        f.onLoop(() -> f.manager.setStrikePricesAscending(false));
        assertEquals(List.of("H1", "120", "115", "110", "105", "100", "95", "90", "85", "80", "H2"), f.rows());

        f.onLoop(() -> f.manager.setVisibleStrikesCount(6));
        // With six visible strikes, the window keeps 85 through 110 of the nine.
        assertEquals(List.of("H1", "110", "105", "100", "95", "90", "85", "H2"), f.rows());
        assertEquals(14, f.expirationRangeState.getExpirationRanges().getMaxRowCount());

        // Collapsing E1 leaves the expanded list empty.
        f.onLoop(() -> f.header(f.e1).collapse());
        assertEquals(List.of("H1", "H2"), f.rows());
        assertEquals(List.of(), f.manager.getExpandedExpirations());
    }

    @Test
    void opensALoneExpirationStartsANewUnderlyingClosedAndShowsNothingWithoutSelection() {
        ProTableFixture f = new ProTableFixture().load();
        // load() with no expirations selected shows no row.
        assertEquals(List.of(), f.rows());
        // A single selected expiration opens by itself, giving its header and nine strikes with no
        // second header.
        f.onLoop(() -> f.chainState.setSelectedExpirations(List.of(f.e1)));
        assertEquals(E1_OPEN.subList(0, 10), f.rows());

        Security abc = new Security("ABC", null, AssetType.STOCK);
        StockQuote abcQuote = new StockQuote(abc);
        abcQuote.setLast(99);
        OptionExpiration a1 = f.expiration(abc, 14);
        OptionExpiration a2 = f.expiration(abc, 42);
        // Switching to a new underlying whose expirations are listed out of order gives two closed
        // headers. a1 comes first even though a2 was listed first.
        f.onLoop(() -> {
            f.loadingState.setUnderlyingQuote(abcQuote);
            f.chainState.setSelectedExpirations(List.of(a2, a1));
        });
        assertEquals(List.of("H", "H"), f.rows());
        assertSame(a1, f.manager.getRowEntries().get(0).getExpiration());

        // An empty selection empties the table.
        f.onLoop(() -> f.chainState.setSelectedExpirations(List.of()));
        assertEquals(List.of(), f.rows());
    }

    @Test
    void marksTheFirstExpirationOfEachFuturesContract() {
        ProTableFixture f = new ProTableFixture();
        Security contractA = new Security("/ESZ5", null, AssetType.FUTURES);
        Security contractB = new Security("/ESH6", null, AssetType.FUTURES);
        UnderlyingQuote quoteA = new UnderlyingQuote(contractA);
        UnderlyingQuote quoteB = new UnderlyingQuote(contractB);
        quoteA.setLast(100);
        // Contract B's quote is only in the quote service, while the loading quote belongs to
        // contract A.
        f.quoteService.putQuote(quoteB);
        f.onLoop(() -> {
            f.loadingState.setUnderlyingQuote(quoteA);
            f.chainState.setSelectedExpirations(List.of(f.expiration(contractA, 10), f.expiration(contractA, 20), f.expiration(contractB, 30)));
            // Ready is set last, after the quote and the expirations are in place.
            f.loadingState.setReady(true);
        });
        List<ProTableExpirationEntry> headers = f.manager.getRowEntries().stream()
                .map(ProTableExpirationEntry.class::cast).collect(Collectors.toList());
        // The first expiration of each contract is marked as a month header, but A's second
        // expiration is not. Each header carries its own contract's quote.
        assertEquals(List.of(true, false, true), headers.stream().map(ProTableExpirationEntry::isFuturesMonthHeader).collect(Collectors.toList()));
        assertEquals(List.of(quoteA, quoteA, quoteB), headers.stream().map(ProTableExpirationEntry::getUnderlyingQuote).collect(Collectors.toList()));
    }

    @Test
    void findsTheRowsOfTheTicketsLegsAndOfWhatIsInterestingOnceTheTicketIsGone() {
        ProTableFixture f = loaded();
        List<Double> focusPrices = new ArrayList<>();
        // Records the target price of each focus event the ticket raises.
        f.focusManager.addObserver((OrderEntryFocusEvent event) -> focusPrices.add(event.getTargetPrice()));

        // Strike index 5 is the 105 call. Adding it focuses price 105, expands E1 and puts the leg
        // on row 6: H1 is row 0, and 80 through 105 are rows 1 through 6.
        OrderEntryLeg call105 = f.call(() -> f.orderEntryManager.addOrderLeg(f.e1.getStrikes().get(5).getCallSecurity(), Action.BUY_TO_OPEN));
        assertEquals(List.of(105.0), focusPrices);
        assertEquals(6, (int) f.call(() -> f.manager.findIndexOf(call105)));
        assertEquals(E1_OPEN, f.rows());
        ProTableOrderEntryLeg selected = f.manager.getSelectedOrderEntryLegs().get(0);
        assertEquals(List.of(6), f.manager.getSelectedOrderEntryLegs().stream().map(ProTableOrderEntryLeg::getRowIndex).collect(Collectors.toList()));
        assertSame(call105, selected.getOrderEntryLeg());
        OptionLegsForExpiration e1Legs = f.header(f.e1).getExpirationDetailData().getOptionLegsForExpiration();
        assertEquals(List.of(call105), e1Legs.getExpirationLegs());
        assertEquals(Action.BUY_TO_OPEN, e1Legs.getFirstLegAction());
        assertTrue(f.header(f.e2).getExpirationDetailData().getOptionLegsForExpiration().isEmpty());

        OrderEntryLeg put95 = f.call(() -> f.orderEntryManager.addOrderLeg(f.e2.getStrikes().get(3).getPutSecurity(), Action.SELL_TO_OPEN));
        // With both expirations expanded, H2 is row 10, so E2's fourth strike row is row 14. E2
        // then becomes the header to scroll to.
        assertEquals(14, (int) f.call(() -> f.manager.findIndexOf(put95)));
        assertSame(f.header(f.e2), f.manager.determineExpirationEntryToScrollTo());
        OrderEntryLeg stock = new OrderEntryLeg(f.xyz, Action.BUY_TO_OPEN, Quantity.ONE);
        // Neither a null leg nor a stock leg has a row, so both give -1.
        assertEquals(List.of(-1, -1), List.of(f.manager.findIndexOf(null), f.manager.findIndexOf(stock)));

        // A null ticket empties the kept E1 legs holder in place and clears its first action and
        // the selection.
        f.onLoop(() -> f.orderEntryManager.setOrderEntry(null));
        assertEquals(List.of(), e1Legs.getExpirationLegs());
        assertTrue(e1Legs.isEmpty());
        assertNull(e1Legs.getFirstLegAction());
        assertEquals(List.of(), f.manager.getSelectedOrderEntryLegs());
        // With no ticket, the row found in E1 is 7.
        assertEquals(7, (int) f.call(() -> f.manager.indexOfSomethingInteresting(f.header(f.e1))));

        // Rebuilt rows replace the old ones, whose legs no longer follow the ticket.
        f.onLoop(() -> f.manager.setStrikePricesAscending(false));
        // The new 110 call leg appears on the rebuilt E1 header, while the holder kept from before
        // the rebuild stays empty.
        OrderEntryLeg call110 = f.call(() -> f.orderEntryManager.addOrderLeg(f.e1.getStrikes().get(6).getCallSecurity(), Action.BUY_TO_OPEN));
        assertEquals(List.of(call110), f.header(f.e1).getExpirationDetailData().getOptionLegsForExpiration().getExpirationLegs());
        assertTrue(e1Legs.isEmpty());
    }

    @Test
    void shadesTheStrikesInTheMoneyAndPlacesTheOverlayLines() {
        ProTableFixture f = loaded();
        ProTableExpirationEntry h1 = f.header(f.e1);
        f.onLoop(h1::expand);
        ProTableExpirationOverlay overlay = h1.getExpirationOverlay();
        // At the fixture's last, calls from 80 to 100 and puts from 105 to 120 are in the money.
        // 100 is the at-the-money strike, and the two sets do not split.
        assertEquals(List.of("80", "85", "90", "95", "100"), inTheMoney(h1, true));
        assertEquals(List.of("105", "110", "115", "120"), inTheMoney(h1, false));
        assertEquals(100.0, h1.getAtTheMoneyStrikePrice());
        assertFalse(overlay.getInTheMoneySplit());
        // With rows of 20 pixels, the strike rows start one row down at 20 and span nine rows, or
        // 180 pixels.
        assertEquals(List.of(20.0, 180.0, 94.0, 90.0), List.of(overlay.pixelOffsetByRowHeight(20), overlay.pixelHeightByRowHeight(20),
                overlay.priceToPixelOffsetByRowHeight(101, 20), overlay.calculateCallLineTopOffset(20)));
        // Without an implied volatility for E1 there is no distribution helper and no price range.
        assertNull(overlay.getDistributionHelper());
        assertNull(overlay.getPriceRange());

        // Adds a 20% implied volatility for E1, completes the expirations request and moves the
        // last to 100.
        f.onLoop(() -> {
            QuoteExpiration quoteE1 = new QuoteExpiration(QuoteExpiration.toKey(f.e1.getDate()));
            quoteE1.setImpliedVolatility(Percent.fromPercent(20));
            f.quote.getExpirations().add(quoteE1);
            f.quote.getExpirations().getRequestState().complete();
            f.quote.setLast(100);
        });
        // At a last of 100, the 100 strike is in the money for neither side, so the two sets
        // split.
        assertEquals(List.of("80", "85", "90", "95"), inTheMoney(h1, true));
        assertEquals(List.of("105", "110", "115", "120"), inTheMoney(h1, false));
        assertTrue(overlay.getInTheMoneySplit());
        assertEquals(110.0, overlay.calculatePutLineTopOffset(20));
        assertNotNull(overlay.getDistributionHelper());
        // The range's low is 100 − 100 × 0.2 × √(14 / 365), which is about 96.08.
        assertEquals(100 - 100 * 0.2 * Math.sqrt(14 / 365.0), overlay.getPriceRange().getLow(), 1e-9);
    }

    /**
     * Returns the strikes of the header's rows that are in the money for calls, or for puts, as
     * whole-number strings.
     */
    private static List<String> inTheMoney(ProTableExpirationEntry header, boolean calls) {
        return header.getStrikeEntries().stream()
                .filter(row -> calls ? row.isCallInTheMoney() : row.isPutInTheMoney())
                .map(row -> String.valueOf((int) row.getOptionStrike().getStrikePrice())).collect(Collectors.toList());
    }

    @Test
    void marksTheRowsOfTheNextEarningsAndDividend() {
        ProTableFixture f = loaded();
        f.onLoop(() -> {
            // Sets earnings 20 days out, after the close, and a dividend 7 days out.
            f.quote.setEarnings(new Earnings(inDays(20), MarketTiming.AFTER));
            f.quote.setDividendNextDate(inDays(7));
        });
        // While both expirations are collapsed, earnings mark row 1 (H2) and the dividend marks
        // row 0 (H1).
        assertEquals(List.of(1, 0), List.of(f.manager.getEarningsIndex(), f.manager.getDividendsIndex()));
        f.onLoop(() -> f.header(f.e1).expand());
        // Once E1's nine strikes sit between the headers, H2 and the earnings mark move to row 10.
        assertEquals(10, f.manager.getEarningsIndex());
        f.onLoop(() -> f.quote.setEarnings(null));
        // With no earnings, the index is Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, f.manager.getEarningsIndex());
    }

    private static Date inDays(int days) {
        // Returns 16:30 New York time on the day that many days ahead, as a Date.
        return Date.from(LocalDate.now(TradeUtil.NEW_YORK).plusDays(days).atTime(16, 30).atZone(TradeUtil.NEW_YORK).toInstant());
    }

    @Test
    void aWindowOfStrikesAtAnEndIsPaddedOnTheOtherSideAndOffsetsStopAtTheEndStrikes() {
        ProTableFixture f = new ProTableFixture();
        // A window of six at index 0 takes the first six strikes. At index 8, the last strike, it
        // is padded on the other side and takes the last six, 95 through 120.
        assertEquals(List.of(80.0, 85.0, 90.0, 95.0, 100.0, 105.0), strikes(TableExpirationRangeState.filterStrikes(0, 6, f.e1.getStrikes())));
        assertEquals(List.of(95.0, 100.0, 105.0, 110.0, 115.0, 120.0), strikes(TableExpirationRangeState.filterStrikes(8, 6, f.e1.getStrikes())));

        OptionExpirationRange range = new OptionExpirationRange(f.e1, f.e1.getStrikes(), 4);
        // Prices outside the strikes stop at the end rows, 10 and 170, and the flag flips which
        // end is on top. With the flag true, 120 is at 10 and 80 at 170, four pixels a point, so
        // 101 lies 19 × 4 = 76 below the top, at 86.
        assertEquals(List.of(86.0, 10.0, 170.0, 170.0, 10.0), List.of(range.priceToPixelOffsetByCellSize(101, 20, true),
                range.priceToPixelOffsetByCellSize(70, 20, false), range.priceToPixelOffsetByCellSize(70, 20, true),
                range.priceToPixelOffsetByCellSize(130, 20, false), range.priceToPixelOffsetByCellSize(130, 20, true)));
    }

    private static List<Double> strikes(List<OptionStrike> strikes) {
        return strikes.stream().map(OptionStrike::getStrikePrice).collect(Collectors.toList());
    }
}
