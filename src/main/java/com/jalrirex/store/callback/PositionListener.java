/*
 * Callback through which a caller hands over a single int position.
 */
package com.jalrirex.store.callback;

public interface PositionListener {

    //获取position数据
    void onPosition(int position);
}
