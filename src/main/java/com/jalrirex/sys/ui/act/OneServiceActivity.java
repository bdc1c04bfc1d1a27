/*
 * Shows a service block's menus as a four-column grid, using either a Block passed in the intent
 * or one loaded by id from the server. initContent picks the source in a fixed order: the
 * serialized "block" extra, then the "blockId" extra, then the jump model's first value; if none
 * is present it shows a toast and finishes. A tap on a menu normally opens that menu's target and
 * requests credit points. When "forResult" is set, a tap instead returns the item's name and code
 * to the caller and closes the screen. The error view's reload button retries the server fetch
 * with the stored blockId.
 */
package com.jalrirex.sys.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.BlockDetailList;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.points.api.PointsApi;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.sys.R;
import com.jalrirex.sys.adapter.ZhengwuGridAdapter;
import com.jalrirex.sys.api.BlockApi;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import java.util.List;

import okhttp3.Call;

/**
 * 服务单栏目的Activity
 */
@Route(path = "/universal_sys/OneService")
public class OneServiceActivity extends BaseActivity implements LoadingView.OnReloadListener{
    
    private GridView gridView;
    private LoadingView loadingView;
    private HeaderView headerView;
    private DetailBottomView3 footView;
    
    /**
     * Set only when the block arrives serialized in the intent; on the remote path it stays null
     * and the fetched menus are bound directly by bindMenuList.
     */
    private Block block;
    /**
     * Id used by fetchBlock and by reload retries; on the local-block path it stays null, so
     * fetchBlock sends no request there.
     */
    private String blockId;
    /**
     * The click listeners read this field when a tap happens, so assigning it at the end of
     * initContent still applies to listeners bound earlier in the same call.
     */
    private boolean forResult = false;
    /**
     * Prefix of the analytics label, which is built as "<pageTitle>_<menu name>"; replaced by the
     * "mTitle" extra when that extra is non-empty.
     */
    private String pageTitle = "服务";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_one_service);
        initContent();
    }

    private void initContent(){
        // The inherited context field must be set before views and adapters are created, because
        // they all receive it.
        context = this;
        initViews();
        
        // The sources are checked in priority order, so a serialized block wins even when a
        // blockId is also supplied.
        if(CheckUtil.isNotNull(getIntent().getSerializableExtra("block"))){
            block = (Block) getIntent().getSerializableExtra("block");
            loadingView.hideLoading();
            showLocalBlock();
        }else if(CheckUtil.isValidString(getIntent().getStringExtra("blockId"))){
            blockId = getIntent().getStringExtra("blockId");
            loadingView.showLoading();
            fetchBlock();
        }else if(CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())){
            blockId = jumpModel.getFirstValue();
            loadingView.showLoading();
            fetchBlock();
        }else{
            AppUtil.showLongToast(context, "数据不存在");
            finish();
        }

        if(CheckUtil.isValidString(getIntent().getStringExtra("mTitle"))){
            pageTitle = getIntent().getStringExtra("mTitle");
        }

        forResult = getIntent().getBooleanExtra("forResult", false);
    }

    public void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        
        gridView = (GridView) findViewById(R.id.topView);
        // The menus are laid out in four columns.
        gridView.setNumColumns(4);

        headerView = (HeaderView) findViewById(R.id.header_view);
        headerView.setBackgroundColor(getResources().getColor(R.color.base_color_FFFFFF));

        footView = (DetailBottomView3) findViewById(R.id.foot_view);
        // Share and refresh are disabled, so only back is handled; the empty callbacks exist only
        // to satisfy the listener interface.
        footView.setShareEnable(false);
        footView.setRefreshEnable(false);
        footView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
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

    public void showLocalBlock(){
        if(CheckUtil.isNotNull(block)){
            // pageName is passed to JumpHelper as the source page and to MATool as the page name
            // when a menu is tapped.
            pageName = block.getName();
            headerView.setTitle(block.getName());
        }
        bindBlockMenus();
    }

    /**
     * Does nothing when blockId is empty. On success the response must have code 0, non-null data,
     * a non-empty name and a non-empty menu list; anything else shows the error view, so a block
     * with no menus is treated as a failure.
     */
    public void fetchBlock(){
        if(CheckUtil.isValidString(blockId)){
            BlockApi.getInstance().loadBlockDetail(blockId,new JsonResultCallback<SingleResult<BlockDetailList>>() {
                @Override
                public void onError(Call call, Exception e) {
                    // The error view offers a reload button, which leads to onReload.
                    loadingView.showError();
                }

                @Override
                public void onSuccess(SingleResult<BlockDetailList> result) {
                    loadingView.hideLoading();
                    if(CheckUtil.isNotNull(result) && result.getCode() == 0
                            && CheckUtil.isNotNull(result.getData()) && CheckUtil.isValidString(result.getData().getName())
                            && CheckUtil.isValidList(result.getData().getMenus())){
                        pageName=result.getData().getName();
                        headerView.setTitle(result.getData().getName());
                        bindMenuList(result.getData().getMenus());
                    }else{
                        loadingView.showError();
                    }
                }
            });
        }
    }
    
    /**
     * 加载本地栏目的菜单
     */
    private void bindBlockMenus() {
        if (CheckUtil.isNotNull(block)) {
            gridView.setAdapter(new ZhengwuGridAdapter(context, block.getMenus()));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // isFastClick drops repeated taps that arrive in quick succession.
                    if(TouchHelper.isFastClick()){
                        return;
                    }
                    Block.MenusEntity item = (Block.MenusEntity)parent.getAdapter().getItem(position);
                    // On the result path, if the item or its type data is missing, the screen
                    // closes without calling setResult, so the caller gets the default result.
                    if (forResult) {
                        if(CheckUtil.isNotNull(item) && CheckUtil.isNotNull(item.getType_data())){
                            Intent intent = new Intent();
                            intent.putExtra("name",item.getName());
                            intent.putExtra("code",item.getType_data().getCode());
                            setResult(RESULT_OK, intent);
                        }
                        OneServiceActivity.this.finish();
                    } else {
                        JumpHelper.jumpFromMenu(context, (Block.MenusEntity) parent.getAdapter().getItem(position),pageName);
                        awardCreditPoints();
                    }

                    // The click event is reported on both the result path and the navigation path.
                    BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
                    btnClickEventBean.setBtn_id(" ");
                    btnClickEventBean.setCurrent_page(context.getClass().getSimpleName());
                    btnClickEventBean.setLabel(pageTitle + "_" + item.getName());
                    btnClickEventBean.setSegmentation("");
                    MATool.getInstance().sendBtnClick(context, pageName, btnClickEventBean, 1);

                }
            });
        }
    }

    /**
     * 绑定栏目菜单数据
     */
    private void bindMenuList(List<Block.MenusEntity> menus){
        // Uses the same click handling as bindBlockMenus, except that no analytics click event is
        // sent.
        if(CheckUtil.isValidList(menus)){
            gridView.setAdapter(new ZhengwuGridAdapter(context, menus));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(TouchHelper.isFastClick()){
                        return;
                    }
                    Block.MenusEntity item = (Block.MenusEntity)parent.getAdapter().getItem(position);
                    if (forResult) {
                        if(CheckUtil.isNotNull(item) && CheckUtil.isNotNull(item.getType_data())){
                            Intent intent = new Intent();
                            intent.putExtra("name",item.getName());
                            intent.putExtra("code",item.getType_data().getCode());
                            setResult(RESULT_OK, intent);
                        }
                        OneServiceActivity.this.finish();
                    }else{
                        JumpHelper.jumpFromMenu(context, (Block.MenusEntity) parent.getAdapter().getItem(position),pageName);
                        awardCreditPoints();
                    }
                }
            });
        }
    }

    /**
     * 自动获取积分
     */
    public void awardCreditPoints(){
        // Credit is requested only for logged-in users, and request errors are ignored.
        if(!UserManager.isLoggedIn()){
            return;
        }
        PointsApi.getInstance().requestCredit(new JsonResultCallback<ObjResult>() {
            @Override
            public void onSuccess(ObjResult result) {
                // Only messages that contain the "#CREDIT#" marker are shown, with the marker
                // removed; for example "+5#CREDIT#" is displayed as "+5".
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

    @Override
    public void onClick(View v) {
       
    }

    @Override
    public void onReload() {
        loadingView.showLoading();
        fetchBlock();
    }
}
