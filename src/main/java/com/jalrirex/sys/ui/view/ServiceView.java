/*
 * Embeddable block view that shows the block's title above a four-column, non-scrolling grid of at
 * most eight menu entries. setData trims longer menu lists and puts a "全部" entry in the last cell;
 * tapping it opens the "/universal_sys/OneService" route with the full block. Tapping any other
 * entry navigates through JumpHelper, requests credit points and reports the click to MATool,
 * using moduleTitle as both page name and label prefix.
 */
package com.jalrirex.sys.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.points.api.PointsApi;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.sys.R;
import com.jalrirex.sys.adapter.ServiceGridAdapter;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 服务单栏目
 *
 */
public class ServiceView extends BaseFrameLayout {
    /**
     * The cap includes the "全部" entry, so at most seven real menus are shown when the list is
     * trimmed.
     */
    public final int maxShowCount = 8;  //最大显示个数
    private TextView titleView;
    private NoScrollGridView gridView;
    /**
     * Used as the MA page name and label prefix, and passed on as "mTitle" to the full-list page.
     */
    private String moduleTitle = "服务";

    public ServiceView(Context context) {
        super(context);
        init(context);
    }

    public ServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated with this view as its parent, so the title and grid live inside
        // this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_service, ServiceView.this);
        titleView = (TextView) view.findViewById(R.id.title);
        gridView = (NoScrollGridView) view.findViewById(R.id.grid_view);
        gridView.setNumColumns(4);
    }

    /**
     * 设置数据
     * @param moduleTitle MA上报模块标识
     */
    public void setData(Block block,String moduleTitle){
        // The field is stored before delegating because the click listener reads it at tap time.
        this.moduleTitle = moduleTitle;
        setData( block);
    }

    /**
     * 设置数据
     */
    public void setData(final Block block) {
       // The listener captures this list, so grid positions map to the trimmed list and not to
       // block.getMenus().
       final List<Block.MenusEntity> items = new ArrayList<>();
        if (CheckUtil.isNotNull(block)) {
            titleView.setText(block.getName());
            // If the block is null or has no menus, the grid keeps whatever adapter it had before;
            // a null block also leaves the title unchanged.
            if (CheckUtil.isValidList(block.getMenus())) {
                // With 8 menus, all 8 are shown. With 12 menus, indices 0 to 6 are shown and the
                // "全部" entry takes position 7, which gives 8 cells in total.
                if (block.getMenus().size() <= maxShowCount) {
                    items.addAll(block.getMenus());
                } else if (block.getMenus().size() > maxShowCount) {
                    for (int i = 0; i < maxShowCount; i++) {
                        if (i == maxShowCount - 1) {
                            // The placeholder entry is recognised later by its menu id, not by its
                            // position.
                            Block.MenusEntity last = new Block.MenusEntity();
                            last.setMenu_id("_MORE_ID");
                            last.setName("全部");
                            items.add(last);
                        } else {
                            items.add(block.getMenus().get(i));
                        }
                    }
                }

                gridView.setAdapter(new ServiceGridAdapter(context, items));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (TouchHelper.isFastClick()) {
                            return;
                        }

                        if ("_MORE_ID".equals(items.get(position).getMenu_id())) {
                            Bundle bundle = new Bundle();
                            // The whole untrimmed block is passed along, so the activity lists
                            // every menu.
                            bundle.putSerializable("block",block);
                            bundle.putSerializable("mTitle",moduleTitle);
                            ARouter.getInstance().build("/universal_sys/OneService").with(bundle).navigation();
                        } else {
                            // The menu's own name is used as the page name for the jump.
                            JumpHelper.jumpFromMenu(context, items.get(position), items.get(position).getName());
                            awardCredit();

                            BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
                            btnClickEventBean.setBtn_id(" ");
                            btnClickEventBean.setCurrent_page(context.getClass().getSimpleName());
                            btnClickEventBean.setLabel(moduleTitle + "_" + items.get(position).getName());
                            btnClickEventBean.setSegmentation("");
                            MATool.getInstance().sendBtnClick(context, moduleTitle, btnClickEventBean, 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * 自动获取积分
     */
    public void awardCredit(){
        // Credit is requested only for logged-in users; a message carrying the "#CREDIT#" marker
        // is shown with the marker stripped, and errors are ignored.
        if(!UserManager.isLoggedIn()){
            return;
        }
        PointsApi.getInstance().requestCredit(new JsonResultCallback<ObjResult>() {
            @Override
            public void onSuccess(ObjResult result) {
                if (CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isValidString(result.getMessage())
                        && result.getMessage().contains("#CREDIT#")) {
                    PointsTips.showTip(context,result.getMessage().replace("#CREDIT#", ""));
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }
}
