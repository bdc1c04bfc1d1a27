/*
 * Callbacks from the media grid: tapping the add cell, or deleting an item by path.
 */
package com.jalrirex.shot.readilyshoot.listener;

public interface ImgSelectListener {
    void onAddClick();
    void onDeleteClick(String imagePath);
}
