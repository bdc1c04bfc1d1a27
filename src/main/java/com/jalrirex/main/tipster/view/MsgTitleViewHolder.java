/*
 * Puts the title of a ContentStruct item into the row's single text view. Null items and other
 * types are ignored.
 */
package com.jalrirex.main.tipster.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

public class MsgTitleViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    TextView titleText;

    public MsgTitleViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        titleText = (TextView) itemView.findViewById(R.id.item_msg_title_tv);
    }

    public void bind(BaseBean item) {
        if (!CheckUtil.isNotNull(item)) {
            return;
        }
        if (item instanceof ContentStruct) {
            ContentStruct mTemp = (ContentStruct) item;
            titleText.setText(mTemp.getTitle());
        }
    }
}
