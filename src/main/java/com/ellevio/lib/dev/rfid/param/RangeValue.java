package com.ellevio.lib.dev.rfid.param;

/**
 * An inclusive range of ints, such as a module's power levels.
 */
public class RangeValue {

	private final int min;

	private final int max;

	/**
	 * Both values are stored as given; nothing checks that min is at most max.
	 */
	public RangeValue(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
