package com.jalrirex.app.base.image;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimerScheduler {

	ScheduledExecutorService executor;

	public TimerScheduler() {
		shutdown();
		// A single thread runs every task in turn. A run longer than the period delays the next
		// one, and runs never overlap.
		executor = new ScheduledThreadPoolExecutor(1);
	}

	/**
	 * Try to shutdown the executor gracefully. This does not wait for all tasks
	 * to complete!
	 * 
	 */
	public void shutdown() {
		// After shutdown the executor stays non-null, so a later schedule() call is rejected with
		// RejectedExecutionException.
		if (executor != null && !executor.isShutdown()) {
			executor.shutdown();
		}
	}

	/**
	 * Run the task at a fixed rate, in milliseconds.
	 * 
	 * @param task
	 * @param initialDelay
	 * @param delay
	 */
	public void schedule(TimerTask task, long initialDelay, long delay) {
		if (executor != null) {
			// delay must be greater than zero. If the task throws, its later runs are suppressed.
			executor.scheduleAtFixedRate(task, initialDelay, delay,
					TimeUnit.MILLISECONDS);
		}
	}
}
