/*
 * Shows points messages as short toasts. showTip uses a styled view for span markup and a plain
 * toast for anything else. showNotice turns a key into a string resource and passes it to showTip,
 * at most once per process, because tipShown is static.
 */
package com.jalrirex.app.points.tip;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.jalrirex.app.points.ui.view.PointsNoticeView;
import com.evnoto.util.CheckUtil;

/**
 * 积分弹窗提示
 */
public class PointsTips {

    /**
     * Static, so it lasts as long as the process; nothing here resets it.
     */
    private static boolean tipShown = false;

    public static void showTip(Context mContext, String tip) {
        if (!CheckUtil.isNotNull(mContext) || !CheckUtil.isValidString(tip)) {
            return;
        }
        // Span markup is drawn by PointsNoticeView; a plain message is shown as it is.
        if (tip.contains("<span")) {
            PointsNoticeView noticeView = new PointsNoticeView(mContext);
            noticeView.setData(tip);
            // The toast gets the application context, while the notice view is built with the
            // caller's context.
            Toast toast = new Toast(mContext.getApplicationContext());
            toast.setView(noticeView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast.makeText(mContext.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * tip names a string resource (e.g. float_type_action); the notice is shown once per run.
     */
    public static void showNotice(Context mContext, String tip) {
        if (tipShown || !CheckUtil.isNotNull(mContext) || !CheckUtil.isValidString(tip)) {
            return;
        }
        // getIdentifier returns 0 when no resource matches. tipShown is set only on a match, so an
        // unknown key does not use up the single showing.
        int id = mContext.getResources().getIdentifier("points_" + tip, "string", mContext.getPackageName());
        if (id != 0) {
            tipShown = true;
            showTip(mContext, mContext.getString(id));
        }
    }
}
