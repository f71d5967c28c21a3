package com.jalnovia.android.statemachine;

import android.os.Message;

public interface StateAction {

	/**
	 * Called when a message to process.
	 * 
	 * @param state the next state node.
	 * @param processor the message processor.
	 * @param message the message to process.
	 */
	void process(StateNode state, MessageProcessor processor, Message message);
}
