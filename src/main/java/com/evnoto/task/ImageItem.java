package com.evnoto.task;

/**
 * @Description 任务监听回调中传递的条目（Task实现）
 */
public interface ImageItem {
}
