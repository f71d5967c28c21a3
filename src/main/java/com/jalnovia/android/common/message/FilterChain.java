/*
 * A node in a linked chain of message filters: proceed runs this node's filter with the next node
 * (null unless set), so each filter chooses whether the rest of the chain runs.
 */
package com.jalnovia.android.common.message;

import android.os.Message;

public class FilterChain {

	private FilterChain next;
	private FilterChain previous;

	private MessageFilter action;

	public FilterChain getNext() {
		return next;
	}

	public void setAction(MessageFilter action) {
		this.action = action;
	}

	public void setNext(FilterChain next) {
		this.next = next;
	}

	public void proceed(MessageProcessor processor, Message msg) {
		this.action.filter(getNext(), processor, msg);
	}

	public FilterChain getPrevious() {
		return previous;
	}

	public void setPrevious(FilterChain previous) {
		this.previous = previous;
	}

}
