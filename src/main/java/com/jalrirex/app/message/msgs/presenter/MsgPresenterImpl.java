/*
 * Carries out the message screen's requests by calling the shared MsgsController and turning each
 * asynchronous result into view calls. loadMsgs uses the page number and the server's pagebar to
 * choose between messages, empty, no-more and error states. readMsg has a background mode that
 * hides progress and toasts, and loadMsgById uses it to mark an unread message as read before
 * choosing where to navigate. All view calls happen inside the callbacks, after the network reply,
 * so their order follows the order in which replies arrive.
 */
package com.jalrirex.app.message.msgs.presenter;

import android.content.Context;
import android.os.Bundle;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.message.commentdetail.CommentDetailActivity;
import com.jalrirex.app.message.msgdetail.MsgDetailActivity;
import com.jalrirex.app.message.msgs.MsgContract;
import com.jalrirex.app.message.msgs.model.async.MsgsController;
import com.jalrirex.app.message.msgs.model.bean.MsgBean;
import com.jalrirex.app.message.msgs.model.bean.MsgListData;
import com.evnoto.util.CheckUtil;

import java.util.List;

import okhttp3.Call;

public class MsgPresenterImpl implements MsgContract.MsgPresenter {

    /**
     * 消息列表的view
     */
    MsgContract.MsgView view;

