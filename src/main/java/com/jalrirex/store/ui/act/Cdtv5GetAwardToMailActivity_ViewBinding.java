/*
 * Connects the activity's annotated view fields to its layout. The constructor looks up each id
 * under the given root view and casts it to the field's type, and a missing view or wrong type
 * raises an error naming the field. unbind sets every one of those fields back to null and drops
 * the target. Fields such as titleText and bottomView are not handled here; initViews sets them.
 */
package com.jalrirex.store.ui.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.store.R;

/**
 * The type parameter lets a subclass of the activity be bound through the same class.
 */
public class Cdtv5GetAwardToMailActivity_ViewBinding<T extends Cdtv5GetAwardToMailActivity> implements Unbinder {
  /**
   * The bound activity; it is non-null until unbind runs.
   */
  protected T target;

  public Cdtv5GetAwardToMailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The third argument names the field in the error thrown when the id is missing or the view is
    // of another type.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.source = Utils.findRequiredViewAsType(source, R.id.source, "field 'source'", TextView.class);
    target.t1 = Utils.findRequiredViewAsType(source, R.id.t1, "field 't1'", LinearLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.t4 = Utils.findRequiredViewAsType(source, R.id.t4, "field 't4'", LinearLayout.class);
    target.noAddress = Utils.findRequiredViewAsType(source, R.id.noAddress, "field 'noAddress'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.hasAwardAddress = Utils.findRequiredViewAsType(source, R.id.hasAwardAddress, "field 'hasAwardAddress'", LinearLayout.class);
    target.contactBusiness = Utils.findRequiredViewAsType(source, R.id.contactBusiness, "field 'contactBusiness'", TextView.class);
    target.getAward = Utils.findRequiredViewAsType(source, R.id.getAward, "field 'getAward'", TextView.class);
    target.getSuccess = Utils.findRequiredViewAsType(source, R.id.getSuccess, "field 'getSuccess'", ImageView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", LinearLayout.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
    target.actTitle = Utils.findRequiredViewAsType(source, R.id.actTitle, "field 'actTitle'", TextView.class);
    target.channel = Utils.findRequiredViewAsType(source, R.id.channel, "field 'channel'", TextView.class);
    target.program = Utils.findRequiredViewAsType(source, R.id.program, "field 'program'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumb = null;
    target.title = null;
    target.source = null;
    target.t1 = null;
    target.time = null;
    target.t4 = null;
    target.noAddress = null;
    target.name = null;
    target.mobile = null;
    target.address = null;
    target.hasAwardAddress = null;
    target.contactBusiness = null;
    target.getAward = null;
    target.getSuccess = null;
    target.loadingView = null;
    target.info = null;
    target.right = null;
    target.actTitle = null;
    target.channel = null;
    target.program = null;

    // Clearing target marks this binding as used up, which the check above relies on.
    this.target = null;
  }
}
