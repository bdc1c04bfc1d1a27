/*
 * Lists the user's messages in a pull-to-refresh RecyclerView with paging. It supports
 * mark-all-read, per-item mark-read and delete through a long-press popup, and opening a comment
 * detail or jump target on tap. The activity is the MsgContract view: user actions call the
 * MsgPresenterImpl created in loadData, and the presenter answers through the show and hide
 * callbacks. Those callbacks edit msgList in place and notify the adapter. page, isRefresh and
 * forceRefresh are shared by the refresh handler, the load-more listener and showMessages, which
 * replaces or appends depending on the flag set by the load that started last. loadData must
 * follow initViews, because it triggers the refresh layout that initViews sets up.
 */
package com.jalrirex.app.message.msgs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.message.R;
import com.jalrirex.app.message.commentdetail.CommentDetailActivity;
import com.jalrirex.app.message.msgs.model.bean.MsgBean;
import com.jalrirex.app.message.msgs.presenter.MsgPresenterImpl;
import com.jalrirex.app.message.widget.MsgActionPopup;
import com.jalrirex.app.message.widget.PopupPositionHelper;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
@Route(path = "/universal_message/Msgs")
public class MsgsActivity extends BaseActivity implements LoadingView.OnReloadListener, MsgContract.MsgView{
    LinearLayout noDataLayout;
    LoadingView loadingView;
    //弱提示对话框
    private NoTitleDialog confirmDialog;

    //presenter
    MsgContract.MsgPresenter presenter;
    //翻页数据下标(加载更多时候使用)
    private int page = 1;
    //是否强制刷新
    private boolean forceRefresh = false;
    //是否刷新状态
    private boolean isRefresh = false;

    private TextView headTitleText;
    private TextView headRightText;
    private DetailBottomView3 bottomView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    //消息数据集合
    private List<MsgBean> msgList;
    //layout管理
    private LinearLayoutManager layoutManager;
    /**
     * Wraps msgAdapter, and the RecyclerView is given this wrapper; data changes are still
     * announced through msgAdapter.
     */
    private com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF wrapperAdapter;
    //适配器
    private MsgAdapter msgAdapter;

