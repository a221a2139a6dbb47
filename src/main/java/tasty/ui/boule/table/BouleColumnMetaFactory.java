/*
 * Builds column metadata from three inputs. The injected getter turns each column's width size
 * into a platform width, an adjuster may change that width, and the text bundle factory supplies
 * the titles. The single, list and array overloads all end in the private create, which takes the
 * final width.
 */
package tasty.ui.boule.table;

import com.dough.boule.Bouleable;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.ToDoubleFunction;

import javax.inject.Inject;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.WidthSize;

@Reusable
public class BouleColumnMetaFactory {
    private final ToDoubleFunction<WidthSize> platformWidthGetter;

    private final BouleColumnTextBundleFactory bundleFactory;

    @Inject
    public BouleColumnMetaFactory(ToDoubleFunction<WidthSize> platformWidthGetter, BouleColumnTextBundleFactory bundleFactory) {
        this.platformWidthGetter = platformWidthGetter;
        this.bundleFactory = bundleFactory;
    }

    private <T extends Bouleable> BouleColumnMeta<T> create(BouleColumnType<T> columnType, double initialWidth) {
        TitleLookup titleLookup = bundleFactory.getTitle(columnType);
        return new BouleColumnMeta<>(titleLookup, initialWidth, columnType);
    }


    public <T extends Bouleable> BouleColumnMeta<T> create(BouleColumnType<T> columnType) {
        double platformWidth = this.platformWidthGetter.applyAsDouble(columnType.getWidthSize());
        return create(columnType, platformWidth);
    }

    /**
     * The adjuster receives the column type and the platform width, and its return value becomes
     * the meta's initial width in place of the platform value.
     */
    public <T extends Bouleable> BouleColumnMeta<T> create(BouleColumnType<T> columnType, BouleColumnPlatformWidthAdjuster columnWidthCustomizer) {
        double platformWidth = this.platformWidthGetter.applyAsDouble(columnType.getWidthSize());
        double customWidth = columnWidthCustomizer.adjust(columnType, platformWidth);
        return create(columnType, customWidth);
    }

    /**
     * The output keeps the input order, and every column gets its unadjusted platform width. An
     * empty list yields an empty list.
     */
    public <T extends Bouleable> List<BouleColumnMeta<T>> create(List<? extends BouleColumnType<T>> columnTypes) {
        List<BouleColumnMeta<T>> metaList = new ArrayList<>(columnTypes.size());
        for (BouleColumnType<T> columnType : columnTypes) {
            metaList.add(this.create(columnType));
        }
        return metaList;
    }

    /**
     * Arrays.asList views the array as a list, so the list overload does the work.
     */
    public <T extends Bouleable> List<BouleColumnMeta<T>> create(BouleColumnType<T>[] columnTypes) {
        return create(Arrays.asList(columnTypes));
    }
}
