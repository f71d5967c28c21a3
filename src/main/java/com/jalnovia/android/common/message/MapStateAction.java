/*
 * Sends a message to the StateMachine registered for its what code in processor.stateMachines, or
 * straight to the processor's handlers when none exists; MessageProcessor uses it as the global
 * machine's initial action.
 */
package com.jalnovia.android.common.message;

import android.os.Message;

class MapStateAction implements MessageFilter {

	@Override
	public void filter(@SuppressWarnings("unused") FilterChain chain, MessageProcessor processor,
			Message msg) {
		StateMachine machine = (StateMachine) processor.stateMachines.get(msg.what);
		if (machine != null) {
			machine.dispatch(processor, msg);
		} else {
			processor.dispatchMessage(msg);
		}
	}
}
