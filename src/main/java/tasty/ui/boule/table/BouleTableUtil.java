/*
 * Static helpers for table layout and sorting. They snap pixels, stretch a run of columns to fill
 * a width, find where shown columns stop matching the fixed ones, and convert between a nullable
 * ascending flag and a sort direction.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.model.SortDirection;

import java.util.List;
import java.util.Objects;

public enum BouleTableUtil {
	/**
	 * The single constant only serves as a holder for the static methods.
	 */
	$;
	
	public static double snapPosition(double x) {
		return StrictMath.round(x);
	}
	
	/**
	 * Rounds up, so a snapped width never falls below the computed one.
	 */
	public static double snapSize(double x) {
		return StrictMath.ceil(x);
	}
	
	/**
	 * @param columns to modify
	 * @param totalFixedWidth the total width consumed by {@code fixedColumns}
	 * @param totalWidth the maximum width allowed
	 * @param currentWidth the current max column end offset
	 */
	public static <T extends Bouleable> void distributeLeftOverWidth(
            final List<BouleColumnMeta<T>> columns,
            final double totalFixedWidth,
            final double totalWidth,
            final double currentWidth
    ) {
		// Example: platform widths 100 and 50 from offset 0, with total 303 and current 150, leave
		// 153, so each column gains 76.5. The first column is placed at 0 with width 177 and the
		// second at 177 with width 127, ending at 303.
		final double leftOverWidth = totalWidth - currentWidth;
		// Less than one unit to spare, in total or per column, falls back to plain platform
		// widths.
		if (leftOverWidth < 1.0) {
			updateColumnsToPlatformWidth(totalFixedWidth, columns);
			return;
		}
		// An empty list with space left divides to infinity here, but the loop below then has
		// nothing to place.
		final double columnAdjustment = leftOverWidth / columns.size();
		if (columnAdjustment < 1.0) {
			updateColumnsToPlatformWidth(totalFixedWidth, columns);
			return;
		}
		double x = totalFixedWidth;
		for (BouleColumnMeta<T> column : columns) {
			final double prefWidth = column.getPlatformWidth();
			final double colWidth = prefWidth + columnAdjustment;
			column.setViewLayoutX(snapPosition(x));
			x += colWidth;
			if (x > totalWidth) { // make sure there is no overflow
				double correctedWidth = (colWidth - (x - totalWidth));
				column.setViewWidth(snapSize(correctedWidth));
			} else {
				column.setViewWidth(snapSize(colWidth));
			}
		}
	}
	
	/**
	 * Unlike the stretched path, these positions and widths are not snapped.
	 */
	private static void updateColumnsToPlatformWidth(double totalFixedWidth, final List<? extends BouleColumnMeta<?>> columns) {
		double x = totalFixedWidth;
		for (BouleColumnMeta<?> meta : columns) {
			final double platformWidth = meta.getPlatformWidth();
			meta.setViewLayoutX(x);
			meta.setViewWidth(platformWidth);
			x += platformWidth;
		}
	}
	
	/**
	 * Returns the length of the prefix the two lists share, compared with equals. Example: [A, B,
	 * C] against [A, X] gives 1, and [A, B] against [A, B, C] gives 2.
	 */
	public static <T extends Bouleable> int firstDifferentIndex(
			final BouleArray<BouleColumnMeta<T>> currentColumns,
			final List<BouleColumnMeta<T>> visibleFixedColumns
	) {
		int index = 0;
		for (final BouleColumnMeta<T> currentColumn : currentColumns) {
			if (index >= visibleFixedColumns.size()) {
				return index;
			}
			final BouleColumnMeta<T> rightItem = visibleFixedColumns.get(index);
			if (!Objects.equals(currentColumn, rightItem)) {
				return index;
			}
			index += 1;
		}
		return index;
	}
	
	@Nullable
	public static SortDirection toSortDirection(@Nullable Boolean sortAscending) {
		if (null == sortAscending) {
			return null;
		} else {
			return sortAscending ? SortDirection.ASC : SortDirection.DESC;
		}
	}
	
	@Nullable
	public static Boolean toSortAscending(@Nullable SortDirection sortDirection) {
		if (null == sortDirection) {
			return null;
		} else {
			return sortDirection == SortDirection.ASC;
		}
	}
	
}
