/*
 * Preferences node for the account table, nested under a parent field by name, that fixes the base
 * preferences to account column types.
 */
package tasty.ui.account;

import com.dough.preference.model.NestedField;
import com.dough.trade.position.MutableBouleableAccountStatistics;

import tasty.ui.boule.table.AccountColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.FixedAccountColumnType;

public class AccountTablePreferences
    extends BoulePaginatedColumnBasePreferences<
        MutableBouleableAccountStatistics, FixedAccountColumnType, AccountColumnType> {

  public AccountTablePreferences(NestedField parent, String name) {
    // Passes every fixed and every pageable column type, then a five-entry array of pageable
    // columns whose role is set by the superclass.
    super(
        parent,
        name,
        FixedAccountColumnType.values(),
        AccountColumnType.values(),
        new AccountColumnType[] {
          AccountColumnType.COMPLETED_TRADES_COUNT,
          AccountColumnType.ROUND_TRIP_COUNT,
          AccountColumnType.NET_DELTA,
          AccountColumnType.NET_THETA,
          AccountColumnType.EXTRINSIC_VALUE
        });
  }
}
