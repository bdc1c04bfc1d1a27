/*
 * Shows a summary row for a ClassifyBean: it hides the top image and builds one line from the
 * total count and today's count, with each number and its trailing "条" coloured. Items that are
 * not ClassifyBean leave the row unchanged.
 */
package com.jalrirex.main.tipster.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.tipster.model.ClassifyBean;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

public class ClassifyViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private ClassifyBean classifyBean;

    private ImageView topImage;
    private LinearLayout msgLayout;
    private TextView msgText;

    public ClassifyViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        topImage = (ImageView) itemView.findViewById(R.id.item_tipster_top_img);
        msgText = (TextView) itemView.findViewById(R.id.item_tipster_msg_tv);
        msgLayout = (LinearLayout) itemView.findViewById(R.id.item_tipster_msg_layout);
    }

    /**
     * Returns early when CheckUtil.isNotNull rejects the item. Both parts of the line are
     * optional, and the message layout is shown only if at least one of them produced text.
     */
    public void bind(BaseBean item) {
        if (!CheckUtil.isNotNull(item)) {
            return;
        }

        if (item instanceof ClassifyBean) {
            classifyBean 	= (ClassifyBean) item;

            topImage.setVisibility(View.GONE);

            SpannableStringBuilder spannedString = new SpannableStringBuilder();
            int msgIndexStart = -1;
            int msgIndexEnd = -1;
            int todayIndexStart = -1;
            int todayIndexEnd = -1;
            if (CheckUtil.isValidString(classifyBean.getCount())) {
                spannedString.append("共计报料");
                msgIndexStart = spannedString.toString().length();
                // The span starts right after the "共计报料" prefix, and the +1 takes in the "条" that
                // follows the number. For count "12": start 4, end 4+2+1=7, which covers "12条".
                msgIndexEnd = msgIndexStart + classifyBean.getCount().length() + 1;
                spannedString.append(classifyBean.getCount());
                spannedString.append("条");
            }

            if (CheckUtil.isValidString(classifyBean.getToday())) {
                // The "，" separator is added only when the count part already wrote text. For
                // count "12" and today "3", the today span runs from 12 to 14 and covers "3条".
                if (CheckUtil.isValidString(spannedString.toString())) {
                    spannedString.append("，");
                }
                spannedString.append("今日新增");
                todayIndexStart = spannedString.toString().length();
                todayIndexEnd = todayIndexStart + classifyBean.getToday().length() + 1;
                spannedString.append(classifyBean.getToday());
                spannedString.append("条");
            }

            ForegroundColorSpan msgColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.common_color_F96D00));
            // A second span object is needed because setSpan on a span already attached to the
            // builder would move it instead of adding a second range.
            ForegroundColorSpan todayColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.common_color_F96D00));
            if (-1 != msgIndexStart) {
                spannedString.setSpan(msgColorSpan, msgIndexStart, msgIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (-1 != todayIndexStart) {
                spannedString.setSpan(todayColorSpan, todayIndexStart, todayIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (spannedString.length() > 0) {
                msgLayout.setVisibility(View.VISIBLE);
                msgText.setText(spannedString);
            } else {
                msgLayout.setVisibility(View.GONE);
                // The empty text is still set so that a recycled holder does not keep an earlier
                // item's message.
                msgText.setText(spannedString);
            }
        }
    }
}
