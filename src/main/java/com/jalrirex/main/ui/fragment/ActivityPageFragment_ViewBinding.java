/*
 * Binds the three @BindView fields of ActivityPageFragment to the views with matching ids under
 * the given root. unbind sets them back to null so the fragment no longer holds them.
 */
package com.jalrirex.main.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.main.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ActivityPageFragment_ViewBinding<T extends ActivityPageFragment> implements Unbinder {
    protected T target;

    /**
     * findRequiredViewAsType throws if an id is missing or the view found is not of the requested
     * type.
     */
    public ActivityPageFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator,
                "field 'magicIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager,
                "field 'mViewPager'", ViewPager.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_view,
                "field 'mHeaderView'", HeaderView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.magicIndicator = null;
        target.mViewPager = null;
        target.mHeaderView = null;

        this.target = null;
    }
}
