/*
 * Full-screen popup that lists shoot types as a two-level tree. The root list shows the given
 * types, and tapping one with children swaps the same ListView to a second adapter holding those
 * children. Tapping a type without children reports it through TypeSelectListener, and the popup
 * stays open. A footer row with back and cancel controls restores the root list or closes the
 * popup. Constructing the popup dims the host Activity window to 0.6 alpha, and the dismiss
 * listener sets it back to full opacity.
 */
package com.jalrirex.shot.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.readilyshoot.adpter.ReadliyTypeSelctAdapter;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 选择类型 popwindow（拍摄参与）
 */
public class TypeSelectPopup  extends PopupWindow implements android.view.View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * 类型选择监听
     */
    private TypeSelectListener listener;


    private TextView titleText;
    private View contentView;

    // 返回按钮
    private ImageView backButton;

    //取消按钮
    private TextView cancelButton;

    // 列表父布局
    private View listLayout;

    // 列表
    private ListView typeList;
    /**
     * rootAdapter keeps the top-level types for the life of the popup. subAdapter is refilled each
     * time a type with children is opened, so it only ever holds one set of children.
     */
    private ReadliyTypeSelctAdapter rootAdapter;
    private ReadliyTypeSelctAdapter subAdapter;

    // 底部视图
    private final View footerView;

    public TypeSelectPopup(final Activity context
            , List<ReadilyShootTypeBean> types, TypeSelectListener l) {
        super(context);
        this.listener = l;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 背景布局
        contentView = inflater.inflate(R.layout.ssp_type_select_popwindow, null);

        typeList = (ListView) contentView.findViewById(R.id.lv_popup_list);
        listLayout = contentView.findViewById(R.id.layout_list);
        titleText = (TextView) contentView.findViewById(R.id.top);

        ViewGroup.LayoutParams layoutParams = listLayout.getLayoutParams();
        // The list panel is three quarters of the screen width. For example, a 1080 px screen
        // gives 1080*3/4 = 810 px, since the multiplication runs before the integer division.
        layoutParams.width = ScreenUtils2.getScreenWidth(context) * 3 / 4;

        rootAdapter = new ReadliyTypeSelctAdapter(context);
        subAdapter = new ReadliyTypeSelctAdapter(context);
        rootAdapter.addTypes(types);
        typeList.setAdapter(rootAdapter);
        typeList.setOnItemClickListener(this);

        // 添加底部布局
        footerView = LayoutInflater.from(context).inflate(R.layout.ssp_type_select_popwindow_bottom, null);
        backButton = (ImageView) footerView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        cancelButton = (TextView) footerView.findViewById(R.id.tv_cancel2);
        cancelButton.setOnClickListener(this);

        // The footer belongs to the ListView itself, so it stays below whichever adapter is set
        // later and scrolls with the items.
        typeList.addFooterView(footerView);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);

        // The Activity dims as soon as the popup is built, and the dismiss listener is its only
        // restore. So each constructed popup should be shown and later dismissed.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets alpha to 1 on every dismissal path: cancel, the back key, or a direct
                // dismiss() call.
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        // A title that CheckUtil.isValidString rejects leaves the current title text in place.
        if (CheckUtil.isValidString(title)) {
            titleText.setText(title);
        }
    }

    /**
     * 类型选择回调
     */
    public interface TypeSelectListener {
        /**
         * Called only for types without a valid child list. The popup stays open afterwards unless
         * the listener dismisses it.
         */
        void onTypeChosen(ReadilyShootTypeBean type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() is the ListView's header/footer wrapper, so positions already count
        // the footer. The footer row's item is null, and the check below is meant to stop there.
        ReadilyShootTypeBean type = (ReadilyShootTypeBean) parent.getAdapter().getItem(position);
        if (!CheckUtil.isNotNull(type)) return;

        // 无子标签则直接选中
        if (CheckUtil.isValidList(type.getChildren())) {
            // A type with a valid child list replaces the shown list with its children and reveals
            // the back button. Only types without children reach the listener.
            subAdapter.setTypes(type.getChildren());
            typeList.setAdapter(subAdapter);

            backButton.setVisibility(View.VISIBLE);
        }
        else {
            if (listener != null) listener.onTypeChosen(type);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            // Back always returns to the root adapter, even after nested levels, and hides itself
            // again.
            typeList.setAdapter(rootAdapter);
            typeList.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else if (id == R.id.tv_cancel || id == R.id.tv_cancel2) {
            // Dismissing also runs the listener that restores the Activity's alpha.
            dismiss();
        }
    }
}
