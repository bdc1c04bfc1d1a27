/*
 * Looks up the day TextView of a month cell and stores it in the holder's monthDayTxt; unbind
 * later clears that field and the target reference.
 */
package com.jalrirex.mypoints.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.mypoints.R;

public class MonthAdapter$ViewHolder_ViewBinding<T extends MonthAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MonthAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.monthDayTxt = Utils.findRequiredViewAsType(source, R.id.item_month_day_txt, "field 'monthDayTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.monthDayTxt = null;

    this.target = null;
  }
}
