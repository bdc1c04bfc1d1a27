/*
 * Connects ReadliyTypeSelctAdapter.ViewHolder to its name TextView by id, and unbind sets that
 * field to null again.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.shot.R;

public class ReadliyTypeSelctAdapter$ViewHolder_ViewBinding<T extends ReadliyTypeSelctAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ReadliyTypeSelctAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;

    this.target = null;
  }
}
