/*
 * Shows a single message that is passed in the launching intent under "msg_bean". The screen has a
 * type icon and label, a relative publish time, the body text, and an optional content view with
 * an image and tips that opens the message's jump target when tapped. onCreate reads the bean,
 * initViews finds the views and configures the header and bottom bar, and bindData then fills
 * them. bindData depends on initViews having run first, because it writes into the views found
 * there. Nothing is loaded from the network here; everything shown comes from the passed bean.
 */
package com.jalrirex.app.message.msgdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.message.R;
import com.jalrirex.app.message.msgs.model.bean.MsgBean;
import com.jalrirex.app.message.widget.ContentView;
import com.evnoto.util.CheckUtil;

/**
 * 消息详情
 */
@Route(path = "/universal_message/MsgDetail")
public class MsgDetailActivity extends BaseActivity {
    TextView headTitleView;
    TextView headRightView;
    DetailBottomView3 bottomView;

    ImageView msgTypeImage;
    TextView msgTypeText;
    TextView msgPublishTimeText;
    TextView msgContentText;
    ContentView contentView;
    //消息实例
    private MsgBean msgBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_act_msg_detail);

        //获取消息实例
        msgBean = (MsgBean) getIntent().getSerializableExtra("msg_bean");

        //初始化界面
        this.pageName = "消息详情";
        // Has to come before bindData, which writes into the views found here.
        initViews();

        //加载消息详情数据
        bindData();
    }

    public void initViews() {
        headTitleView = findViewById(R.id.headTitle);
        headRightView = findViewById(R.id.headRight);
        bottomView = findViewById(R.id.bottom_view);

        msgTypeImage = findViewById(R.id.msg_type_img);
        msgTypeText = findViewById(R.id.msg_type_txt);
        msgPublishTimeText = findViewById(R.id.msg_publish_time_txt);
        msgContentText = findViewById(R.id.msg_content_txt);

        //自定义内容view
        contentView = findViewById(R.id.content_view);

        setTitle();
        setRightText();
        initBottomView();

        // The activity itself is the listener, and onClick filters by the content view's id.
        contentView.setOnClickListener(this);
    }

    /**
     * 绑定消息数据
     */
    public void bindData(){
        // With no message there is nothing to bind, so the method returns before touching any
        // view.
        if(!CheckUtil.isNotNull(msgBean)){
            return;
        }

        //消息类型（0：系统，1：互动，2：活动）
        switch (msgBean.getSystype()){
            // Each known systype gets its own icon and label. Any other value, for example 7,
            // reaches the default branch and shows the generic icon with the other-messages label.
            case MsgBean.MSG_TYPE_SYS:
                ImageLoader2.getInstance().loadResourceImageSimple(context, msgTypeImage, R.drawable.message_icon_msg_type_sys, R.drawable.app_config_placeholder_img_320x320);
                msgTypeText.setText("系统消息");
                break;
            case MsgBean.MSG_TYPE_INTERACTION:
                ImageLoader2.getInstance().loadResourceImageSimple(context, msgTypeImage, R.drawable.message_icon_msg_type_interaction, R.drawable.app_config_placeholder_img_320x320);
                msgTypeText.setText("互动消息");
                break;
            case MsgBean.MSG_TYPE_ACTION:
                ImageLoader2.getInstance().loadResourceImageSimple(context, msgTypeImage, R.drawable.message_icon_msg_type_action, R.drawable.app_config_placeholder_img_320x320);
                msgTypeText.setText("活动消息");
                break;
            default:
                ImageLoader2.getInstance().loadResourceImageSimple(context, msgTypeImage, R.drawable.message_icon_msg_type_other, R.drawable.app_config_placeholder_img_320x320);
                msgTypeText.setText("其他消息");
                break;
        }

        // The send time string is parsed with the pattern yyyy-MM-dd HH:mm:ss, and DateUtil then
        // formats it relative to now.
        msgPublishTimeText.setText(DateUtil.formatRelativeTime(DateUtil.parseDate(msgBean.getSend_time(), "yyyy-MM-dd HH:mm:ss")));

        msgContentText.setText(msgBean.getBody().getMessage());

        //有内容view，则显示
        String imgUrl = "";
        // Only the first image in the list is used; a missing or empty list leaves imgUrl as the
        // empty string.
        if(CheckUtil.isValidList(msgBean.getBody().getImg())){
            imgUrl = msgBean.getBody().getImg().get(0);
        }
        // The content view appears when either an image or tips text exists, so tips alone still
        // show it with an empty image URL. With neither, it is set to GONE and takes no space.
        if(CheckUtil.isValidString(imgUrl) || CheckUtil.isValidString(msgBean.getBody().getTips())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setData(imgUrl, msgBean.getBody().getTips());
        }else{
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        //按跳转配置跳转
        if(view.getId() == R.id.content_view && CheckUtil.isNotNull(msgBean.getBody()) && CheckUtil.isNotNull(msgBean.getBody().getJump())) {
            // Reached only for taps on the content view whose message body carries a jump config;
            // JumpHelper opens the target that this model describes.
            JumpModel mJumpModel = msgBean.getBody().getJump();
            JumpHelper.jump(context, mJumpModel, false, "", "");
        }
    }

    /**设置标题
     */
    public void setTitle() {
        headTitleView.setText(pageName);
    }

    /**设置右边文字
     */
    public void setRightText(){
        // The right header text is emptied; this page offers no header action.
        headRightView.setText("");
    }

    /**
     * 底部view
     */
    public void initBottomView(){
        // Share and refresh are turned off; of the four callbacks only back does anything, and it
        // closes the activity.
        bottomView.setShareEnable(false);
        bottomView.setRefreshEnable(false);

        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onShareClick() {
            }

            @Override
            public void onRefreshClick() {
            }

            @Override
            public void onMoreClick() {
            }
        });
    }

}
