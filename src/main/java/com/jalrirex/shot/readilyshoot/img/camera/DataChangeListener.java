/*
 * Callback that SelectImgAdapter invokes after each change to its image list.
 */
package com.jalrirex.shot.readilyshoot.img.camera;

public interface DataChangeListener {
    void onDataChanged();
}
