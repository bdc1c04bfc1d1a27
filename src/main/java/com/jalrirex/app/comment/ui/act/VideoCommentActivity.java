/*
 * Full-screen comment page: onCreate reads the content ids from the Intent extras and hands them
 * to a CommentListView, whose close button finishes the page and whose edit button opens a
 * CommentPopup. The popup is built once, shares the list's adapter, and when a comment is sent it
 * sets RESULT_OK and refreshes the list. onActivityResult routes returning results by request
 * code, and onDestroy stops comment voice playback.
 */
package com.jalrirex.app.comment.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.comment.ui.view.CommentListView;
import com.jalrirex.app.common.ui.base.BaseActivity;

/**
 * 一条内容的评论页（JumpHelper.openVideoComment）：全部评论，写评论、回复、点赞；
 * 发过评论后以 RESULT_OK 返回，打开它的页面据此刷新评论数。
 */
@Route(path = "/universal_comment/Video5Comment")
public class VideoCommentActivity extends BaseActivity {

    private CommentListView commentListView;
    private CommentPopup commentPopup;
    private String catId;
    private String conId;
    private String commentKey;
    private String module;
    private String allowAudioComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Extra keys are case-sensitive, so a caller must use catID and conID exactly.
        catId = intent.getStringExtra("catID");
        conId = intent.getStringExtra("conID");
        commentKey = intent.getStringExtra("commentKey");
        module = intent.getStringExtra("module");
        allowAudioComment = intent.getStringExtra("allowAudioComment");
        commentListView = new CommentListView(this);
        setContentView(commentListView);
        commentListView.setOnCloseBtnClickListener(new CommentListView.OnCloseListener() {
            @Override
            public void onClose(View view) {
                finish();
            }
        });
        commentListView.setOnEditCommentBtnClickListener(new CommentListView.OnEditCommentListener() {
            @Override
            public void onEditComment(View view) {
                showCommentPopup();
            }
        });
        commentListView.setContent(module, commentKey, catId, conId, allowAudioComment);
    }

    private void showCommentPopup() {
        // Built on first use and reused for later openings, with prepareShow(true) run before each
        // show.
        if (commentPopup == null) {
            commentPopup = new CommentPopup(this, catId, conId, module, commentKey, "", allowAudioComment, "1",
                    commentListView.getCommentManager().getAdapter());
            commentPopup.setCommentSentListener(new CommentPopup.CommentSentListener() {
                @Override
                public void onCommentSent() {
                    // RESULT_OK is set as soon as one comment is sent, so the caller sees it even
                    // if the user leaves without posting again.
                    setResult(RESULT_OK);
                    commentListView.getCommentManager().refresh();
                }
            });
        }
        commentPopup.prepareShow(true);
        commentPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 22 acts only while the popup is still showing; otherwise the result falls
        // through and nothing happens.
        if (requestCode == 22 && commentPopup != null && commentPopup.isShowing()) {
            // 登录回来，接着发出刚才写的评论
            commentPopup.sendComment();
        } else if (requestCode == 21) {
            commentListView.getCommentManager().refresh();
        } else if (requestCode == 102 && data != null && commentPopup != null) {
            commentPopup.uploadImage(data.getStringExtra("video_path"));
        }
    }

    @Override
    protected void onDestroy() {
        // Voice playback is stopped before super.onDestroy, so no comment audio outlives the page.
        commentListView.getCommentManager().getAdapter().stopAudio();
        super.onDestroy();
    }
}
