/*
 * Adds up each price slice's theoretical net-liquidation change over every security of the
 * selected account, giving one totals cell per slice column, and then marks the maximum loss among
 * those totals. The constructor builds SLICES_COUNT cells and recomputes them whenever the
 * selected account changes. updateTotals can also be called directly. The accessors expose each
 * cell's value as a property or as formatted gain text.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.Security;
import com.dough.trade.util.CostFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collectors;

public class PortfolioRiskAnalysisTotalRow extends BasePortfolioRiskAnalysisRowEntry {

	public enum Property implements Key {
		sliceColumn0, sliceColumn1, sliceColumn2, sliceColumn3, sliceColumn4,
		sliceColumn5, sliceColumn6, sliceColumn7, sliceColumn8, sliceColumn9
	}

	private final PortfolioAnalysisManager portfolioAnalysisManager;
	private final PortfolioAnalysisTableState tableState;

	/**
	 * Cell i holds the sum of slice i from every PriceSliceGroup, so the list order is the column
	 * order.
	 */
	private final List<TotalsCell> totalCells = new ArrayList<>();

	public PortfolioRiskAnalysisTotalRow(PortfolioAnalysisTableState tableState, PortfolioAnalysisManager portfolioAnalysisManager) {
		super(null, null);
		this.portfolioAnalysisManager = portfolioAnalysisManager;
		for (int i = 0; i < PriceSliceGroup.SLICES_COUNT; ++i) {
			totalCells.add(new TotalsCell());
		}

		this.tableState = tableState;
		// Totals depend only on the selected account's groups, so an account switch triggers a
		// full recompute instead of an incremental one.
		tableState.selectedAccountProperty().addObserver(event -> updateTotals());
	}

	public void updateTotals() {
		// There is one fresh builder per cell, so each recompute starts from zero and builder
		// indices line up with cell indices.
		final List<CostBuilder> builders = totalCells.stream().map(totalCell -> new CostBuilder()).collect(Collectors.toList());

		final Map<Security, PriceSliceGroup> map = portfolioAnalysisManager.getAccountPriceSliceGroupMap().get(tableState.getSelectedAccount());
		// When the account has no group map, including a null account, every total is set to
		// Cost.ZERO and max loss is not recalculated.
		if (null == map) {
			clearTotals();
			return;
		}

		for (Map.Entry<Security, PriceSliceGroup> entry : map.entrySet()) {
			final PriceSliceGroup priceSliceGroup = entry.getValue();
			final ListIterator<PriceSlice> iter = priceSliceGroup.getPriceSlices().listIterator();
			while (iter.hasNext()) {
				// A slice's position in its group picks its builder, so each group must hold at
				// most SLICES_COUNT slices or builders.get throws IndexOutOfBoundsException.
				int index = iter.nextIndex();
				final PriceSlice priceSlice = iter.next();
				builders.get(index).adjust(priceSlice.getSummarySliceCell().getTheoNetLiqChange());
			}
		}

		final ListIterator<TotalsCell> iter = totalCells.listIterator();
		while (iter.hasNext()) {
			final int index = iter.nextIndex();
			final TotalsCell cell = iter.next();
			cell.setTheoNetLiqChange(builders.get(index).toCost());
		}
		// This runs only after every cell has its new total, so the max-loss marking compares the
		// complete set of columns.
		BasePriceCell.calculateAndSetMaxLoss(totalCells);
	}

	@Override
	public BasePriceCell getPriceCell(int index) {
		return totalCells.get(index);
	}

	@Deprecated
	public BouleProperty<Cost> getTotalForColumnIndex(int sliceIndex) {
		return (BouleProperty<Cost>) getTotalPropertyForColumnIndex(sliceIndex);
	}

	public ReadOnlyProperty<Cost> getTotalPropertyForColumnIndex(int sliceIndex) {
		return totalCells.get(sliceIndex).theoNetLiqChangeProperty();
	}

	@Override
	public Account getAccount() {
		return tableState.getSelectedAccount();
	}

	public String getCostTextForColumnIndex(int sliceIndex) {
		// The text reflects the cell's value at call time and is not recomputed here.
		return CostFormatUtil.Field.gain.formatTotal(getTotalPropertyForColumnIndex(sliceIndex).get());
	}

	private void clearTotals() {
		for(TotalsCell cell : totalCells) {
			cell.setTheoNetLiqChange(Cost.ZERO);
		}
	}
}
