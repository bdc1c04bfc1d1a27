/*
 * Butter Knife binding for AudioActivity. The constructor looks up fourteen views by id in the
 * source hierarchy and stores them in the activity's fields. unbind then sets those same fields to
 * null, followed by its own target reference. The views must already exist in source when the
 * binding is built, and unbind can be called only once per binding.
 */
package com.jalrirex.audio.ui.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.ScrollListView;
import com.jalrirex.audio.R;

public class AudioActivity_ViewBinding<T extends AudioActivity> implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Each lookup finds the view by id and casts it to the field's type. The description string is
   * what Butter Knife puts in its exception when the view is missing or of another type, so a
   * layout lacking any of these ids fails here.
   */
  public AudioActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'headIcon'", ImageView.class);
    target.infoOperating = Utils.findRequiredViewAsType(source, R.id.infoOperating, "field 'infoOperating'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.tvTimecurrent1 = Utils.findRequiredViewAsType(source, R.id.tv_timecurrent1, "field 'tvTimecurrent1'", TextView.class);
    target.seekbar1 = Utils.findRequiredViewAsType(source, R.id.seekbar1, "field 'seekbar1'", SeekBar.class);
    target.tvTimeTotal1 = Utils.findRequiredViewAsType(source, R.id.tv_time_total1, "field 'tvTimeTotal1'", TextView.class);
    target.linearLayoutC = Utils.findRequiredViewAsType(source, R.id.linearLayout_c, "field 'linearLayoutC'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ScrollListView.class);
    // Field and id names differ here: the list_view_frame container is stored as ptrFrameLayout.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.list_view_frame, "field 'ptrFrameLayout'", PtrClassicFrameLayout.class);
    target.detailBottomView = Utils.findRequiredViewAsType(source, R.id.detail_bottom_view, "field 'detailBottomView'", DetailBottomView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.commentTitleLayout = Utils.findRequiredViewAsType(source, R.id.comment_title_layout, "field 'commentTitleLayout'", LinearLayout.class);
    target.mCommentTypeTitleTxt = Utils.findRequiredViewAsType(source, R.id.comment_type_title_txt, "field 'mCommentTypeTitleTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.main = null;
    target.headIcon = null;
    target.infoOperating = null;
    target.play = null;
    target.tvTimecurrent1 = null;
    target.seekbar1 = null;
    target.tvTimeTotal1 = null;
    target.linearLayoutC = null;
    target.listView = null;
    target.ptrFrameLayout = null;
    target.detailBottomView = null;
    target.loadingView = null;
    target.commentTitleLayout = null;
    target.mCommentTypeTitleTxt = null;

    // Cleared last, after every field, so the guard above only trips once all views are released.
    this.target = null;
  }
}
