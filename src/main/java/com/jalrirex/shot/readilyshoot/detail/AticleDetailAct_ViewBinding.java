/*
 * Butter Knife style binder for AticleDetailAct: the constructor looks up seven views under source
 * by id and assigns them to the activity's fields, and unbind nulls the same fields and drops the
 * target. It is meant to be built once after the layout is set and unbound at most once, since a
 * second unbind throws IllegalStateException. Field names and ids must stay in step with both the
 * layout and the activity.
 */
package com.jalrirex.shot.readilyshoot.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.ScrollListView;
import com.jalrirex.shot.R;

/**
 * Fills AticleDetailAct's seven view fields from source. Each lookup throws if the id is missing or
 * the view has another type.
 */
public class AticleDetailAct_ViewBinding<T extends AticleDetailAct> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the "already cleared" marker.
   */
  protected T target;

  public AticleDetailAct_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when the view is missing or has the
    // wrong class.
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ScrollListView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LoadingView.class);
    target.detailBottomView = Utils.findRequiredViewAsType(source, R.id.detailBottom, "field 'detailBottomView'", DetailBottomView.class);
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.mCommentTypeTitleTxt = Utils.findRequiredViewAsType(source, R.id.mCommentTypeTitleTxt, "field 'mCommentTypeTitleTxt'", TextView.class);
    target.commentTitleLayout = Utils.findRequiredViewAsType(source, R.id.commentTitleLayout, "field 'commentTitleLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the views be garbage-collected even while the activity object is
    // still referenced.
    target.main = null;
    target.listView = null;
    target.loadingView = null;
    target.detailBottomView = null;
    target.ptrFrameLayout = null;
    target.mCommentTypeTitleTxt = null;
    target.commentTitleLayout = null;

    this.target = null;
  }
}
