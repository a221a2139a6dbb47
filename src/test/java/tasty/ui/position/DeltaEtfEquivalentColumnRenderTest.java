/*
 * Checks the delta column render for positions. The header switches to an ETF-equivalent label
 * while the account preference is on, and cells mark futures rows with an ETF delta suffix and a
 * tooltip naming the equivalent. Header and cell come from the render's factory, rows come from a
 * position detail manager fed by the PositionFixture, and every change runs through the fixture's
 * loop.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dough.net.AppSession;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.util.TitleType;

class DeltaEtfEquivalentColumnRenderTest {
    private final PositionFixture f = new PositionFixture();
    private final AppSession appSession = new AppSession();
    private final DeltaEtfEquivalentColumnRender.Factory factory =
            DeltaEtfEquivalentColumnRender_Factory_Factory.create(() -> f.runLoop, () -> appSession).get();
    /**
     * The detail manager supplies real position row entries for the cell, built from the fixture's
     * entries, quotes and column metadata.
     */
    private final PositionDetailManager detail = f.runLoop.call(() -> PositionDetailManager_Factory.create(() -> f.entriesMap,
            () -> f.quoteService, () -> f.tasks, () -> f.statisticsManager, SelectedPositionsManager_Factory.create(),
            PositionDetailPaginatedColumnsManager_Factory.create(() -> f.runLoop, () -> f.metas, () -> f.bundles)).get());

    @Test
    void showsTheEtfEquivalentDeltaOfFuturesWhileThePreferenceIsOn() {
        // The header is made on the loop, and the test waits for idle so its first text is
        // settled.
        DeltaEtfEquivalentColumnRender.Header header = f.runLoop.call(() -> factory.headerForColumn(f.metas.create(PositionRowColumnType.DELTA_NET)));
        f.runLoop.awaitIdle();
        assertEquals("Δ", header.getHeaderText());
        // Turning the preference on changes the header to "ETF Δ"; the NORMAL title type spells it
        // out as "ETF Delta".
        f.onLoop(() -> appSession.getAccountPreferences().showDeltaEtfEquivalentForFuturesProperty().setValue(true));
        assertEquals("ETF Δ", header.getHeaderText());
        f.onLoop(() -> header.setHeaderTitleType(TitleType.NORMAL));
        assertEquals("ETF Delta", header.getHeaderText());

        Security esz5 = new Security("/ESZ5", "E-mini S&P 500", AssetType.FUTURES);
        // The futures position is added to the account, and selecting its security in the detail
        // manager produces the row the cell shows.
        PositionEntry futures = PositionFixture.position(f.account, esz5, 1, 50, 6000, 6100);
        DeltaEtfEquivalentColumnRender.Cell cell = f.runLoop.call(() -> factory.cellForColumn(f.metas.create(PositionRowColumnType.DELTA_NET)));
        f.onLoop(() -> {
            f.account.getPosition().add(futures);
            detail.setSecurity(esz5);
        });
        f.onLoop(() -> cell.setPositionRowEntry(detail.getSortedEntries().get(0)));
        // The suffix alone marks a futures row; the tooltip stays null until the contract carries
        // an ETF equivalent.
        assertEquals("EΔ", cell.getDeltaTextSuffix());
        assertNull(cell.getDeltaTooltipText());
        f.onLoop(() -> futures.setFuturesContractDetails(new FuturesContract(new FuturesContract.EtfEquivalent(f.spy))));
        assertEquals(List.of("EΔ", "ETF Equiv: SPY"), List.of(cell.getDeltaTextSuffix(), cell.getDeltaTooltipText()));

        // A stock row gets the plain Δ and no tooltip, even with the preference still on.
        f.onLoop(() -> detail.setSecurity(f.aapl));
        f.onLoop(() -> cell.setPositionRowEntry(detail.getSortedEntries().get(0)));
        assertEquals("Δ", cell.getDeltaTextSuffix());
        assertNull(cell.getDeltaTooltipText());

        // A cell for a GAIN column is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> factory.cellForColumn(f.metas.create(PositionRowColumnType.GAIN)));
    }
}
