package com.jalnovia.android.statemachine;

import android.os.Message;

public class StateNode {

	private StateNode next;
	private StateNode previous;

	private StateAction action;

	public StateNode getNext() {
		return next;
	}

	public void setAction(StateAction action) {
		this.action = action;
	}

	public void setNext(StateNode next) {
		this.next = next;
	}

	public void dispatch(MessageProcessor processor, Message msg) {
		this.action.process(getNext(), processor, msg);
	}

	public StateNode getPrevious() {
		return previous;
	}

	public void setPrevious(StateNode previous) {
		this.previous = previous;
	}

}
