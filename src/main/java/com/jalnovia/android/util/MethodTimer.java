package com.jalnovia.android.util;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Process-wide call counters and timings, keyed by name. Nothing is recorded while disabled.
 */
public class MethodTimer {

  private static boolean enabled = false;
  private static final ThreadLocal<?> threadLocal = new ThreadLocal<Object>();
  private static final ConcurrentMap<String, TimingStats> statsMap = new ConcurrentHashMap<String, TimingStats>();

  /**
   * Counts the calls of the specified name.
   * 
   * @param name The name.
   */
  public static void count(String name) {
    if (enabled) {
      record(name, 1, 0);
    }
  }

  private static void record(String name, int counts, long timeMillis) {
    // The lock is taken only on first sight of a name. The second get inside it stops two threads
    // creating separate stats for one name.
    TimingStats stats = statsMap.get(name);
    if (stats == null) {
      synchronized (statsMap) {
        stats = statsMap.get(name);
        if (stats == null) {
          stats = new TimingStats();
          statsMap.put(name, stats);
        }
      }
    }

    stats.callCount.addAndGet(counts);
    // Stores the passed value divided by 1000, truncated. For example, 2,500,000 adds 2,500, and
    // 999 adds 0.
    stats.totalTime.addAndGet(timeMillis / 1000);
  }

  /**
   * Measures the execution time of a block of code.
   * 
   * @param name The name.
   * @param runnable The block of code.
   */
  public static void measure(String name, Runnable runnable) {
    if (!enabled) {
      runnable.run();
      return;
    }

    // Measured in nanoseconds.
    Long startTime = System.nanoTime();
    try {
      runnable.run();
    }
    finally {
      // Runs in finally, so a block that throws is still counted and timed.
      record(name, 1, System.nanoTime() - startTime);
    }
  }

  /**
   * Enables or disables the method timer.
   * 
   * @param value Value to indicate whether to enable the timer.
   */
  public static void setEnabled(boolean value) {
    enabled = value;
    // Stats are cleared on both enable and disable, so each enabled period starts from zero.
    statsMap.clear();
  }

  /**
   * Indicates whether the method timer is enabled.
   * 
   * @return true if the method timer is enabled; otherwise, false.
   */
  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Gets the call count for a measure name.
   * 
   * @param name The name.
   * @return The call count.
   */
  public static long getCallCount(String name) {
    TimingStats stats = getStats(name);
    // Returns 0 while disabled or for a name never recorded.
    return stats == null ? 0 : stats.callCount.get();
  }

  /**
   * Gets a bundle that contains all the stats.
   * 
   * @return A bundle.
   */
  public static Bundle getStatsBundle() {
    // One inner bundle per name, holding "calls" and "time".
    Bundle bundle = new Bundle();
    for (Map.Entry<String, TimingStats> entry : statsMap.entrySet()) {
      Bundle innerBundle = new Bundle();
      innerBundle.putLong("calls", entry.getValue().callCount.longValue());
      innerBundle.putLong("time", entry.getValue().totalTime.longValue());
      bundle.putBundle(entry.getKey(), innerBundle);
    }
    return bundle;
  }

  private static TimingStats getStats(String name) {
    if (!enabled) {
      return null;
    }

    return statsMap.get(name);
  }

}