    /**
     * Registers itself with the view during construction, so the view must be able to accept
     * setPresenter before this object is fully in use.
     */
    public MsgPresenterImpl(MsgContract.MsgView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadMsgs(boolean refreshing, final int page) {

        // A plain load skips the refresh indicator; the result is handled the same way in both
        // cases.
        if(refreshing) {
            view.showRefreshing();
        }

        MsgsController controller = MsgsController.getInstance();
        controller.loadMsgs(page, new JsonResultCallback<SingleResult<MsgListData>>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Only a first-page failure shows the error state; a failure on a later page only
                // resets the loading indicator, so messages already shown stay.
                view.hideLoading();
                view.showLoading(true, "");
                if(page == 1) {
                    view.showLoadError();
                }
            }

            @Override
            public void onSuccess(SingleResult<MsgListData> result) {

                // showLoadSuccess is called for any successful reply, even one whose list turns
                // out to be empty.
                view.showLoadSuccess();
                view.hideLoading();
                view.showLoading(true, "");
                if(CheckUtil.isNotNull(result) && CheckUtil.isNotNull(result.getData()) && CheckUtil.isValidList(result.getData().getData())) {
                    view.showMessages(result.getData().getData());

                    Pagebar pagebar = result.getData().getPagebar();
                    try {
                    // The current page reaching the page count ends paging: page 3 of 3 calls
                    // showNoMore, while page 2 of 3 shows the loading indicator again for the next
                    // page.
                    if(pagebar.getNowpage() >= pagebar.getPages()) {
                        view.showNoMore();
                    } else {
                        view.showLoading(true, "");
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty result means "nothing at all" on page 1 and "end of list" on any
                    // later page.
                    if(page == 1) {
                        view.showEmpty();
                    } else {
                        view.showNoMore();
                    }
                }
            }
        });
    }

    /**
     * Marks a message as read. With background true, no progress or toast is shown and only a
     * confirmed success reaches the view.
     */
    @Override
    public void readMsg(final String msgId, final boolean background) {

        if(!background) {
            view.showProgress();
        }

        MsgsController controller = MsgsController.getInstance();
        controller.readMsg(msgId, new JsonResultCallback<SingleResult<Boolean>>() {
            @Override
            public void onFailure(Call call, Exception e) {
                if(!background) {
                    view.hideProgress();
                    view.showToast("");
                }
            }

            @Override
            public void onSuccess(SingleResult<Boolean> result) {

                if(!background) {
                    view.hideProgress();
                    // Success needs both code 0 and data equal to TRUE; code 0 with any other data
                    // shows the server message as a toast instead.
                    if(CheckUtil.isNotNull(result) && result.getCode() == 0) {
                        if(Boolean.TRUE.equals(result.getData())) {
                            view.showReadSuccess(result.getMessage(), msgId);
                        } else {
                            view.showToast(result.getMessage());
                        }
                    } else {
                        // A non-zero code shows the server message when there is one, otherwise an
                        // empty toast.
                        if(CheckUtil.isNotNull(result) && CheckUtil.isValidString(result.getMessage())) {
                            view.showToast(result.getMessage());
                        } else {
                            view.showToast("");
                        }
                    }
                } else {
                    if(CheckUtil.isNotNull(result) && result.getCode() == 0) {
                        if(Boolean.TRUE.equals(result.getData())) {
                            // A background success passes an empty message, so the view can update
                            // the row without announcing anything.
                            view.showReadSuccess("", msgId);
                        }
                    }
                }

            }
        });
    }

    /**
     * Shows progress, then always hides it in either callback before reporting the outcome.
     */
    @Override
    public void deleteMsg(final String msgIds) {
        view.showProgress();
        MsgsController controller = MsgsController.getInstance();
        controller.deleteMsg(msgIds, new JsonResultCallback<SingleResult<Boolean>>() {
            @Override
            public void onFailure(Call call, Exception e) {
                view.hideProgress();
                view.showDeleteFailure("");
            }

            @Override
            public void onSuccess(SingleResult<Boolean> result) {
                view.hideProgress();
                if(CheckUtil.isNotNull(result) && result.getCode() == 0) {
                    if(Boolean.TRUE.equals(result.getData())) {
                        // The same msgIds string passed in is handed back, so the view can tell
                        // which entries the success refers to.
                        view.showDeleteSuccess(result.getMessage(), msgIds);
                    } else {
                        view.showDeleteFailure(result.getMessage());
                    }
                } else {
                    view.showDeleteFailure("");
                }
            }
        });
    }

    /**
     * Same as a foreground readMsg, with progress and toasts.
     */
    @Override
    public void markAsRead(String msgIds) {
        this.readMsg(msgIds, false);
    }

    /**
     * Returns true at the first unread bean: for [read, unread, read] the loop stops at the second
     * item. A null or empty list is false.
     */
    @Override
    public boolean hasUnread(List<MsgBean> list) {

        if(!CheckUtil.isValidList(list)) {
            return false;
        }

        boolean flag = false;

        for (MsgBean bean : list) {
            if(bean.getIfreaded() == MsgBean.MSG_STATUS_UNREAD) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * An invalid id is ignored. Otherwise only the first message returned is used: it is marked
     * read in the background if needed, and then the screen opens the matching destination.
     */
    @Override
    public void loadMsgById(String msgId) {
        if(!CheckUtil.isValidString(msgId)) return;
        MsgsController controller = MsgsController.getInstance();
        controller.loadMsgByID(msgId, new JsonResultCallback<SingleResult<MsgListData>>() {
            // A failed lookup is ignored silently; nothing is shown to the user.
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(SingleResult<MsgListData> result) {
                if(CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isNotNull(result.getData()) && CheckUtil.isValidList(result.getData().getData())) {
                    MsgBean bean = result.getData().getData().get(0);

                    // The background read is started first; the navigation below does not wait for
                    // its result.
                    if(UserManager.isLoggedIn()) {
                        if(bean.getIfreaded() == MsgBean.MSG_STATUS_UNREAD) {
                            readMsg("" + bean.getId(), true);
                        }
                    }

                    //处理跳转
                    if(MsgBean.MSG_JUMP_TYPE_COMMENT == bean.getUitype()) {
                        //跳转到评论详情
                        if(CheckUtil.isValidString(bean.getAppid()) && CheckUtil.isNotNull(bean.getBody()) && CheckUtil.isValidString(bean.getBody().getUitype_id())) {
                            // The comment detail screen is opened only when the bean has an appid
                            // and the body has a uitype_id; the bean goes along under the key
                            // "msg_bean".
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("msg_bean", bean);
                            view.startActivity(CommentDetailActivity.class, bundle);
                        } else {
                            if(CheckUtil.isNotNull(bean.getBody()) && CheckUtil.isNotNull(bean.getBody().getJump())) {
                                JumpModel jump = bean.getBody().getJump();
                                // Casting the view to Context requires that the view
                                // implementation be a Context; any other implementation throws
                                // ClassCastException here.
                                JumpHelper.jump((Context)view, jump, false, "", "");
                            }
                        }
                    } else {
                        // For non-comment messages, a body jump takes priority; only a message
                        // without one opens the generic detail screen with the bean attached.
                        if(CheckUtil.isNotNull(bean.getBody()) && CheckUtil.isNotNull(bean.getBody().getJump())) {
                            JumpModel jump = bean.getBody().getJump();
                            JumpHelper.jump((Context)view, jump, false, "", "");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("msg_bean", bean);
                            view.startActivity(MsgDetailActivity.class, bundle);
                        }
                    }
                }
            }
        });
    }
}
