/*
 * Binds AticleHeadView's annotated fields in the ButterKnife manner: the constructor looks up each
 * view by its id in source and casts it to the field's type, and unbind later sets every field
 * back to null. The string passed with each lookup names the field in the error raised when a
 * required view is missing or has the wrong type.
 */
package com.jalrirex.shot.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.shot.R;

public class AticleHeadView_ViewBinding<T extends AticleHeadView> implements Unbinder {
  protected T target;

  /**
   * All twelve lookups are required, so a layout that lacks any of these ids makes construction
   * fail instead of leaving a field null.
   */
  public AticleHeadView_ViewBinding(T target, View source) {
    this.target = target;

    target.publisherHeaderImg = Utils.findRequiredViewAsType(source, R.id.publisher_header_img, "field 'publisherHeaderImg'", ImageView.class);
    target.publisherNicknameTxt = Utils.findRequiredViewAsType(source, R.id.publisher_nickname_txt, "field 'publisherNicknameTxt'", TextView.class);
    target.tvPublishDate = Utils.findRequiredViewAsType(source, R.id.publish_date, "field 'tvPublishDate'", TextView.class);
    target.publishContentTypeTxt = Utils.findRequiredViewAsType(source, R.id.publish_content_type_txt, "field 'publishContentTypeTxt'", CustomTextView.class);
    target.publishContentTxt = Utils.findRequiredViewAsType(source, R.id.publish_content_txt, "field 'publishContentTxt'", TextView.class);
    target.publishContentImgGrid = Utils.findRequiredViewAsType(source, R.id.publish_content_img_grid, "field 'publishContentImgGrid'", NoScrollGridView.class);
    target.publishYikanCountTxt = Utils.findRequiredViewAsType(source, R.id.publish_yikan_count_txt, "field 'publishYikanCountTxt'", TextView.class);
    target.publishPinglunCountTxt = Utils.findRequiredViewAsType(source, R.id.publish_pinglun_count_txt, "field 'publishPinglunCountTxt'", TextView.class);
    target.recommendImg = Utils.findRequiredViewAsType(source, R.id.recommend_img, "field 'recommendImg'", ImageView.class);
    target.recommendTxt = Utils.findRequiredViewAsType(source, R.id.recommend_txt, "field 'recommendTxt'", TextView.class);
    target.tvRecommendPublisher = Utils.findRequiredViewAsType(source, R.id.recommend_publisher, "field 'tvRecommendPublisher'", TextView.class);
    target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.recommend_layout, "field 'recommendLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.publisherHeaderImg = null;
    target.publisherNicknameTxt = null;
    target.tvPublishDate = null;
    target.publishContentTypeTxt = null;
    target.publishContentTxt = null;
    target.publishContentImgGrid = null;
    target.publishYikanCountTxt = null;
    target.publishPinglunCountTxt = null;
    target.recommendImg = null;
    target.recommendTxt = null;
    target.tvRecommendPublisher = null;
    target.recommendLayout = null;

    // Clearing target drops this binding's reference to the view.
    this.target = null;
  }
}
