/*
 * Holds the stored settings of one position table. These cover which instrument kinds and which
 * closed or working positions to show and how positions are grouped. Through the base class they
 * also cover which fixed and paginated columns appear. Each setting is a field bound to one
 * Property key; every boolean defaults to true and grouping defaults to UNDERLYING. Two static
 * factories give the main table and the details table different default columns. A deprecated
 * public constructor reproduces the main table's defaults.
 */
package tasty.ui.position;

import com.dough.boule.Key;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.NestedField;
import com.dough.util.BiMap;

import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;

public class PositionTablePreferences
      extends BoulePaginatedColumnBasePreferences<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType>
{
   /**
    * Each of the eight constants keys exactly one of the eight fields below.
    */
   public enum Property implements Key
   {
      includeStocks,
      includeOptions,
      includeFutures,
      includeClosedPositions,
      groupMode,
      includeWorking,
      includeCrypto,
      includesBonds
   }

   /**
    * Built once from every PositionGroupMode value and shared by all instances, it pairs each mode
    * with a String for the groupMode field.
    */
   private static final BiMap<PositionGroupMode, String> POSITION_GROUP_MODES = BiMap.toBiMap(PositionGroupMode.values());

   public final BooleanField includeStocks = new BooleanField(this, Property.includeStocks, true);
   public final BooleanField includeOptions = new BooleanField(this, Property.includeOptions, true);
   public final BooleanField includeFutures = new BooleanField(this, Property.includeFutures, true);
   public final BooleanField includeCrypto = new BooleanField(this, Property.includeCrypto, true);
   public final BooleanField includesBonds = new BooleanField(this, Property.includesBonds, true);
   public final BooleanField includeClosedPositions = new BooleanField(this, Property.includeClosedPositions, true);
   /**
    * Grouping defaults to UNDERLYING, and the mode's string form is looked up through
    * POSITION_GROUP_MODES.
    */
   public final EnumField<PositionGroupMode> groupMode = new EnumField<>(this, Property.groupMode, PositionGroupMode.UNDERLYING, POSITION_GROUP_MODES);
   public final BooleanField includeWorking = new BooleanField(this, Property.includeWorking, true);

   /**
    * Passes the same eleven default columns, in the same order, as
    * createMainPositionTablePreferences, so both paths start a table with identical columns.
    */
   @Deprecated
   public PositionTablePreferences(
         NestedField parent,
         String name)
   {
      super(parent, name, FixedPositionColumnType.values(), PositionRowColumnType.values(),
            new PositionRowColumnType[] {
                  PositionRowColumnType.DAY_GAIN,
                  PositionRowColumnType.DELTA_NET,
                  PositionRowColumnType.QUOTE_BID,
                  PositionRowColumnType.QUOTE_ASK,
                  PositionRowColumnType.IV_RANK,
                  PositionRowColumnType.COST_PER_QTY,
                  PositionRowColumnType.DAYS_SINCE_CREATED,
                  PositionRowColumnType.BETA_WEIGHTED_DELTA_NET,
                  PositionRowColumnType.MARGIN_REQUIREMENT,
                  PositionRowColumnType.DAYS_TO_EXPIRATION,
                  PositionRowColumnType.UNDERLYING_INDICATORS});
   }

   /**
    * Shared by both factories: every FixedPositionColumnType and PositionRowColumnType value is
    * passed to the base, and only the default columns vary.
    */
   private PositionTablePreferences(
         NestedField parent,
         String name,
         PositionRowColumnType ... defaultColumns)
   {
      super(parent, name, FixedPositionColumnType.values(), PositionRowColumnType.values(), defaultColumns);
   }

   public static PositionTablePreferences createMainPositionTablePreferences(NestedField parent, String name)
   {
      return new PositionTablePreferences(
            parent,
            name,
            PositionRowColumnType.DAY_GAIN,
            PositionRowColumnType.DELTA_NET,
            PositionRowColumnType.QUOTE_BID,
            PositionRowColumnType.QUOTE_ASK,
            PositionRowColumnType.IV_RANK,
            PositionRowColumnType.COST_PER_QTY,
            PositionRowColumnType.DAYS_SINCE_CREATED,
            PositionRowColumnType.BETA_WEIGHTED_DELTA_NET,
            PositionRowColumnType.MARGIN_REQUIREMENT,
            PositionRowColumnType.DAYS_TO_EXPIRATION,
            PositionRowColumnType.UNDERLYING_INDICATORS);
   }

   /**
    * The details table starts with just two columns, cost per quantity and current value per
    * quantity.
    */
   public static PositionTablePreferences createPositionDetailsTablePreferences(NestedField parent, String name)
   {
      return new PositionTablePreferences(
            parent,
            name,
            PositionRowColumnType.COST_PER_QTY,
            PositionRowColumnType.CURRENT_VALUE_PER_QTY);
   }
}
