/*
 * Callbacks a task reports about an item: start, success, failure, and end or cancellation.
 */
package com.evnoto.task;

/**
 * @Description 任务监听：开始、成功、失败、结束(取消)
 */
public interface Listener<T> {

	void onStart(T item, Object arg);

	void onSuccess(T item, Object[] args);

	void onFailure(T item, Object[] args);

	void onEnd(T item, Object arg);
}
