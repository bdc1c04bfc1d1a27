/*
 * Binds the single week-day TextView of a WeekAdapter.ViewHolder from item_week_day_txt; unbind
 * releases it and the target, and calling unbind twice throws IllegalStateException.
 */
package com.jalrirex.mypoints.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.mypoints.R;

public class WeekAdapter$ViewHolder_ViewBinding<T extends WeekAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public WeekAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails if the row layout has no item_week_day_txt TextView.
    target.weekDayTxt = Utils.findRequiredViewAsType(source, R.id.item_week_day_txt, "field 'weekDayTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.weekDayTxt = null;

    this.target = null;
  }
}
