package com.jalnovia.android.statemachine;

import android.os.Message;

class MapStateAction implements StateAction {

	@Override
	public void process(@SuppressWarnings("unused") StateNode state, MessageProcessor processor,
			Message msg) {
		StateMachine srui = (StateMachine) processor.stateMachines.get(msg.what);
		if (srui != null) {
			srui.dispatch(processor, msg);
		} else {
			processor.dispatchMessage(msg);
		}
	}
}
