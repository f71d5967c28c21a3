package com.brivara.digitalprint.model.wheel;

/**
 * The items of a wheel, one text per row.
 */
public class ArrayWheelAdapter {

	/**
	 * The array is kept as given, so later changes to it show on the wheel at its next draw.
	 */
	private final String[] items;

	public ArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * Returns null outside 0..count-1; WheelView relies on this to skip the rows beyond either
	 * end.
	 */
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index];
	}
}
