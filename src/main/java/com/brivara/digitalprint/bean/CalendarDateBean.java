package com.brivara.digitalprint.bean;

/**
 * One page of a desk calendar: its year ("" for the cover) and month text ("3月", or "封面"), and
 * whether the date is shown on the page.
 */
public class CalendarDateBean {

	/**
	 * The fields are final, so a page's date is changed only by replacing its bean.
	 */
	private final String year;
	private final String month;
	private final boolean show;

	public CalendarDateBean(String year, String month, boolean show) {
		this.year = year;
		this.month = month;
		this.show = show;
	}

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public boolean isShow() {
		return show;
	}
}
