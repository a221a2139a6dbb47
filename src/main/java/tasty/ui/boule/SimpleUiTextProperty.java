/*
 * A read-only string property that can also serve as a UiBouleField. The field's formatter ignores
 * the object it is given and returns the property's current value. Code that renders through
 * UiBouleField therefore shows whatever text was last stored in this property. The inner ReadOnly
 * view reads through to the outer property, and both expose the same typed source and field.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;

public class SimpleUiTextProperty<B extends Bouleable> extends BouleReadOnlyWrapperProperty<String> {
	private final UiFormatter<B> formatter;
	private final UiBouleField<B> uiBouleField;
	private final ReadOnly readOnlyProperty;
	private final B typedSource;

	public SimpleUiTextProperty(@NonNull B source, @NonNull Key key) {
		// Starts with a null value until the owner sets one.
		this(source, key, null);
	}

	public SimpleUiTextProperty(@NonNull B source, @NonNull Key key, String initialValue) {
		super(source, key, initialValue);
		this.typedSource = source;
		// The formatter ignores its target argument. It always returns this property's current
		// value, whatever object is passed in.
		this.formatter = target -> get();
		this.uiBouleField = new UiBouleField<B>() {
			@Override
			public Key getKey() {
				return key;
			}

			@Override
			public UiFormatter<B> getFormatter() {
				return formatter;
			}
		};
		// Built once, so getReadOnlyProperty returns the same view on every call.
		this.readOnlyProperty = new ReadOnly(source, key);
	}

	public B getSource() {
		return typedSource;
	}

	@NonNull
	public UiBouleField<B> getUiBouleField() {
		return uiBouleField;
	}

	@NonNull
	@Override
	public ReadOnly getReadOnlyProperty() {
		return readOnlyProperty;
	}

	public class ReadOnly extends BouleReadOnlyProperty<String> {
		public ReadOnly(@NonNull Bouleable source, @NonNull Key key) {
			super(source, key);
		}

		@Nullable
		@Override
		public String get() {
			// Reads the outer property's value instead of storing a copy, so the view always
			// matches the latest set value.
			return SimpleUiTextProperty.this.get();
		}

		@NonNull
		public B getSource() {
			return typedSource;
		}

		@NonNull
		public UiBouleField<B> getUiBouleField() {
			return uiBouleField;
		}
	}
}
