/*
 * Inflates an update prompt layout into itself and fills it from an AppUpdateInfor: a version
 * title, the package size in megabytes, and one text row per description line. Each constructor
 * stores the context and runs init, which inflates the layout and looks up the child views.
 * bindData can therefore be called any time after construction, and again to show new data.
 */
package com.jalrirex.app.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.R;
import com.jalrirex.app.common.model.AppUpdateInfor;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.evnoto.util.CheckUtil;

import java.text.DecimalFormat;

/**
 * @desc 版本更新提示界面
 */
public class UpdateNoticeView extends BaseFrameLayout  {
    /**
     * Kept for inflating the layout and for creating the description rows in bindData.
     */
    private Context context;

    private ViewGroup rootView;
    //版本更新图片
    private ImageView updateImg ;
    //版本更新标题
    private TextView versionText ;
    //安装包大小
    private TextView sizeText ;
    //版本更新描述布局
    private LinearLayout descLayout ;

    public UpdateNoticeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UpdateNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public UpdateNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        initViews();
    }

    private void initViews(){
        // Inflating with this as root attaches the layout to this view and returns this, so
        // rootView is the view itself.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.common_view_update_notice, this);

        updateImg = (ImageView)rootView.findViewById(R.id.update_img);
        versionText = (TextView)rootView.findViewById(R.id.version_txt);
        sizeText = (TextView)rootView.findViewById(R.id.size_txt);
        descLayout = (LinearLayout)rootView.findViewById(R.id.update_desc_layout);
    }

    /**
     * @desc 绑定数据
     * @param infor
     */
    public void bindData(AppUpdateInfor infor){
        // A null infor leaves every child view as it was.
        if(CheckUtil.isNotNull(infor)){
            //设置标题内容
            versionText.setText("新版本：V"+infor.getVersion());

            // Size is treated as bytes and shown in megabytes with two decimals, e.g. 5242880 →
            // "5.00M" and 524288 → "0.50M".
            DecimalFormat df = new DecimalFormat("0.00");
            String sizeStr = df.format(infor.getSize()/1024f/1024f);

            sizeText.setText("大小："+sizeStr+"M");

            // If the description is not a valid string, the rows from an earlier call stay in
            // place.
            if(CheckUtil.isValidString(infor.getDescription())){
                // Each line of the description becomes one row, replacing the rows of an earlier call.
                descLayout.removeAllViews();
                String[] desces = infor.getDescription().split("\\n");
                // getDimension already gives pixels, truncated here; the same value serves as the
                // extra line spacing and as the top and bottom padding of each row.
                int sp = (int) getResources().getDimension(R.dimen.dp5);
                for (String des:desces){
                    TextView tv = new TextView(context);
                    tv.setTextColor(getResources().getColor(R.color.common_color_333333));
                    // Pixel units are used because the size comes from a dimension resource that
                    // is already converted to pixels.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_12));
                    tv.setLineSpacing(sp, 1.0f);
                    tv.setPadding(0,sp,0,sp);
                    tv.setText(des);
                    descLayout.addView(tv);
                }
            }
        }
    }

}
