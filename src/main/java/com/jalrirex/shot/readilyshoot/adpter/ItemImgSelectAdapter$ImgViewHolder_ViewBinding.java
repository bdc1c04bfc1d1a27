/*
 * Connects ItemImgSelectAdapter.ImgViewHolder to its row views. The constructor fills the holder's
 * fields from the row by id, and unbind sets them to null again.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.shot.R;

public class ItemImgSelectAdapter$ImgViewHolder_ViewBinding<T extends ItemImgSelectAdapter.ImgViewHolder> implements Unbinder {
  protected T target;

  public ItemImgSelectAdapter$ImgViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or has the wrong view
    // type, and the quoted field name is given in that error.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.imgDel = Utils.findRequiredViewAsType(source, R.id.img_del, "field 'imgDel'", ImageView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.imgVideoFlag = Utils.findRequiredView(source, R.id.img_video_flag, "field 'imgVideoFlag'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img = null;
    target.imgDel = null;
    target.tvProgress = null;
    target.layout = null;
    target.imgVideoFlag = null;

    this.target = null;
  }
}
