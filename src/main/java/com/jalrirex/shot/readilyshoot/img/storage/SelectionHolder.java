/*
 * Static fields that hold a list of selected FileItem entries and a count, shared across the whole
 * process.
 */
package com.jalrirex.shot.readilyshoot.img.storage;

import com.jalrirex.app.common.videorecode.model.FileItem;

import java.util.ArrayList;

public class SelectionHolder {
    public static ArrayList<FileItem> selectedItems = new ArrayList<FileItem>();
    public static int count = 0;
}
