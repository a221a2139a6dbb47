/*
 * Keeps column headings that more than one table can share in one place, each a TitleLookup built
 * once when the enum class initializes. The single INSTANCE constant carries nothing; callers read
 * the static fields directly, as the options trading bundle does for DELTA, EXTRINSIC, GAMMA,
 * THETA and VEGA. The enum is package-private, so only code in this package can reach these
 * lookups.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

// Holder for title lookups shared between several column text bundles.
enum SharedColumnTypeTextBundle {
    /**
     * The only constant; being an enum, the type cannot be instantiated anywhere else, and none of
     * the lookups hang off this instance.
     */
    INSTANCE;

    static final TitleLookup IV_INDEX_5_DAY_CHANGE_TITLES =
            TitleLookup.titles(
                    TitleType.COMPACT, "IVx 5dCh",
                    TitleType.NORMAL, "IV Idx 5d Chg",
                    TitleType.DESCRIPTIVE, "IV Index 5-day Change");

    /**
     * The compact form is the single Greek letter beta, which is not ASCII, so this source must be
     * compiled with an encoding such as UTF-8 that keeps it intact.
     */
    static final TitleLookup BETA =
            TitleLookup.titles(
                    TitleType.COMPACT, "β",
                    TitleType.NORMAL, "Beta",
                    TitleType.DESCRIPTIVE, "Beta");

    static final TitleLookup IV_RANK =
            TitleLookup.titles(
                    TitleType.COMPACT, "IVR",
                    TitleType.NORMAL, "IV Rank",
                    TitleType.DESCRIPTIVE, "IV Rank %");

    static final TitleLookup DIVIDEND_DATE =
            TitleLookup.titles(
                    TitleType.COMPACT, "Div At",
                    TitleType.NORMAL, "Dividends At",
                    TitleType.DESCRIPTIVE, "Dividend Date");

    static final TitleLookup EARNINGS_DATE =
            TitleLookup.titles(
                    TitleType.COMPACT, "Earns At",
                    TitleType.NORMAL, "Earnings At",
                    TitleType.DESCRIPTIVE, "Earnings Date");

    static final TitleLookup UNDERLYING_INDICATORS =
            TitleLookup.titles(
                    TitleType.COMPACT, "Indctr",
                    TitleType.NORMAL, "Indicators",
                    TitleType.DESCRIPTIVE, "Underlying Indicators");

    /**
     * Titled as net liquidity in all three forms despite the field name, so pick it by the heading
     * wanted rather than by the name.
     */
    static final TitleLookup CURRENT_VALUE =
            TitleLookup.titles(
                    TitleType.COMPACT, "NetLiq",
                    TitleType.NORMAL, "Net Liq",
                    TitleType.DESCRIPTIVE, "Net Liquidity");

    /**
     * GAIN, DAY_GAIN and YTD_GAIN are told apart only by the period suffix Open, Day or YTD; only
     * YTD_GAIN spells its period out in descriptive form.
     */
    static final TitleLookup GAIN =
            TitleLookup.titles(
                    TitleType.COMPACT, "P/L Opn",
                    TitleType.NORMAL, "P/L Open",
                    TitleType.DESCRIPTIVE, "P/L Open");
    
    static final TitleLookup DAY_GAIN =
            TitleLookup.titles(
                    TitleType.COMPACT, "P/L Day",
                    TitleType.NORMAL, "P/L Day",
                    TitleType.DESCRIPTIVE, "P/L Day");

    static final TitleLookup YTD_GAIN =
            TitleLookup.titles(
                    TitleType.COMPACT, "P/L YTD",
                    TitleType.NORMAL, "P/L YTD",
                    TitleType.DESCRIPTIVE, "P/L Year To Date");

    /**
     * Where an abbreviation would save nothing, as for DELTA, THETA, VEGA and GAMMA, all three
     * forms repeat one word.
     */
    static final TitleLookup DELTA =
            TitleLookup.titles(
                    TitleType.COMPACT, "Delta",
                    TitleType.NORMAL, "Delta",
                    TitleType.DESCRIPTIVE, "Delta");

    static final TitleLookup THETA =
            TitleLookup.titles(
                    TitleType.COMPACT, "Theta",
                    TitleType.NORMAL, "Theta",
                    TitleType.DESCRIPTIVE, "Theta");

    /**
     * Shortens to Ext in both compact and normal form and spells out Extrinsic only when
     * descriptive.
     */
    static final TitleLookup EXTRINSIC =
            TitleLookup.titles(
                    TitleType.COMPACT, "Ext",
                    TitleType.NORMAL, "Ext",
                    TitleType.DESCRIPTIVE, "Extrinsic");

    static final TitleLookup VEGA =
            TitleLookup.titles(
                    TitleType.COMPACT, "Vega",
                    TitleType.NORMAL, "Vega",
                    TitleType.DESCRIPTIVE, "Vega");

    static final TitleLookup GAMMA =
            TitleLookup.titles(TitleType.COMPACT, "Gamma",
                    TitleType.NORMAL, "Gamma",
                    TitleType.DESCRIPTIVE, "Gamma");

    /**
     * The IV and HV period entries share one shape: compact gives the metric and period, normal
     * adds Chg, and descriptive spells out the day count, as in HV 90-day Change.
     */
    static final TitleLookup IV_30_DAY = TitleLookup.titles(
                    TitleType.COMPACT, "IV 30d",
                    TitleType.NORMAL, "IV 30d Chg",
                    TitleType.DESCRIPTIVE, "IV 30-day Change");
    
    static final TitleLookup HV_30_DAY = TitleLookup.titles(
            TitleType.COMPACT, "HV 30d",
            TitleType.NORMAL, "HV 30d Chg",
            TitleType.DESCRIPTIVE, "HV 30-day Change");
    
    static final TitleLookup HV_60_DAY = TitleLookup.titles(
            TitleType.COMPACT, "HV 60d",
            TitleType.NORMAL, "HV 60d Chg",
            TitleType.DESCRIPTIVE, "HV 60-day Change");

    static final TitleLookup HV_90_DAY = TitleLookup.titles(
            TitleType.COMPACT, "HV 90d",
            TitleType.NORMAL, "HV 90d Chg",
            TitleType.DESCRIPTIVE, "HV 90-day Change");
   
    /**
     * The compact form uses the Greek capital delta, so like BETA it needs a Unicode-capable
     * source encoding.
     */
    static final TitleLookup IV_HV_30_DAY_DIFF = TitleLookup.titles(
            TitleType.COMPACT, "IV HV 30d Δ",
            TitleType.NORMAL, "IV HV 30d Diff",
            TitleType.DESCRIPTIVE, "IV HV 30-day Difference");

}
