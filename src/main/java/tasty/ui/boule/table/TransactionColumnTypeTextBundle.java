/*
 * Supplies headings for the transaction columns, handing BouleColumnTextBundle the full constant
 * array followed by one column and TitleLookup pair per TransactionColumnType.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Stateless beyond what it hands its superclass.
 */
public class TransactionColumnTypeTextBundle extends BouleColumnTextBundle<TransactionColumnType> {

    public TransactionColumnTypeTextBundle() {
        // Every column uses one word for all three forms, so the heading stays the same whatever
        // space is available; VALUE_WITHOUT_FEES is shown as Amount and TRANSACTION_FEES as Fees.
        // All five constants appear once, in enum order.
        super(
                TransactionColumnType.values(),

                TransactionColumnType.COMMISSION,
                TitleLookup.titles(
                        TitleType.COMPACT, "Commission",
                        TitleType.NORMAL, "Commission",
                        TitleType.DESCRIPTIVE, "Commission"),

                TransactionColumnType.ENRICHED_DESCRIPTION,
                TitleLookup.titles(
                        TitleType.COMPACT, "Description",
                        TitleType.NORMAL, "Description",
                        TitleType.DESCRIPTIVE, "Description"),

                TransactionColumnType.TRANSACTION_FEES,
                TitleLookup.titles(
                        TitleType.COMPACT, "Fees",
                        TitleType.NORMAL, "Fees",
                        TitleType.DESCRIPTIVE, "Fees"),

                TransactionColumnType.TRANSACTION_TYPE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Type",
                        TitleType.NORMAL, "Type",
                        TitleType.DESCRIPTIVE, "Type"),

                TransactionColumnType.VALUE_WITHOUT_FEES,
                TitleLookup.titles(
                        TitleType.COMPACT, "Amount",
                        TitleType.NORMAL, "Amount",
                        TitleType.DESCRIPTIVE, "Amount")
        );
    }
}
