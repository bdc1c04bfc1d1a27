/*
 * Shows a report's processing steps as inflated rows, starting from the last entry of the list,
 * with a toggle row that switches between showing only that entry and showing all of them.
 * setListData stores the list and rebuilds the rows. The toggle's click handler flips the expanded
 * flag, swaps its text and icon, and rebuilds through the same refreshProcessList. processList and
 * expanded are the state both paths share. When the list holds a single entry, the toggle is
 * hidden.
 */
package com.jalrirex.main.tipster.act.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.model.tipster.model.TipsterDetail;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 爆料处理状态条
 */
public class TipsterProcessView extends BaseFrameLayout{
    private Context context;

    private View rootView;

    private LinearLayout processLayout;

    private LinearLayout showProcessLayout;

    private TextView openProcessText;

    private ImageView openProcessImg;

    //处理状态列表
    private List<TipsterDetail.ProcessBean> processList;

    //展开全部状态
    private boolean expanded = false;

    public TipsterProcessView(Context context) {
        super(context);
        init(context);
    }

    public TipsterProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TipsterProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        // Passing this as the root attaches the inflated layout to this view, and the returned
        // rootView is this view itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.main_tipster_view_process_layout,this);

        bindViews();

    }

    private void bindViews(){
        processLayout = (LinearLayout) rootView.findViewById(R.id.process_layout);

        showProcessLayout = (LinearLayout) rootView.findViewById(R.id.show_process_layout);
        openProcessText = (TextView) rootView.findViewById(R.id.open_process_tv);
        openProcessImg = (ImageView) rootView.findViewById(R.id.open_process_img);

        //点击展开或收起
        showProcessLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips expanded. Text and icon are set for the new state: collapsed
                // offers "see more", and expanded offers "back to current".
                if(expanded){
                    expanded = !expanded;

                    openProcessText.setText("点击查看更多处理状态");
                    openProcessImg.setImageResource(R.drawable.main_tipster_icon_open);
                }else{
                    expanded = !expanded;

                    openProcessText.setText("回到当前状态");
                    openProcessImg.setImageResource(R.drawable.main_tipster_icon_close);
                }

                refreshProcessList();
            }
        });
    }

    /**
     * 设置处理状态列表数据
     */
    public void setListData(List<TipsterDetail.ProcessBean> list){
        // An empty or null list is ignored, so rows from an earlier call stay on screen.
        if(!CheckUtil.isValidList(list)) return;

        processList = list;

        refreshProcessList();
    }

    private void refreshProcessList(){
        if(!CheckUtil.isValidList(processList)) return;

        final int count = processList.size();
        if(count == 1){
            showProcessLayout.setVisibility(GONE);
        }else{
            showProcessLayout.setVisibility(VISIBLE);
        }

        // Rows are rebuilt from scratch on every refresh. Without clearing, a toggle would append
        // duplicates.
        processLayout.removeAllViews();

        // The loop walks from the last entry to the first, so the last list entry always becomes
        // the top row. With 3 entries it adds index 2, then 1, then 0.
        for(int i = count -1;i >= 0;i--){
            TipsterDetail.ProcessBean bean = processList.get(i);

            View view = LayoutInflater.from(context).inflate(R.layout.main_tipster_item_process_item_layout,null);
            TextView timeText = (TextView) view.findViewById(R.id.item_tipster_process_time_tv);
            ImageView finishImg = (ImageView) view.findViewById(R.id.item_tipster_process_finish_img);
            TextView statusText = (TextView) view.findViewById(R.id.item_tipster_process_tv);

            // Only the last list entry (the first row) gets the title color and the finish icon.
            // Earlier entries use the assist color.
            if(i == count - 1){
                statusText.setTextColor(context.getResources().getColor(R.color.app_config_text_title_color));
                finishImg.setVisibility(VISIBLE);
            }else{
                statusText.setTextColor(context.getResources().getColor(R.color.app_config_text_assist_color));
                finishImg.setVisibility(GONE);
            }
            timeText.setText(bean.getDate());
            statusText.setText(bean.getText());

            processLayout.addView(view);

            // When collapsed, the loop stops after the first row. With 3 entries, only index 2
            // shows; when expanded, indexes 2, 1 and 0 show.
            if(!expanded){
                break;
            }
        }
    }
}
