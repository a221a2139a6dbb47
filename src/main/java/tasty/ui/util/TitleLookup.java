package tasty.ui.util;

import com.dough.util.ImmutableEnumMap;

import java.util.Objects;

import jsinterop.annotations.JsMethod;

import tasty.ui.boule.table.BouleColumnType;

/**
 * Class that stores string values for multiple {@link TitleType}
 */
public class TitleLookup {
	/** Missing data. */
	public static final TitleLookup MISSING = new TitleLookup(
			TitleType.COMPACT, "Missing",
			TitleType.NORMAL, "Missing",
			TitleType.DESCRIPTIVE, "Missing"
	);

	/** Backing map. */
	private final ImmutableEnumMap<TitleType, String> map;

	/** Short-cut item to create new titles. */
	public static TitleLookup titles(TitleType compactKey,
									 String compactValue,
									 TitleType normalKey,
									 String normalValue,
									 TitleType descriptiveKey,
									 String descriptiveValue) {
		return new TitleLookup(compactKey, compactValue, normalKey, normalValue, descriptiveKey, descriptiveValue);
	}

	/**
	 * Private; instances come from titles(), createNoResourceEntry() or MISSING.
	 */
	private TitleLookup(TitleType compactKey,
						String compactValue,
						TitleType normalKey,
						String normalValue,
						TitleType descriptiveKey,
						String descriptiveValue) {
		// The array alternates key, value; each key must directly precede its own string, so pairs
		// must not be split or reordered.
		this.map = ImmutableEnumMap.createForStrings(TitleType.values(), new Object[] {
				compactKey,
				compactValue,

				normalKey,
				normalValue,

				descriptiveKey,
				descriptiveValue,
		});
	}

	/**
	 * Create new title lookup from the given column type that won't use any resource files.
	 *
	 * @param columnType BouleColumnType to read data from.
	 * @return Lookup.
	 */
	public static TitleLookup createNoResourceEntry(BouleColumnType<?> columnType) {
		// The enum constant name serves as the title for all three types.
		String title = columnType.name();
		return new TitleLookup(
				TitleType.COMPACT, title,
				TitleType.NORMAL, title,
				TitleType.DESCRIPTIVE, title
		);
	}

	@JsMethod
	public String getTitle(TitleType titleType) {
		// A null title type throws instead of returning a missing title.
		return this.map.get(Objects.requireNonNull(titleType));
	}
}
