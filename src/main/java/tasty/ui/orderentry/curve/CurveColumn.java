/*
 * One column of the curve grid at a ruler tick. It holds the cells that CurveTradingManager
 * reports for its column index, cut down to the number of visible expiration rows. A change to the
 * visible expirations reloads rawCells and cuts them again; a change to the row count only cuts
 * the cached list again. The constructor runs both steps once, so cells is filled before any
 * change arrives.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class CurveColumn extends BouleObject {
	private final CurveTick rulerTick;
	private final int columnIndex;
	/**
	 * Loaded in the constructor, and reloaded whenever the visible expirations change.
	 */
	private List<CurveCell> rawCells = Collections.emptyList();
	private final BouleReadOnlyWrapperProperty<List<CurveCell>> cells = new BouleReadOnlyWrapperProperty<>(this, Property.cells, Collections.emptyList());

	@AssistedInject
	public CurveColumn(CurveVisibleState visibleState, CurveTradingManager curveTradingManager, @Assisted CurveTick rulerTick, @Assisted int columnIndex) {
		this.rulerTick = rulerTick;
		this.columnIndex = columnIndex;
		// This listener does not receive the row count, so the row count is read from visibleState
		// here.
		registerForTearDown(visibleState.visibleExpirationsProperty().addSimpleListener(ignored -> {
			updateRawTicks(curveTradingManager);
			updateExpirationTicks(visibleState.getVisibleExpirationRowCount());
		}));
		registerForTearDown(visibleState.visibleExpirationRowCountProperty().addIntegerListener(this::updateExpirationTicks));
		updateRawTicks(curveTradingManager);
		updateExpirationTicks(visibleState.getVisibleExpirationRowCount());
	}

	private void updateRawTicks(CurveTradingManager curveTradingManager) {
		rawCells = curveTradingManager.lookupCellsForColumnIndex(columnIndex);
	}

	private void updateExpirationTicks(int rowCount) {
		// Example: with 5 raw cells and a row count of 3, cells becomes the first 3; with a row
		// count of 8, all 5 are kept. subList returns a view of rawCells, and a negative row count
		// makes it throw.
		setCells(rawCells.size() <= rowCount ? rawCells : rawCells.subList(0, rowCount));
	}

	public double getRulerPrice() {
		return rulerTick.getActualPrice();
	}

	public CurveTick getRulerTick() {
		return rulerTick;
	}

	@JsProperty
	public String getStrikeRulerLabel() {
		return rulerTick.getLabel();
	}
	@JsProperty
	public int getColumnIndex() {
		return columnIndex;
	}

	@JsProperty
	public List<CurveCell> getCells() {
		return cells.get();
	}

	@JsMethod
	public BouleReadOnlyProperty<List<CurveCell>> cellsProperty() {
		return cells.getReadOnlyProperty();
	}

	private void setCells(List<CurveCell> cells) {
		this.cells.set(cells);
	}

	public enum Property implements Key {cells}
}
