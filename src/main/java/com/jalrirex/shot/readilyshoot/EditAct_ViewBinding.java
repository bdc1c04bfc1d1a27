/*
 * Copies the four views of an EditAct layout into its fields by id when it is constructed, and
 * unbind sets them back to null. findRequiredViewAsType reports the quoted field name when a view
 * is missing or has another type. unbind works only once, because a second call finds target null
 * and throws.
 */
package com.jalrirex.shot.readilyshoot;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.shot.R;

public class EditAct_ViewBinding<T extends EditAct> implements Unbinder {
  protected T target;

  public EditAct_ViewBinding(T target, View source) {
    this.target = target;

    target.layout_2 = Utils.findRequiredViewAsType(source, R.id.layout_2, "field 'layout_2'", ScrollView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.noScrollgridview = Utils.findRequiredViewAsType(source, R.id.noScrollgridview, "field 'noScrollgridview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_2 = null;
    target.etTitle = null;
    target.etContent = null;
    target.noScrollgridview = null;

    this.target = null;
  }
}
