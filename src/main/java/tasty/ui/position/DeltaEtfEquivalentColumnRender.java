/*
 * Supplies the reactive text for the header and cells of the two delta columns, net and per
 * quantity. When the account preference for showing ETF equivalents of futures is on, headers get
 * an ETF prefix and futures cells show an "EΔ" suffix with a tooltip naming the equivalent ETF;
 * otherwise cells show "Δ". Factory checks the column type and builds a Header or Cell; each
 * subclass wires a RunLoopUpdater to its inputs so the text is recomputed once per run-loop pass
 * after any input changes, and registers the updater for tear-down.
 */
package tasty.ui.position;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.net.AppSession;
import com.dough.preference.account.AccountPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.TwSymbolUtil;

import dagger.Reusable;
import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class DeltaEtfEquivalentColumnRender extends BouleObject {

  /**
   * Suffix shown on futures rows when ETF equivalents are enabled, in place of the plain "Δ".
   */
  private static String DELTA_ETF_EQUIV = "EΔ";

  private final BouleColumnMeta<BasePositionRowEntry> columnMeta;

  /**
   * Entry point for building renderers; any column type other than DELTA_NET or DELTA_PER_QTY is
   * rejected with IllegalArgumentException.
   */
  @Reusable
  public static class Factory {

    private final RunLoop runLoop;
    private final AppSession appSession;

    @Inject
    Factory(RunLoop runLoop, AppSession appSession) {
      this.runLoop = runLoop;
      this.appSession = appSession;
    }

    /**
     * Both delta column types share the same Cell behaviour.
     */
    public Cell cellForColumn(BouleColumnMeta<BasePositionRowEntry> columnMeta) {
      BouleColumnType<BasePositionRowEntry> columnType = columnMeta.getColumnType();
      if (PositionRowColumnType.DELTA_NET == columnType || PositionRowColumnType.DELTA_PER_QTY == columnType) {
        return new Cell(runLoop, appSession, columnMeta);
      } else {
        throw new IllegalArgumentException("Unsupported column type: " + columnType);
      }
    }

    /**
     * The prefix differs by column: DELTA_NET gets "ETF " and DELTA_PER_QTY gets "/ ETF ", so a
     * title T becomes "ETF T" or "/ ETF T" when the preference is on.
     */
    public Header headerForColumn(BouleColumnMeta<BasePositionRowEntry> columnMeta) {
      BouleColumnType<BasePositionRowEntry> columnType = columnMeta.getColumnType();
      if (PositionRowColumnType.DELTA_NET == columnType) {
        return new Header(runLoop, appSession, columnMeta, "ETF ");
      } else if (PositionRowColumnType.DELTA_PER_QTY == columnType) {
        return new Header(runLoop, appSession, columnMeta, "/ ETF ");
      } else {
        throw new IllegalArgumentException("Unsupported column type: " + columnType);
      }
    }

  }

  /**
   * Returns null when either the contract details or their ETF equivalent is missing; otherwise
   * "ETF Equiv: " followed by the equivalent's security translated by TwSymbolUtil.
   */
  private static String extractEtfEquivSymbol(FuturesContract futuresContractDetails) {
    if (null == futuresContractDetails) {
      return null;
    }
    FuturesContract.EtfEquivalent etfEquivalent = futuresContractDetails.getEtfEquivalent();
    if (null == etfEquivalent) {
      return null;
    }
    return "ETF Equiv: " + TwSymbolUtil.INSTANCE.translate(etfEquivalent.getSecurity());
  }

  /**
   * Header text is the column title for the current title type, optionally prefixed.
   */
  public static class Header extends DeltaEtfEquivalentColumnRender {

    private final TitleLookup columnTitleLookup;
    private final String etfHeaderPrefix;
    private final RunLoopUpdater headerTextUpdater;

    @AssistedInject
    Header(RunLoop runLoop, AppSession appSession, @Assisted BouleColumnMeta<BasePositionRowEntry> columnMeta, @Assisted String etfHeaderPrefix) {
      super(appSession, columnMeta);
      columnTitleLookup = columnMeta.getTitleLookup();
      this.etfHeaderPrefix = etfHeaderPrefix;

      // Recomputes the header when the ETF preference or the header title type changes; the field
      // initializers below run before this constructor body, so headerTitleType is already set.
      headerTextUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateHeaderText))
          .on(accountPreferences.showDeltaEtfEquivalentForFuturesProperty().valueProperty())
          .on(headerTitleType);
      // Computes the first header text without waiting for a change.
      headerTextUpdater.schedule();
      registerForTearDown(headerTextUpdater);
    }

    /**
     * Starts with COMPACT titles until a caller sets another title type.
     */
    private final SimpleUiTextProperty<Header> headerText = new SimpleUiTextProperty<>(this, Property.headerText);
    private final BouleProperty<TitleType> headerTitleType = new BouleProperty<>(this, Property.headerTitleType,
        TitleType.COMPACT);

    /**
     * Looks up the title for the current title type; with the preference on and a title of
     * "Delta", a DELTA_NET header reads "ETF Delta".
     */
    private void updateHeaderText() {
      String title = columnTitleLookup.getTitle(getHeaderTitleType());
      setHeaderText(accountPreferences.isShowDeltaEtfEquivalentForFutures() ? etfHeaderPrefix + title : title);
    }

    public enum Property implements Key {
      headerText,
      headerTitleType
    }

    public TitleType getHeaderTitleType() {
      return headerTitleType.get();
    }

    public BouleProperty<TitleType> headerTitleTypeProperty() {
      return headerTitleType;
    }

    public void setHeaderTitleType(TitleType headerTitleType) {
      this.headerTitleType.set(headerTitleType);
    }

    public String getHeaderText() {
      return headerText.get();
    }

    public SimpleUiTextProperty<Header>.ReadOnly headerTextProperty() {
      return headerText.getReadOnlyProperty();
    }

    private void setHeaderText(String headerText) {
      this.headerText.set(headerText);
    }

  }

  /**
   * Cell text depends on the bound position row entry, the ETF preference and, for futures, the
   * entry's contract details.
   */
  public static class Cell extends DeltaEtfEquivalentColumnRender {

    @AssistedInject
    Cell(RunLoop runLoop, AppSession appSession, @Assisted BouleColumnMeta<BasePositionRowEntry> columnMeta) {
      super(appSession, columnMeta);

      // Recomputes on preference changes and when a different row entry is bound.
      deltaTextUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateDeltaText))
          .on(accountPreferences.showDeltaEtfEquivalentForFuturesProperty().valueProperty())
          .on(positionRowEntry);
      // Futures rows also refresh when their contract details change
      positionRowEntry.addListener((oldValue, newValue) -> {
        // Detaches from the previous futures entry's statistics, so a reused cell stops reacting
        // to a row it no longer shows.
        if (null != oldValue && null != oldValue.getSecurity() && oldValue.getSecurity().getAssetType().isFutures()) {
          deltaTextUpdater.off(oldValue.getPositionStatistics(), PositionStatistics.Property.futuresContractDetails);
        }
        if (null != newValue && null != newValue.getSecurity() && newValue.getSecurity().getAssetType().isFutures()) {
          deltaTextUpdater.on(newValue.getPositionStatistics(), PositionStatistics.Property.futuresContractDetails);
        }
      });
      // Tearing down the updater also drops any subscription added by the listener above.
      registerForTearDown(deltaTextUpdater);
    }

    /**
     * Stays null until setPositionRowEntry is called; the updater then clears both texts.
     */
    private final BouleProperty<BasePositionRowEntry> positionRowEntry = new BouleProperty<>(this, Property.positionRowEntry);
    private final SimpleUiTextProperty<Cell> deltaTextSuffix = new SimpleUiTextProperty<>(this, Property.deltaTextSuffix);
    private final SimpleUiTextProperty<Cell> deltaTooltipText = new SimpleUiTextProperty<>(this, Property.deltaTooltipText);
    private final RunLoopUpdater deltaTextUpdater;

    /**
     * Three outcomes: no entry, statistics or security clears suffix and tooltip; a futures
     * security with the preference on gives "EΔ" and the ETF tooltip, which can be null if no
     * equivalent is known; everything else gives "Δ" and no tooltip.
     */
    private void updateDeltaText() {
      BasePositionRowEntry positionRowEntry = getPositionRowEntry();
      if (null == positionRowEntry || null == positionRowEntry.getPositionStatistics() || null == positionRowEntry.getSecurity()) {
        setDeltaTextSuffix(null);
        setDeltaTooltipText(null);
      } else {
        if (positionRowEntry.getSecurity().getAssetType().isFutures() && accountPreferences.isShowDeltaEtfEquivalentForFutures()) {
          setDeltaTextSuffix(DELTA_ETF_EQUIV);
          setDeltaTooltipText(DeltaEtfEquivalentColumnRender.extractEtfEquivSymbol(positionRowEntry.getPositionStatistics().getFuturesContractDetails()));
        } else {
          setDeltaTextSuffix("Δ");
          setDeltaTooltipText(null);
        }
      }
    }

    public BasePositionRowEntry getPositionRowEntry() {
      return positionRowEntry.get();
    }

    public enum Property implements Key {
      positionRowEntry,
      deltaTextSuffix,
      deltaTooltipText,
    }

    public BouleProperty<BasePositionRowEntry> positionRowEntryProperty() {
      return positionRowEntry;
    }

    public void setPositionRowEntry(BasePositionRowEntry positionRowEntry) {
      this.positionRowEntry.set(positionRowEntry);
    }

    public String getDeltaTextSuffix() {
      return deltaTextSuffix.get();
    }

    public SimpleUiTextProperty<Cell>.ReadOnly deltaTextSuffixProperty() {
      return deltaTextSuffix.getReadOnlyProperty();
    }

    private void setDeltaTextSuffix(String deltaTextSuffix) {
      this.deltaTextSuffix.set(deltaTextSuffix);
    }

    public String getDeltaTooltipText() {
      return deltaTooltipText.get();
    }

    public SimpleUiTextProperty<Cell>.ReadOnly deltaTooltipTextProperty() {
      return deltaTooltipText.getReadOnlyProperty();
    }

    private void setDeltaTooltipText(String deltaTooltipText) {
      this.deltaTooltipText.set(deltaTooltipText);
    }

  }

  /**
   * Read by both subclasses, both in their constructors and in their update methods; it is
   * assigned in the base constructor, which runs before either subclass constructor body.
   */
  protected final AccountPreferences accountPreferences;

  /* package-private */ DeltaEtfEquivalentColumnRender(AppSession appSession, BouleColumnMeta<BasePositionRowEntry> columnMeta) {
    this.columnMeta = columnMeta;
    accountPreferences = appSession.getAccountPreferences();
  }

  /**
   * Column the renderer was built for.
   */
  public BouleColumnMeta<BasePositionRowEntry> getColumnMeta() {
    return columnMeta;
  }

}
