package com.jalnovia.android.statemachine;

import android.os.Message;

@SuppressWarnings("all")
public class StateMachine {

    private StateNode initialState;

    private StateNode currentState;

    public StateMachine(StateAction initialAction) {
        insertState(null, initialAction);
    }

    private StateNode insertState(StateNode previous, StateAction action) {
        StateNode newState = new StateNode();
        newState.setAction(action);

        if (previous == null) {
            newState.setNext(newState);
            newState.setPrevious(newState);

            initialState = newState;
            currentState = newState;
        } else {
            newState.setNext(previous);
            newState.setPrevious(previous.getPrevious());

            previous.getPrevious().setNext(newState);
            previous.setPrevious(newState);
        }

        return newState;
    }

    public void addState(StateAction action) {
        StateNode newState = insertState(initialState, action);

        if (currentState == initialState) {
            currentState = newState;
        }
    }

    public boolean dispatch(MessageProcessor processor, Message msg) {
        if (currentState != null) {
            currentState.dispatch(processor, msg);
            return true;
        }
        return false;
    }
}