    //跳转传入的消息ID,消息标题
    private String msgId="", msgTitle="";
    //点击的消息ID
    private String selectedMsgId = "";
    //消息操作集合界面
    private MsgActionPopup popupMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_act_msgs);

        //初始化界面
        this.pageName = "消息中心";
        // Starts from the intent extra, but when jumpModel has both a switch type and a switch
        // value, its first value replaces the extra.
        msgId = getIntent().getStringExtra("msg_id");
        if(CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            msgId = jumpModel.getFirstValue();
        }
        msgTitle = getIntent().getStringExtra("msg_title");

        //初始化界面
        initViews();
        //加载消息列表数据
        loadData();
    }

    public void initViews() {
        headTitleText = findViewById(R.id.headTitle);
        headRightText = findViewById(R.id.headRight);
        bottomView = findViewById(R.id.bottom_view);
        refreshLayout = findViewById(R.id.ptr_layout);
        recyclerView = findViewById(R.id.msg_recycler_view);
        noDataLayout = findViewById(R.id.no_data_layout);
        loadingView = findViewById(R.id.loading_view);

        //初始化加载刷新
        initRefreshLayout();

        //消息列表界面
        initRecyclerView();

        bottomView.setShareEnable(false);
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
                // Scrolls to the top, then starts a refresh whose handler resets page to 1 and
                // reloads.
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onMoreClick() {
            }
        });
        setTitle();
        setRightText();
        // Header taps are handled in onClick as mark-all-read, and loading-view retries are
        // handled in onReload.
        headRightText.setOnClickListener(this);
        loadingView.setOnClickReloadListener(this);
    }

    //加载数据
    public void loadData(){
        // Created before autoRefresh below, because the refresh handler calls presenter.loadMsgs.
        presenter = new MsgPresenterImpl(this);

        //默认加载第一页消息列表
        forceRefresh = true;
        // forceRefresh was just set to true, so this first load passes force=true; onRefreshBegin
        // clears the flag right after using it.
        refreshLayout.autoRefresh();

        //指定了消息ID，则加载该消息
        if(CheckUtil.isValidString(msgId)){
            // A message id from the intent is also requested on its own, alongside the first-page
            // load.
            presenter.loadMsgById(msgId);
        }
    }

    @Override
    public void onClick(View v) {
        //全部已读
        if (v.getId() == R.id.headRight) {
            // Joins the ids of unread loaded items with commas. For example, unread ids 5 and 9
            // give "5,9,", and the trailing comma is cut below to "5,9".
            StringBuffer buffer = new StringBuffer();
            for(MsgBean item : msgList){
                if(item.getIfreaded() == MsgBean.MSG_STATUS_UNREAD){
                    buffer.append(""+item.getId());
                    buffer.append(",");
                }
            }

            //拼接出数据
            if(buffer.toString().contains(",")){
                // Removes only the final separator and leaves the joined ids.
                String selectedIds = buffer.substring(0, buffer.length() - ",".length());
                //全部设置已读ID
                presenter.markAsRead(selectedIds);
            }else{
                // No unread item is present in the loaded list, so only a toast is shown and no
                // request is sent.
                AppUtil.showShortToast(context, getString(R.string.message_no_unread_msg_notice));
            }
        }
    }

    @Override
    public void setPresenter(MsgContract.MsgPresenter presenter) {
        // Replaces the presenter field, which loadData also assigns.
        this.presenter = presenter;
    }

    //MARK 标准方法
    /**设置标题
     */
    public void setTitle() {
        headTitleText.setText(pageName);
    }

    /**设置右边文字
     */
    public void setRightText(){
        headRightText.setText("全部已读");
    }

    /**标记已读是否可用
     */
    public void setMarkAllReadEnabled(boolean enable){
        //是否登录态
        if(UserManager.isLoggedIn()){
            // Logged-out users never see the action. Logged-in users always see it, colored by
            // whether unread items exist. The text stays tappable either way, and onClick checks
            // for unread items itself.
            headRightText.setVisibility(View.VISIBLE);
            //全部已读是否可用
            if(enable) {
                headRightText.setTextColor(getResources().getColor(R.color.app_config_assist_color));
            }else{
                headRightText.setTextColor(getResources().getColor(R.color.app_config_disable_color));
            }
        }else{
            headRightText.setVisibility(View.GONE);
        }
    }

    //MARK 状态方法
    /**显示刷新状态
     */
    @Override
    public void showRefreshing(){
        loadingView.showLoading();
    }

    /**显示加载成功
     */
    @Override
    public void showLoadSuccess(){
        loadingView.hideLoading();
    }

    /**显示加载失败
     */
    @Override
    public void showLoadError(){
        loadingView.showError();
    }

    /**隐藏加载中
     */
    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation; the guard makes the call do nothing before the
        // layout has been bound.
        if(CheckUtil.isNotNull(refreshLayout)) {
            refreshLayout.refreshComplete();
        }
    }

    /**显示加载中
     *
     * @param isLoadMore
     * @param str
     */
    @Override
    public void showLoading(boolean isLoadMore, String str) {
        if(CheckUtil.isNotNull(refreshLayout)) {
            // Ends the load-more footer with the given more-data flag and text, then recolors
            // mark-all-read from the current list.
            refreshLayout.loadMoreComplete(isLoadMore, str);
        }

        //是否全部已读可用状态
        setMarkAllReadEnabled(presenter.hasUnread(msgList));
    }

    /**显示空界面
     */
    @Override
    public void showEmpty(){
        // Shows the empty layout and turns load-more off; the next pull turns it back on in
        // onRefreshBegin.
        noDataLayout.setVisibility(View.VISIBLE);
        //没数据，不允许加载更多
        refreshLayout.setLoadMoreEnable(false);
        //全部已读不可用
        setMarkAllReadEnabled(false);
    }

    //MARK 数据显示
    /**显示消息列表
     */
    @Override
    public void showMessages(List<MsgBean> messages){
        noDataLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        //为刷新则清空集合
        if(isRefresh){
            // isRefresh is set by onRefreshBegin and cleared by loadMore. For example, with 20
            // items shown, a load-more page of 20 makes 40, while a pull clears the list and keeps
            // only the returned page.
            msgList.clear();
        }
        msgList.addAll(messages);

        //刷新显示数据
        msgAdapter.notifyDataSetChanged();
    }

    /**显示没有更多内容
     */
    @Override
    public void showNoMore() {
        // Closes the footer with the no-more-data text instead of offering further pages.
        refreshLayout.loadMoreComplete(false, getResources().getString(R.string.message_no_more_data));

        //是否全部已读可用状态
        setMarkAllReadEnabled(presenter.hasUnread(msgList));
    }

    //MARK loading状态方法
    /**显示loading
     */
    @Override
    public void showProgress(){
        this.showProgress2();
    }

    /**隐藏loading
     */
    @Override
    public void hideProgress(){
        this.hideProgress2();
    }

    /**显示错误信息
     *
     * @param error
     */
    @Override
    public void showToast(String error){
        if(CheckUtil.isValidString(error)) {
            AppUtil.showShortToast(context, error);
        }
    }

    /**显示已读成功
     *
     * @param msg
     * @param ids
     */
    @Override
    public void showReadSuccess(String msg, String ids){
        //加载提示toast
        if(CheckUtil.isValidString(msg)) {
            AppUtil.showShortToast(context, msg);
        }

        if(CheckUtil.isValidString(ids)){
            // ids arrives as comma-separated text like the one onClick builds. Each id is compared
            // as text with the item ids, so "5,9" marks items 5 and 9, and ids that are not loaded
            // are skipped.
            String[] idArrays = ids.split(",");
            //数据已读更新
            for(String id : idArrays){
                for(MsgBean item : msgList){
                    if(id.equals("" + item.getId())){
                        // The break stops at the first matching item, so only one entry per id is
                        // marked read.
                        item.setIfreaded(MsgBean.MSG_STATUS_READ);
                        break;
                    }
                }
            }
        }

        //刷新状态
        msgAdapter.notifyDataSetChanged();

        //更新全部已读view
        setMarkAllReadEnabled(presenter.hasUnread(msgList));
    }

    /**显示删除失败
     */
    @Override
    public void showDeleteFailure(String error){
        //加载提示toast
        if(CheckUtil.isValidString(error)) {
            AppUtil.showShortToast(context, error);
        }
    }

    /**显示删除成功
     */
    @Override
    public void showDeleteSuccess(String msg, String ids){
        //加载提示toast
        if(CheckUtil.isValidString(msg)) {
            AppUtil.showShortToast(context, msg);
        }

        //更新当前数据集合
        if(CheckUtil.isValidString(ids)){
            // Ids are matched as text against item ids. Afterwards, a list that still has items is
            // only redrawn, while an emptied list triggers autoRefresh to reload page 1.
            String[] idArrays = ids.split(",");
            //移除已删除的数据
            for(String id : idArrays){
                for(MsgBean item : msgList){
                    if(id.equals("" + item.getId())){
                        this.msgList.remove(item);
                        // Leaving the inner for-each right after remove means its iterator is
                        // never advanced over the changed list, which would otherwise throw a
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
        }

        //数据非空，则刷新界面
        if(CheckUtil.isValidList(msgList)){
            //刷新状态
            msgAdapter.notifyDataSetChanged();
        }else{
            //集合空，加载第一页数据
            refreshLayout.autoRefresh();
        }

        //更新全部已读view
        setMarkAllReadEnabled(presenter.hasUnread(msgList));
    }

    @Override
    public void startActivity(Class c, Bundle data) {
        // Opens the given activity class with the given extras through ActivityUtils.
        ActivityUtils.startActivity(context, c, data);
    }

    //MARK 加载重试
    @Override
    public void onReload() {
        // Shows the loading view and requests page 1 with force; unlike onRefreshBegin, it leaves
        // page and isRefresh as they were.
        showRefreshing();
        presenter.loadMsgs(true, 1);
    }

    /**初始化消息列表
     */
    private void initRecyclerView() {
        // This list object is shared with the adapter and never reassigned, so every callback
        // changes it in place and then notifies msgAdapter.
        msgList = new ArrayList<>();
        msgAdapter = new MsgAdapter(msgList, context);
        layoutManager = new LinearLayoutManager(context);
        wrapperAdapter = new com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF(msgAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
        // Listener of MsgAdapter's own click type: it marks an unread item read for a logged-in
        // user and follows the body's jump config when one exists.
        msgAdapter.setListener(new MsgAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MsgBean item, int position) {
                //点击之后这条消息就为已读
                if(UserManager.isLoggedIn() && item.getIfreaded() == MsgBean.MSG_STATUS_UNREAD) {
                    // The second argument is true for taps and false from the popup's mark-read
                    // action.
                    presenter.readMsg(""+item.getId(), true);
                }

                //按跳转配置跳转
                if(CheckUtil.isNotNull(item) && CheckUtil.isNotNull(item.getBody()) && CheckUtil.isNotNull(item.getBody().getJump())) {
                    JumpModel mJumpModel = item.getBody().getJump();
                    JumpHelper.jump(context, mJumpModel, false, "", "");
                }
            }
        });

        //消息列表的item点击处理
        msgAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is looked up in msgList by the position that the adapter reports.
                MsgBean item = msgList.get(position);
                //点击之后这条消息就为已读
                if(UserManager.isLoggedIn() && item.getIfreaded() == MsgBean.MSG_STATUS_UNREAD) {
                    presenter.readMsg(""+item.getId(), true);
                }

                //消息类型（0：系统，1：互动，2：活动）
                switch (item.getSystype()){
                    // The switch has only a default branch, so every systype takes the same path.
                    // A comment-type message with an appid and uitype_id opens
                    // CommentDetailActivity. Other messages follow the body's jump config if
                    // present, and otherwise nothing opens.
                    default:
                        if(MsgBean.MSG_JUMP_TYPE_COMMENT == item.getUitype()){
                            if(CheckUtil.isValidString(item.getAppid()) && CheckUtil.isNotNull(item.getBody()) && CheckUtil.isValidString(item.getBody().getUitype_id())){
                                //跳转评论详情页面
                                Bundle bundle = new Bundle();
                                // The whole message is passed as a Serializable extra under
                                // msg_bean.
                                bundle.putSerializable("msg_bean", item);
                                ActivityUtils.startActivity(context, CommentDetailActivity.class, bundle);
                            }else if(CheckUtil.isNotNull(item.getBody()) && CheckUtil.isNotNull(item.getBody().getJump())) {
                                //按跳转配置跳转
                                JumpModel mJumpModel = item.getBody().getJump();
                                JumpHelper.jump(context, mJumpModel, false, "", "");
                            }
                        }else if(CheckUtil.isNotNull(item.getBody()) && CheckUtil.isNotNull(item.getBody().getJump())) {
                            //按跳转配置跳转
                            JumpModel mJumpModel = item.getBody().getJump();
                            JumpHelper.jump(context, mJumpModel, false, "", "");
                        }
                        break;
                }
            }

            @Override
            public void onItemLongClick(View v, int pos) {
                //是否登录态
                if(UserManager.isLoggedIn()) {
                    // The popup opens only for logged-in users, positioned from the touch point
                    // that msgAdapter recorded.
                    showPopupMenu(msgAdapter.getTouchPoint(), v, pos);
                }
            }
        });
    }

    /**初始化刷新界面
     */
    private void initRefreshLayout(){
        refreshLayout.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts at page 1 and marks the next showMessages call as a
                // replace.
                page = 1;
                isRefresh = true;

                // forceRefresh is true only for the load started by loadData, so every later pull
                // loads without forcing.
                presenter.loadMsgs(forceRefresh, page);

                forceRefresh = false;

                // Restores load-more, which showEmpty turns off after an empty result.
                if (!refreshLayout.isLoadMoreEnable()) {
                    refreshLayout.setLoadMoreEnable(true);
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is incremented before the request, so after page 1 the first load-more asks
                // for page 2 and appends it.
                page ++;

                isRefresh = false;
                presenter.loadMsgs(false, page);
            }
        });
    }

    /** 显示操作集合界面
     * @param touchPoint
     * @param anchorView
     * @param selectItemIndex
     */
    private void showPopupMenu(int[] touchPoint, View anchorView, int selectItemIndex) {
        // A broadcast message (to_uid equal to MSG_TO_UID_ALL) that is already read could neither
        // be deleted nor marked, so no popup is shown for it.
        if(MsgBean.MSG_TO_UID_ALL == msgList.get(selectItemIndex).getTo_uid() && MsgBean.MSG_STATUS_READ == msgList.get(selectItemIndex).getIfreaded()) {
            return;
        }

        // The popup and its callback are built once and reused; the callback reads the item index
        // from popupMenu.getPosition, which setPosition updates before every show.
        if (!CheckUtil.isNotNull(popupMenu)) {
            popupMenu = new MsgActionPopup(context, new MsgActionPopup.ActionCallback() {
                @Override
                public void onActionSelected(int action) {
                    int index = popupMenu.getPosition();
                    switch (action) {
                        //标记为已读
                        case 0:
                            presenter.readMsg(""+msgList.get(index).getId(), false);
                            break;
                        //删除
                        case 1:
                            // The id is kept in a field because the confirm dialog is built once,
                            // and its positive button deletes whatever selectedMsgId holds when it
                            // is pressed.
                            selectedMsgId = ""+msgList.get(index).getId();
                            //显示弱提示对话框
                            showDeleteConfirmDialog();
                        default:
                            break;
                    }
                }
            });
        }
        popupMenu.setPosition(selectItemIndex);

        //to_uid为-1的消息不可删除
        if(MsgBean.MSG_TO_UID_ALL == msgList.get(selectItemIndex).getTo_uid()){
            // Delete is hidden for broadcast messages and mark-read is hidden for read ones, so
            // only applicable actions appear.
            popupMenu.setDeleteVisible(false);
        }else{
            popupMenu.setDeleteVisible(true);
        }

        //是否已读消息
        if(MsgBean.MSG_STATUS_READ == msgList.get(selectItemIndex).getIfreaded()){
            popupMenu.setReadVisible(false);
        }else {
            popupMenu.setReadVisible(true);
        }

        //计算显示popup位置
        int[] location = PopupPositionHelper.computePopupLocation(context,  touchPoint, anchorView, popupMenu.getActionView());
        // PopupPositionHelper computes the coordinates from the touch point, the anchor row and
        // the popup's own view.
        popupMenu.showAtLocation(anchorView, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    /** 显示删除弱提示对话框
     */
    private void showDeleteConfirmDialog() {
        // The dialog is built on first use and reused; asking again while it is already showing
        // does nothing.
        if (confirmDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);
            builder.setMessage(context.getResources().getString(R.string.message_msg_is_confirm_delete));
            builder.setPositiveButton("确认", getResources().getColorStateList(R.color.app_config_assist_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses first, then deletes selectedMsgId; the outcome returns through
                    // showDeleteSuccess or showDeleteFailure.
                    dialog.dismiss();

                    //删除消息
                    presenter.deleteMsg(selectedMsgId);
                }
            });
            builder.setNegativeButton("取消", getResources().getColorStateList(R.color.app_config_disable_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDialog = builder.create(true);
            confirmDialog.show();
        } else {
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }
}
