/*
 * Runs a unit of work as a Runnable and reports its outcome to registered listeners. run first
 * notifies onStart. A task already marked canceled then ends as state 4 with onEnd. Otherwise the
 * subclass's doWork returns the final state, and dispatchOutcome sends onSuccess or onFailure with
 * the arguments doWork stored through setSuccessArgs or setFailureArgs. Listeners are called in
 * the order they were added, on the thread that runs the task.
 */
package com.evnoto.task;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @Description Task
 */
public abstract class Task implements ImageItem, Runnable {

	private Object[] successArgs = null;
	private Object[] failureArgs = null;

	private ArrayList<Listener> listenerList = new ArrayList<Listener>();

	protected boolean canceled = false;

	// 0 initial, 1 running, 2 succeeded, 3 failed, 4 canceled
	private int state = 0;

	protected Task() {

	}

	public void setSuccessArgs(Object... args) {
		successArgs = args;
	}

	public void setFailureArgs(Object... args) {
		failureArgs = args;
	}

	@Override
	public void run() {
		notifyStart(this, (Object) null);

		// canceled is read only here, so setting it after doWork has begun has no effect on this
		// run.
		if (canceled) {
			state = 4;
			notifyEnd(this, (Object) null);
			return;
		}

		state = 1;

		state = doWork();

		dispatchOutcome();
	}

	/**
	 * A returned state other than 2 or 3 notifies no listener at all, and onEnd fires only on the
	 * canceled path.
	 */
	protected void dispatchOutcome() {
		if (state == 2) {
			notifySuccess(this, successArgs);
		} else if (state == 3) {
			notifyFailure(this, failureArgs);
		}
	}

	protected abstract int doWork();

	public void addListener(Listener listener) {
		listenerList.add(listener);
	}

	protected void notifyStart(Task task, Object object) {
		Iterator<Listener> iterator = listenerList.iterator();
		while (iterator.hasNext()) {
			Listener listener = iterator.next();
			listener.onStart(task, object);
		}
	}

	protected void notifyEnd(Task task, Object object) {
		Iterator<Listener> iterator = listenerList.iterator();
		while (iterator.hasNext()) {
			Listener listener = iterator.next();
			listener.onEnd(task, object);
		}
	}

	protected void notifyFailure(Task task, Object[] objects) {
		Iterator<Listener> iterator = listenerList.iterator();
		while (iterator.hasNext()) {
			Listener listener = iterator.next();
			listener.onFailure(task, objects);
		}
	}

	protected void notifySuccess(Task task, Object[] objects) {
		Iterator<Listener> iterator = listenerList.iterator();
		while (iterator.hasNext()) {
			Listener listener = iterator.next();
			listener.onSuccess(task, objects);
		}
	}

}
