/*
 * Shows a support (like) button above a row of overlapping circular avatars and a count text.
 * setData chooses the count string, then refreshAvatars rebuilds the avatars and narrows their
 * spacing when they would not fit beside the text. Button clicks are forwarded to the registered
 * SupportBtnClickListener, and setSupport swaps the button's two images between selected and
 * normal. The one-argument setData reuses the count left by the last two-argument call.
 */
package com.jalrirex.main.tipster.act.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrirex.app.common.model.tipster.model.TipsterDetail;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 爆料详情点赞列表
 */
public class TipsterSupportView extends BaseFrameLayout {
    private Context context;

    private View rootView;

    private ImageView supportTopImg;

    private ImageView supportBtnImg;

    private RelativeLayout userImgLayout;

    private TextView countText;

    //头像尺寸等
    private int avatarSize;
    /**
     * Horizontal gap between avatars when there is room. Together with avatarSize it gives the
     * full step between avatar left edges.
     */
    private int avatarSpacing;

    /**
     * Set only by the two-argument setData and formatted into the count text. The one-argument
     * setData reuses the last value, which is null if no count was ever set.
     */
    private String supportCount;

    private SupportBtnClickListener listener;

    public TipsterSupportView(Context context) {
        super(context);
        init(context);
    }

    public TipsterSupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TipsterSupportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        bindViews(context);
        loadDimens();
    }

    private void bindViews(Context context){
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.main_tipster_view_support_layout,this);

        supportTopImg = (ImageView) rootView.findViewById(R.id.support_btn_top_img);

        supportBtnImg = (ImageView) rootView.findViewById(R.id.support_btn_img);
        countText = (TextView) rootView.findViewById(R.id.support_count_tv);
        userImgLayout = (RelativeLayout) rootView.findViewById(R.id.support_user_img_layout);

        supportBtnImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are dropped while no listener is registered.
                if(CheckUtil.isNotNull(listener)){
                    listener.onSupportBtnClick(view);
                }
            }
        });
    }

    private void loadDimens(){
        avatarSize = (int) context.getResources().getDimension(R.dimen.dp34);
        avatarSpacing = (int) context.getResources().getDimension(R.dimen.dp8);
    }

    public void setData(List<TipsterDetail.ZanListBean> list, String count){
        // The count comes from the given string if it is valid, else from the list size, else "0".
        // For example, a null count with 5 avatars gives "5".
        if(CheckUtil.isValidString(count)){
            supportCount = count;
        } else if(CheckUtil.isValidList(list)){
            supportCount = list.size() + "";
        } else {
            supportCount = "0";
        }

        //直接使用传入的数量
        if(CheckUtil.isValidString(count)){
            supportCount = count;
        }

        refreshAvatars(list);
    }

    public void setData(List<TipsterDetail.ZanListBean> list) {
        refreshAvatars(list);
    }

    private void refreshAvatars(List<TipsterDetail.ZanListBean> list){
        // With no avatars, the avatar row is hidden and a fixed "nobody yet" text replaces the
        // count text.
        if(!CheckUtil.isValidList(list)){
            userImgLayout.setVisibility(GONE);

            countText.setText("暂时没人帮顶");

            return;
        }

        userImgLayout.setVisibility(VISIBLE);

        countText.setText(context.getResources().getString(R.string.main_tipster_support_count_notice,supportCount));

        int imgSpace = avatarSize + avatarSpacing;

        userImgLayout.removeAllViews();

        final int count = list.size();
        // The text is measured after its new value is set, so the width used below matches the
        // displayed count.
        int textWidth = measureViewWidth(countText);

        //计算文本宽度和头像布局的剩余可用宽度进行比较
        int remainWidth = (int) (ScreenUtils2.getScreenWidth(context) - getResources().getDimension(R.dimen.dp140) - textWidth);

        int space = imgSpace;

        // Spacing shrinks only when the avatars overflow. Take the sizes as 34 and 8 pixels, so
        // the step is 42. Five avatars need 42*4+34 = 202. If remainWidth is 150, space becomes
        // (150-34)/4 = 29, and the avatars overlap.
        if(count > 1 && remainWidth < imgSpace * (count - 1) + avatarSize){
            space = (remainWidth - avatarSize) / (count - 1);
        }

        for (int i = 0;i < count;i++){
            TipsterDetail.ZanListBean bean = list.get(i);

            CircleImageView imageView = new CircleImageView(context);
            // Each new avatar is inserted at index 0, so later list items are drawn first. The
            // first list item, at leftMargin 0, ends up drawn on top of the ones to its right.
            userImgLayout.addView(imageView,0);
            imageView.setBorderColor(context.getResources().getColor(R.color.base_color_FFFFFF));
            imageView.setBorderWidth((int) context.getResources().getDimension(R.dimen.dp1));

            if(CheckUtil.isValidString(bean.getAvatar())){
                // A failure while starting the Glide load is caught, and the placeholder image is
                // shown instead.
                try{
                    Glide.with(context)
                            .load(bean.getAvatar())
                            .centerCrop()
                            .placeholder(R.drawable.app_config_placeholder_img_user_136x136)
                            .error(R.drawable.app_config_placeholder_img_user_136x136)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imageView);
                }catch(Exception e){
                    e.printStackTrace();
                    imageView.setImageResource(R.drawable.app_config_placeholder_img_user_136x136);
                }
            }else{
                imageView.setImageResource(R.drawable.app_config_placeholder_img_user_136x136);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(avatarSize,avatarSize);
            // Avatar i sits i steps from the left. With space 29, the left edges fall at 0, 29, 58
            // and so on.
            params.leftMargin = i * space;

            imageView.setLayoutParams(params);
        }
    }

    private int measureViewWidth(View view){
        // Measure specs of 0 are UNSPECIFIED, so the width is the text's natural width with no
        // parent limit.
        view.measure(0,0);

        int width = view.getMeasuredWidth();
        view.getMeasuredHeight();
        return width;
    }

    /**
     * Callback for taps on the support button. It receives the tapped view.
     */
    public interface SupportBtnClickListener{
        public void onSupportBtnClick(View view);
    }

    public void setOnSupportBtnClickListener(SupportBtnClickListener listener){
        this.listener = listener;
    }

    /**
     * true selects the highlighted drawables for both the button and its top image; false restores
     * the normal ones.
     */
    public void setSupport(boolean isTrue) {
        if(isTrue){
            supportBtnImg.setImageResource(R.drawable.main_tipster_icon_support_rec_selected);
            supportTopImg.setImageResource(R.drawable.main_tipster_icon_support_tri_selected);
        }else{
            supportBtnImg.setImageResource(R.drawable.main_tipster_icon_support_rec_normal);
            supportTopImg.setImageResource(R.drawable.main_tipster_icon_support_tri_normal);
        }
    }
}
