/*
 * Lays out a table whose fixed columns stay at the left and whose user-selected columns are split
 * into pages that fill the remaining width. A change to either column type array schedules a
 * throttled page rebuild. A width change schedules a throttled relayout that either stretches the
 * current page or asks for that rebuild. A page index change refreshes currentVisibleColumns.
 * Column metas come from the meta factory using the current width adjuster, and the user selection
 * can be synced with stored preferences.
 */
package tasty.ui.boule.table;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.MappingBouleArrayAdapter;
import com.dough.runloop.RunLoopUpdater;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.util.TitleLookup;

public class BoulePaginatedColumnsManager<T extends Bouleable,
		F extends Enum<F> & BouleColumnType<T>,
		C extends Enum<C> & BouleColumnType<T>
> extends BouleObject {
	
	public enum Property implements Key {
		width,
		columnPageCount,
		columnPageIndex,
		maxColumnPageIndex,
	}
	
	public static final BouleColumnPlatformWidthAdjuster DEFAULT_WIDTH_ADJUSTER = (columnType, platformWidth) -> platformWidth;
	
	private final BouleArray<BouleColumnType<T>> fixedColumnTypes;
	private final MappingBouleArrayAdapter<BouleColumnType<T>, BouleColumnMeta<T>> fixedColumnMetas;
	private final BouleColumnMetaFactory bouleColumnMetaFactory;
	private final BouleColumnTextBundleFactory bouleColumnTextBundleFactory;
	private final BouleArray<BouleColumnType<T>> userSelectedColumnTypes;
	private final MappingBouleArrayAdapter<BouleColumnType<T>, BouleColumnMeta<T>> userSelectedColumnMetas;
	/**
	 * Holds the fixed metas that fitted at the last page rebuild, in order; they form the leading
	 * part of currentVisibleColumns.
	 */
	private final List<BouleColumnMeta<T>> visibleFixedColumns;
	/**
	 * Holds what the table shows: the visible fixed metas followed by the columns of the current
	 * page.
	 */
	private final BouleArray<BouleColumnMeta<T>> currentVisibleColumns;
	private final List<BoulePaginatedColumnPage<T>> columnPages;
	private final RunLoopUpdater columnPagesUpdater;
	/**
	 * Stays NaN until the first page rebuild, so updateColumnLayout ignores width changes made
	 * before any pages exist.
	 */
	private double previousWidth;
	private final BouleDoubleProperty width;
	private final BouleIntegerProperty columnPageCount;
	private final BouleIntegerProperty columnPageIndex;
	private final RunLoopUpdater columnLayoutUpdater;
	@NonNull
	private BouleColumnPlatformWidthAdjuster platformWidthAdjuster;
	
	@Inject
	public BoulePaginatedColumnsManager(
			RunLoop runLoop,
			BouleColumnMetaFactory bouleColumnMetaFactory,
			BouleColumnTextBundleFactory bouleColumnTextBundleFactory
	) {
		this.fixedColumnTypes = new ArrayProxy<>();
		this.userSelectedColumnTypes = new ArrayProxy<>();
		this.userSelectedColumnMetas = new MappingBouleArrayAdapter<>(this::toColumnMeta);
		this.userSelectedColumnMetas.setSourceArray(userSelectedColumnTypes);
		this.visibleFixedColumns = new ArrayList<>();
		this.currentVisibleColumns = new ArrayProxy<>();
		this.columnPages = new ArrayList<>();
		this.previousWidth = Double.NaN;
		this.width = new BouleDoubleProperty(this, Property.width);
		this.columnPageCount = new BouleIntegerProperty(this, Property.columnPageCount);
		this.columnPageIndex = new BouleIntegerProperty(this, Property.columnPageIndex);
		this.fixedColumnMetas = new MappingBouleArrayAdapter<>(this::toColumnMeta);
		this.fixedColumnMetas.setSourceArray(fixedColumnTypes);
		this.bouleColumnMetaFactory = bouleColumnMetaFactory;
		this.bouleColumnTextBundleFactory = bouleColumnTextBundleFactory;
		
		this.platformWidthAdjuster = DEFAULT_WIDTH_ADJUSTER;
		// Width is not a trigger here. Width changes go through updateColumnLayout, which asks for
		// a rebuild only when the current page no longer fits.
		columnPagesUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::updateColumnPages))
				.on(fixedColumnTypes)
				.on(userSelectedColumnTypes);
		columnLayoutUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::updateColumnLayout))
				.on(width);
		
		// Every index change, including those made by previousColumnPage and nextColumnPage,
		// rebuilds the visible columns for the new page.
		columnPageIndex.addObserver(event -> handleColumnPageChange());
		
	}
	
	/**
	 * Reads the adjuster field at call time, which is why setPlatformWidthAdjuster re-sets the
	 * adapters' sources.
	 */
	protected BouleColumnMeta<T> toColumnMeta(BouleColumnType<T> columnType) {
		return bouleColumnMetaFactory.create(columnType, platformWidthAdjuster);
	}
	
	/**
	 * Loads the stored selection before adding the listener, so only later changes are written
	 * back. The returned handle stops the syncing.
	 */
	public TearDownable loadAndBindToPreference(BoulePaginatedColumnBasePreferences<T, F, C> preferences) {
		setUserSelectedColumnTypes(preferences.getUserSelectedColumns());
		return userSelectedColumnTypes.addSimpleArrayListener(columns -> preferences.setUserSelectedColumns(columns));
	}
	
	/**
	 * Places the fixed columns left to right, then packs the user-selected columns greedily into
	 * pages that each start right after the fixed columns. Example: width 300 and fixed widths 100
	 * and 50 put x at 150. User widths 80, 60, 70 and 90 then give page one [80, 60] ending at
	 * 290. Page two is [70] ending at 220, because 220 + 90 passes 300. The last page is [90]
	 * ending at 240.
	 */
	private void updateColumnPages() {
		final double totalWidth = getWidth();
		previousWidth = totalWidth;
		double widthAcc = 0.0;
		boolean maxWidthReached = false;
		visibleFixedColumns.clear();
		for (BouleColumnMeta<T> fixedColumnMeta : getFixedColumnMetas()) {
			final double colWidth = fixedColumnMeta.getPlatformWidth();
			// The first fixed column that does not fit ends the loop, so every later fixed column
			// is dropped even if it is narrower.
			if (widthAcc + colWidth > totalWidth) {
				maxWidthReached = true;
				break;
			}
			fixedColumnMeta.setViewLayoutX(BouleTableUtil.snapPosition(widthAcc));
			fixedColumnMeta.setViewWidth(BouleTableUtil.snapSize(colWidth));
			widthAcc += colWidth;
			visibleFixedColumns.add(fixedColumnMeta);
		}
		columnPages.clear();
		
		// User reached the max space with only FixedColumns.  Don't bother syncing userSelectedColumns
		if (maxWidthReached) {
			// Stretches the fitting fixed columns from offset 0 to fill the width. No pages exist,
			// and both the index and the count become 0.
			BouleTableUtil.distributeLeftOverWidth(visibleFixedColumns, 0, totalWidth, widthAcc);
			currentVisibleColumns.setAll(visibleFixedColumns);
			setColumnPageIndex(0);
			setColumnPageCount(0);
			return;
		}
		final double totalFixedColumnWidth = widthAcc;
		
		List<BouleColumnMeta<T>> currentPage = new ArrayList<>();
		double x = totalFixedColumnWidth;
		for (BouleColumnMeta<T> columnMeta : getUserSelectedColumnMetas()) {
			final double colWidth = columnMeta.getPlatformWidth();
			double pageWidth = x + colWidth;
			// Requiring a non-empty page means a column wider than the free space still gets a
			// page of its own instead of producing an empty one.
			if (pageWidth > totalWidth && !currentPage.isEmpty()) {
				// The page gets the fixed width, its own end x and the width at which the next
				// column would have fitted.
				final BoulePaginatedColumnPage<T> page = new BoulePaginatedColumnPage<>(
						currentPage,
						totalFixedColumnWidth,
						x,
						pageWidth
				);
				page.distributeLeftOverWidth(totalWidth);
				columnPages.add(page);
				currentPage = new ArrayList<>();
				x = totalFixedColumnWidth;
			}
			x += colWidth;
			currentPage.add(columnMeta);
		}
		// The last page has no next column, so its upper width is NaN.
		if (!currentPage.isEmpty()) {
			final BoulePaginatedColumnPage<T> page = new BoulePaginatedColumnPage<>(
					currentPage,
					totalFixedColumnWidth,
					x,
					Double.NaN
			);
			page.distributeLeftOverWidth(totalWidth);
			columnPages.add(page);
		}
		setColumnPageCount(columnPages.size());
		
		// Calling the handler directly covers an index that is already 0. Otherwise, setting the
		// index to 0 reaches the handler through the observer added in the constructor.
		if (getColumnPageIndex() == 0) {
			handleColumnPageChange();
		} else {
			setColumnPageIndex(0);
		}
	}
	
	/**
	 * Keeps the leading run of shown columns that already matches the visible fixed columns, trims
	 * the rest, re-adds any missing fixed columns and appends the current page. Example: shown [A,
	 * B, P1, P2] with fixed [A, B] gives index 2, so P1 and P2 are removed and A and B stay
	 * untouched. An index past the last page leaves only the fixed columns.
	 */
	private void handleColumnPageChange() {
		final BouleArray<BouleColumnMeta<T>> visibleColumns = currentVisibleColumns;
		final int toIndex = BouleTableUtil.firstDifferentIndex(visibleColumns, visibleFixedColumns);
		visibleColumns.remove(toIndex, visibleColumns.size());
		if (toIndex < visibleFixedColumns.size()) {
			visibleColumns.addAll(visibleFixedColumns.subList(toIndex, visibleFixedColumns.size()));
		}
		final int currentIndex = getColumnPageIndex();
		if (currentIndex >= columnPages.size()) {
			return;
		}
		final BoulePaginatedColumnPage<T> nextPage = columnPages.get(currentIndex);
		visibleColumns.addAll(nextPage.getColumns());
	}
	
	/**
	 * Example: if the current page reports min 290 and max 360, width 320 just restretches it,
	 * while 280 or 360 rebuilds all pages. A NaN max never triggers, because width >= NaN is
	 * false. With no current page, every width change rebuilds.
	 */
	private void updateColumnLayout() {
		if (Double.isNaN(previousWidth)) {
			return;
		}
		final double width = getWidth();
		final BoulePaginatedColumnPage<T> currentPage = getCurrentColumnPage();
		if (null != currentPage && !(width < currentPage.getMinPageWidth()) && !(width >= currentPage.getMaxPageWidth())) {
			currentPage.distributeLeftOverWidth(width);
		} else {
			columnPagesUpdater.schedule();
		}
	}
	
	@JsMethod
	public TitleLookup getTitleLookup(C columnType) {
		return bouleColumnTextBundleFactory.getTitle(columnType);
	}
	
	@JsProperty
	@Nullable
	public BoulePaginatedColumnPage<T> getCurrentColumnPage() {
		int columnPageIndex = getColumnPageIndex();
		if (columnPageIndex < columnPages.size()) {
			return columnPages.get(columnPageIndex);
		} else {
			return null;
		}
	}
	
	@JsMethod
	public boolean previousColumnPage() {
		final int current = getColumnPageIndex();
		final int previous = current - 1;
		if (previous > -1) {
			setColumnPageIndex(previous);
			return true;
		} else {
			return false;
		}
	}
	
	@JsMethod
	public boolean nextColumnPage() {
		final int current = getColumnPageIndex();
		final int next = current + 1;
		if (next < getColumnPageCount()) {
			setColumnPageIndex(next);
			return true;
		} else {
			return false;
		}
	}
	
	@JsMethod
	@SafeVarargs
	public final void setFixedColumnTypes(F... fixedColumnTypes) {
		setFixedColumnTypes(Arrays.asList(fixedColumnTypes));
	}
	
	public void setFixedColumnTypes(Collection<F> fixedColumnTypes) {
		this.fixedColumnTypes.setAll(fixedColumnTypes);
	}
	
	@JsProperty
	public BouleArray<BouleColumnType<T>> getFixedColumnTypes() {
		return fixedColumnTypes;
	}
	
	@JsProperty
	public BouleArray<BouleColumnMeta<T>> getFixedColumnMetas() {
		return fixedColumnMetas.getResultArray();
	}
	
	@JsMethod
	@SafeVarargs
	public final void setUserSelectedColumnTypes(C... userSelectedColumnTypes) {
		setUserSelectedColumnTypes(Arrays.asList(userSelectedColumnTypes));
	}
	
	public void setUserSelectedColumnTypes(Collection<C> userSelectedColumnTypes) {
		this.userSelectedColumnTypes.setAll(userSelectedColumnTypes);
	}
	
	@JsProperty
	public BouleArray<BouleColumnType<T>> getUserSelectedColumnTypes() {
		return userSelectedColumnTypes;
	}
	
	@JsProperty
	public BouleArray<BouleColumnMeta<T>> getUserSelectedColumnMetas() {
		return userSelectedColumnMetas.getResultArray();
	}
	
	@JsProperty
	public BouleArray<BouleColumnMeta<T>> getCurrentVisibleColumns() {
		return currentVisibleColumns;
	}
	
	@JsProperty
	public double getWidth() {
		return width.getValue();
	}
	
	@JsMethod
	public BouleDoubleProperty widthProperty() {
		return width;
	}
	
	@JsProperty
	public void setWidth(double width) {
		this.width.setValue(width);
	}
	
	@JsProperty
	public int getColumnPageCount() {
		return columnPageCount.getValue();
	}
	
	@JsMethod
	public BouleIntegerReadOnlyProperty columnPageCountProperty() {
		return columnPageCount.getReadOnlyProperty();
	}
	
	/**
	 * Package-private, so outside callers see only the read-only count property.
	 */
	void setColumnPageCount(int count) {
		columnPageCount.setValue(count);
	}
	
	@JsProperty
	public int getColumnPageIndex() {
		return columnPageIndex.getValue();
	}
	
	@JsMethod
	public BouleIntegerProperty columnPageIndexProperty() {
		return columnPageIndex;
	}
	
	@JsProperty
	public void setColumnPageIndex(int columnPageIndex) {
		this.columnPageIndex.setValue(columnPageIndex);
	}
	
	@JsProperty
	@NonNull
	public final BouleColumnPlatformWidthAdjuster getPlatformWidthAdjuster() {
		return platformWidthAdjuster;
	}
	
	@JsProperty
	public final void setPlatformWidthAdjuster(@NonNull BouleColumnPlatformWidthAdjuster platformWidthAdjuster) {
		this.platformWidthAdjuster = Objects.requireNonNull(platformWidthAdjuster);
		fixedColumnMetas.setSourceArray(fixedColumnTypes);
		userSelectedColumnMetas.setSourceArray(userSelectedColumnTypes);
		columnPagesUpdater.schedule();
	}
	
}
