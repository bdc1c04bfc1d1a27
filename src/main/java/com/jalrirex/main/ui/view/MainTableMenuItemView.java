/*
 * One tab of a bottom menu bar, made of an icon, an optional label and a notice dot. bind fills it
 * from a menu entry and records its position. setViewSelect later recolours the label and swaps
 * between the entry's normal and selected icons, both loaded from local file paths that FileUtil
 * builds under a fixed folder. setNoticeVisible toggles the dot independently of selection.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.main.R;
import com.evnoto.util.FileUtil;

public class MainTableMenuItemView extends BaseFrameLayout {
    public TextView textView;
    public ImageView imageView;
    public int position;
    public Block.MenusEntity menusEntity;
    private Context context = null;
    private boolean noticeShown = false;
    private View noticeView;
    /**
     * Only this constructor inflates the layout and finds textView, imageView and noticeView; the
     * attribute constructors leave them null, so bind and setViewSelect need an instance made
     * here.
     */
    public MainTableMenuItemView(Context context) {
        super(context);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.gridview_item_main, this);
        textView = (TextView) root.findViewById(R.id.gridview_text);
        imageView = (ImageView) root.findViewById(R.id.gridview_img);
        noticeView = root.findViewById(R.id.message_notice_view);
    }


    public MainTableMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTableMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * position is stored so the parent's click handler can find this item's entry and child index.
     */
    public void bind(Block.MenusEntity data, boolean selected, int position) {
        this.menusEntity = data;
        this.position = position;
        // An empty name hides the label so only the icon shows.
        if (TextUtils.isEmpty(data.getName())) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(data.getName());
        }

        String file_cacheUrl = "file://"+ FileUtil.buildFilePath(data.getIcon(), "/rmt_dujiangyan/imge/");
        String file_cacheUrlSelect = "file://"+ FileUtil.buildFilePath(data.getIcon_selected(),"/rmt_dujiangyan/imge/");
        if (selected) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.app_config_theme_color));
            ImageLoader2.getInstance().loadImage(context,imageView,file_cacheUrlSelect, R.color.transparent);
        }else {
            ImageLoader2.getInstance().loadImage(context,imageView,file_cacheUrl, R.color.transparent);
            textView.setTextColor(ContextCompat.getColor(context, R.color.app_config_disable_color));
        }
    }

    /**
     * Requires bind first because it reads menusEntity; unlike bind, it sets the name even when
     * empty and leaves label visibility unchanged.
     */
    public void setViewSelect(boolean select){

        textView.setText(menusEntity.getName());

        String file_cacheUrl = "file://"+ FileUtil.buildFilePath(menusEntity.getIcon(), "/rmt_dujiangyan/imge/");
        String file_cacheUrlSelect = "file://"+ FileUtil.buildFilePath(menusEntity.getIcon_selected(),"/rmt_dujiangyan/imge/");

        if (select) {
            //选中位置着色
            textView.setTextColor(ContextCompat.getColor(context, R.color.app_config_theme_color));//设置字体颜色
            ImageLoader2.getInstance().loadImage(context,imageView,file_cacheUrlSelect, R.color.transparent);
        }else {
            //非选中位置图片处理
            ImageLoader2.getInstance().loadImage(context,imageView,file_cacheUrl, R.color.transparent);
            textView.setTextColor(ContextCompat.getColor(context, R.color.app_config_disable_color));//设置字体颜色
        }


    }


    /**
     * 设置底部是否存在新消息
     *
     * @param noticeVisible 消息
     */
    public void setNoticeVisible(boolean noticeVisible) {
        // The flag is kept in step with the dot's visibility; hidden means GONE, so it takes no
        // space.
        noticeShown = noticeVisible;
        noticeView.setVisibility(noticeShown ? VISIBLE : GONE);
    }
}
