/*
 * ButterKnife binder for ActivityFragment. The constructor finds the list view by id in the
 * inflated view and assigns it to the fragment's field. unbind clears both that field and the
 * target, so a second unbind throws IllegalStateException.
 */
package com.jalrirex.action.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.action.R;
import com.jalrirex.action.ui.view.XConPCLHNewListView;

public class ActivityFragment_ViewBinding<T extends ActivityFragment> implements Unbinder {
  protected T target;

  public ActivityFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListview = Utils.findRequiredViewAsType(source, R.id.big_image_listview, "field 'mListview'", XConPCLHNewListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListview = null;

    this.target = null;
  }
}
