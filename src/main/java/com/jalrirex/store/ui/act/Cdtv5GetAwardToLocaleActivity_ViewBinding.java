/*
 * Connects the activity's @BindView fields to its layout. The constructor looks up each id under
 * source and assigns the typed view to the matching field on target, and unbind sets every one of
 * those fields back to null. ButterKnife.bind in onCreate is what creates it. target is kept only
 * until unbind, so a second unbind throws.
 */
package com.jalrirex.store.ui.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.store.R;

public class Cdtv5GetAwardToLocaleActivity_ViewBinding<T extends Cdtv5GetAwardToLocaleActivity> implements Unbinder {
    /**
     * Holds the activity until unbind and is null afterwards.
     */
    protected T target;

    public Cdtv5GetAwardToLocaleActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field, such as "field
        // 'thumb'", when the id is absent or the view has another type, so every listed id must
        // exist in the layout.
        target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.source = Utils.findRequiredViewAsType(source, R.id.source, "field 'source'", TextView.class);
        target.t1 = Utils.findRequiredViewAsType(source, R.id.t1, "field 't1'", LinearLayout.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.t4 = Utils.findRequiredViewAsType(source, R.id.t4, "field 't4'", LinearLayout.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", LinearLayout.class);
        target.wayText = Utils.findRequiredViewAsType(source, R.id.way_text, "field 'wayText'", TextView.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
        target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", TextView.class);
        target.getSuccess = Utils.findRequiredViewAsType(source, R.id.getSuccess, "field 'getSuccess'", ImageView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
        target.actTitle = Utils.findRequiredViewAsType(source, R.id.actTitle, "field 'actTitle'", TextView.class);
        target.channel = Utils.findRequiredViewAsType(source, R.id.channel, "field 'channel'", TextView.class);
        target.program = Utils.findRequiredViewAsType(source, R.id.program, "field 'program'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.thumb = null;
        target.title = null;
        target.source = null;
        target.t1 = null;
        target.time = null;
        target.t4 = null;
        target.info = null;
        target.wayText = null;
        target.code = null;
        target.notice = null;
        target.getSuccess = null;
        target.loadingView = null;
        target.actTitle = null;
        target.channel = null;
        target.program = null;

        // Clearing target is what makes a second call hit the check above.
        this.target = null;
    }
}
