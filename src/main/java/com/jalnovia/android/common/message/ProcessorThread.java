package com.jalnovia.android.common.message;

import android.os.Looper;

class ProcessorThread extends Thread {

	final MessageProcessor processor;

	ProcessorThread(MessageProcessor processor) {
		super();
		this.processor = processor;
	}

	@Override
	public void run() {
		// Here, in the background thread, we can create a Handler
		// and it will bind to this thread.
		Looper.prepare();
		processor.handler = new ProcessorHandler(processor);
		processor.enqueue(null);

		// After the call to prepare(), the Handler will interact
		// with this thread. Once we call loop(), the message loop
		// will start, and the Handler we just created will receive
		// messages.
		Looper.loop();
	}
}
