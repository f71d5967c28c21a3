package com.jalnovia.android.statemachine;

import android.os.Message;

class DirectStateAction implements StateAction {

	@Override
	public void process(@SuppressWarnings("unused") StateNode state, MessageProcessor processor, Message msg) {
		processor.dispatchMessage(msg);
	}
}
