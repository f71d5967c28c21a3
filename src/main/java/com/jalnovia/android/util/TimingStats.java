/*
 * Per-name call count and accumulated time, held as AtomicLong so concurrent adds need no lock.
 */
package com.jalnovia.android.util;

import java.util.concurrent.atomic.AtomicLong;

class TimingStats {

  final AtomicLong callCount = new AtomicLong(0);
  final AtomicLong totalTime = new AtomicLong(0);

}
