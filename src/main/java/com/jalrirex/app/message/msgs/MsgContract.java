/*
 * Pairs the message list screen with its presenter. The presenter starts loads, reads, deletes and
 * single-message lookups, and reports each outcome back through the view's show and hide calls.
 */
package com.jalrirex.app.message.msgs;

import android.os.Bundle;

import com.jalrirex.app.message.msgs.model.bean.MsgBean;

import java.util.List;

/**
 * 消息列表的协议
 */
public class MsgContract {

    /**
     * 消息列表的view
     */
    public interface MsgView {
        /**
         * The presenter calls this from its constructor to register itself with the view.
         */
        void setPresenter(MsgPresenter presenter);

        /**
         * 开启activity
         */
        void startActivity(Class activityClass, Bundle bundle);

        /**
         * 展示消息
         */
        void showMessages(List<MsgBean> messages);

        /**
         * Used by the presenter when the first page comes back without messages.
         */
        void showEmpty();

        /**
         * Used when the last page is reached, or when a later page comes back empty.
         */
        void showNoMore();

        /**
         * Used only when loading the first page fails.
         */
        void showLoadError();

        /**
         * 显示进度
         */
        void showProgress();

        /**
         * Pairs with showProgress around foreground reads and around deletes.
         */
        void hideProgress();

        void showRefreshing();

        /**
         * 显示加载提示
         */
        void showLoading(boolean visible, String tips);

        /**
         * 隐藏提示内容
         */
        void hideLoading();



        /**
         * 显示删除成功
         */
        void showDeleteSuccess(String msg, String msgid);

        /**
         * 展示删除失败
         */
        void showDeleteFailure(String msg);

        /**
         * 加载成功
         */
        void showLoadSuccess();

        /**
         * 展示已读成功状态
         */
        void showReadSuccess(String msg, String msgId);

        /**
         * 展示自定义Toast
         */
        void showToast(String msg);

    }

    /**
     * 消息列表的presenter
     */
    public interface MsgPresenter {
        /**
         * 加载消息列表
         */
        void loadMsgs(boolean refreshing, int page);

        /**
         * 标记为已读消息
         * @param background 是否在后台读，后台读时不显示进度和提示
         */
        void readMsg(String msgId, boolean background);

        /**
         * 删除数据
         */
        void deleteMsg(String msgIds);

        /**
         * 标记为已读
         */
        void markAsRead(String msgIds);

        /**
         * 判断消息列表是否有未读消息
         */
        boolean hasUnread(List<MsgBean> list);

        /**
         * 通过ID加载消息
         */
        void loadMsgById(String msgId);
    }
}
