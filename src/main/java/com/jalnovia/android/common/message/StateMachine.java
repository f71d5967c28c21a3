/*
 * Holds filters in a circular doubly linked list of FilterChain nodes. The constructor's action
 * becomes the initial node, and addState inserts each new node just before it, at the tail.
 * dispatch hands the message to the current node's proceed.
 */
package com.jalnovia.android.common.message;

import android.os.Message;

@SuppressWarnings("all")
public class StateMachine {

    private FilterChain initialState;

    private FilterChain currentState;

    public StateMachine(MessageFilter initialAction) {
        insertState(null, initialAction);
    }

    private FilterChain insertState(FilterChain previous, MessageFilter action) {
        FilterChain newState = new FilterChain();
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

    public void addState(MessageFilter action) {
        FilterChain newState = insertState(initialState, action);

        // The first added filter becomes current, so dispatch starts there instead of at the
        // initial action; later additions do not move it.
        if (currentState == initialState) {
            currentState = newState;
        }
    }

    public boolean dispatch(MessageProcessor processor, Message msg) {
        if (currentState != null) {
            currentState.proceed(processor, msg);
            return true;
        }
        return false;
    }
}
