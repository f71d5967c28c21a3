package com.jalnovia.android.common.worker;

import android.content.Context;

/**
 * What a worker message handler can reach of the processor running it.
 */
public interface Worker {

	Context getContext();
}
