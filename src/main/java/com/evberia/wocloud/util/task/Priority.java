package com.evberia.wocloud.util.task;

/**
 * Task priority levels, listed from UI top down to background low; ordinal order follows
 * declaration order.
 */
public enum Priority {
	/**
	 * UI top
	 */
	UI_TOP,
	/**
	 * UI normal
	 */
	UI_NORMAL,
	/**
	 * UI low
	 */
	UI_LOW,
	/**
	 * Default
	 */
	DEFAULT,
	/**
	 * background top 
	 */
	BG_TOP,
	/**
	 * background normal
	 */
	BG_NORMAL,
	/**
	 * background low
	 */
	BG_LOW
	
}
