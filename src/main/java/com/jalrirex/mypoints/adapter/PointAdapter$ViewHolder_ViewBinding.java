/*
 * Looks up the four views of a point-detail row (the icon ImageView and the title, date and amount
 * TextViews) and stores them in the PointAdapter.ViewHolder fields; unbind nulls all four and then
 * the target.
 */
package com.jalrirex.mypoints.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.mypoints.R;

public class PointAdapter$ViewHolder_ViewBinding<T extends PointAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PointAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: Utils.findRequiredViewAsType fails when the id is missing from the
    // row or names a view of another type, and its error message carries the quoted field name.
    target.itemPointDetailImg = Utils.findRequiredViewAsType(source, R.id.item_point_detail_img, "field 'itemPointDetailImg'", ImageView.class);
    target.itemPointDetailTitleTxt = Utils.findRequiredViewAsType(source, R.id.item_point_detail_title_txt, "field 'itemPointDetailTitleTxt'", TextView.class);
    target.itemPointDetailDateTxt = Utils.findRequiredViewAsType(source, R.id.item_point_detail_date_txt, "field 'itemPointDetailDateTxt'", TextView.class);
    target.itemPointSizeTxt = Utils.findRequiredViewAsType(source, R.id.item_point_size_txt, "field 'itemPointSizeTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemPointDetailImg = null;
    target.itemPointDetailTitleTxt = null;
    target.itemPointDetailDateTxt = null;
    target.itemPointSizeTxt = null;

    this.target = null;
  }
}
