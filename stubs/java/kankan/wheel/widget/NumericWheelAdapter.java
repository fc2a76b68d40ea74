// Replacement for the kankan wheel widget's NumericWheelAdapter, written from the app's calls: the numbers min..max as text.
package kankan.wheel.widget;

public class NumericWheelAdapter {
	private final int min, max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	/**
	 * No range check: an outside index gives a number here; the library returns null.
	 */
	public String getItem(int index) {
		return format != null ? String.format(format, min + index) : Integer.toString(min + index);
	}
}
