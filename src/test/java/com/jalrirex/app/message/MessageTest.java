/*
 * Drives the comment and message screens end to end against the backend that Backend and Hosts
 * connect to. The post, like and unread helpers call the APIs as the current user and block in
 * Backend.waitFor until a callback fills an AtomicReference. Each test switches users with
 * Accounts.login, so one user's reply or like arrives as a notice for the other. It then opens
 * screens by ARouter path and lays the RecyclerView out by hand, so that rows can be found by
 * position. setUp reapplies Hosts and logs out before every test.
 */
package com.jalrirex.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.Accounts;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.model.ZanStruct;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.UserManager;

import com.jalrirex.app.message.msgs.model.async.MsgsController;
import com.jalrirex.app.message.msgs.model.bean.MsgCountBean;
import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        // Logging out means no test inherits a session; each test that posts logs in itself first.
        Hosts.apply();
        UserManager.logout();
    }

    /**
     * Posts a comment on content conId as the logged-in user and returns the new comment's id.
     * reply is the id of the comment being answered, or empty for a top-level comment; for
     * example, post("6", "" + mine, ...) answers the comment that post("6", "", ...) created.
     */
    private int post(String conId, String reply, String text) throws Exception {
        // The callback fills this reference, and its null value means no response has arrived yet;
        // the test thread polls it in waitFor.
        final AtomicReference<SingleResult<Integer>> r = new AtomicReference<>();
        CommentApi.getInstance().postCommentWithKey("10", conId, "content", reply, text, null, "", "1", "local-comment-key",
                new JsonResultCallback<SingleResult<Integer>>() {
                    @Override
                    public void onSuccess(SingleResult<Integer> response) {
                        r.set(response);
                    }
                });
        // Only onSuccess is overridden, so the wait ends only once a success response has been
        // delivered.
        Backend.waitFor(() -> r.get() != null);
        // A non-zero code fails the test here, before getData is read.
        assertEquals(0, r.get().getCode());
        return r.get().getData();
    }

    /**
     * Sends a like for commentId on content conId. It waits for the response but does not check
     * its code.
     */
    private void like(String conId, int commentId) throws Exception {
        final AtomicReference<SingleResult<ZanStruct>> r = new AtomicReference<>();
        CommentApi.getInstance().praiseComment("like", "10", conId, "" + commentId, "local-comment-key",
                new JsonResultCallback<SingleResult<ZanStruct>>() {
                    @Override
                    public void onSuccess(SingleResult<ZanStruct> response) {
                        r.set(response);
                    }
                });
        Backend.waitFor(() -> r.get() != null);
    }

    /**
     * Reads the current user's unread-notice count through MsgsController; getNewnum is the figure
     * that the tests compare before and after.
     */
    private int unread() throws Exception {
        final AtomicReference<SingleResult<MsgCountBean>> r = new AtomicReference<>();
        MsgsController.getInstance().loadMsgCount(new JsonResultCallback<SingleResult<MsgCountBean>>() {
            @Override
            public void onSuccess(SingleResult<MsgCountBean> response) {
                r.set(response);
            }
        });
        Backend.waitFor(() -> r.get() != null);
        return r.get().getData().getNewnum();
    }

    /** Rows of the list's own adapter (the pull-to-refresh wrapper adds a load-more footer). */
    private static int items(RecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        // Unwrapping leaves the footer out of the count, so a list with one comment reports 1
        // rather than 2.
        if (a instanceof com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF) {
            a = ((com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF) a).getAdapter();
        }
        return a.getItemCount();
    }

    @Test
    public void myCommentsOpenTheCommentDetailWithItsReply() throws Exception {
        Accounts.login(Accounts.USERS[0]);
        int mine = post("6", "", "我的评论");
        Accounts.login(Accounts.USERS[1]);
        post("6", "" + mine, "回复你的评论");
        Accounts.login(Accounts.USERS[0]);

        android.app.Activity screen = Hosts.open(ARouter.getInstance().build("/universal_comment/MyComment"));
        RecyclerView rows = screen.findViewById(R.id.my_comment_recycler_view);
        Backend.waitFor(() -> items(rows) >= 1);
        // Child views exist only after measure and layout; without these calls findViewByPosition
        // would find no view for position 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View first = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("我的评论", ((TextView) first.findViewById(R.id.my_comment_content_txt)).getText().toString());
        first.performClick();

        // Robolectric records the activity that the click started instead of launching it, so the
        // test takes the Intent and starts it through Hosts.start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalrirex.app.message.commentdetail.CommentDetailActivity", next.getComponent().getClassName());
        android.app.Activity detail = Hosts.start(next);
        RecyclerView list = detail.findViewById(R.id.msg_recycler_view);
        // header (the comment and its content), the title, one reply
        Backend.waitFor(() -> items(list) == 3);
        list.measure(0, 0);
        // The taller layout leaves room for all three rows, so position 2 has a view.
        list.layout(0, 0, 1000, 3000);
        View header = list.getLayoutManager().findViewByPosition(0);
        assertEquals("我的评论", ((TextView) header.findViewById(R.id.text_comment_txt)).getText().toString());
        // Position 2 is the reply, after the header at 0 and the title at 1.
        View reply = list.getLayoutManager().findViewByPosition(2);
        assertEquals("回复你的评论", ((TextView) reply.findViewById(R.id.text_comment_txt)).getText().toString());
    }

    @Test
    public void repliesAndLikesBecomeMessagesThatCanBeReadDeletedAndAllRead() throws Exception {
        Accounts.login(Accounts.USERS[0]);
        int mine = post("7", "", "等消息");
        // The baseline is taken before user 1 acts, because notices left by earlier tests may
        // still be unread.
        int notices = unread();
        Accounts.login(Accounts.USERS[1]);
        post("7", "" + mine, "来回复");
        like("7", mine);
        Accounts.login(Accounts.USERS[0]);
        // One reply plus one like: for example, a baseline of 3 must become 5.
        assertEquals(notices + 2, unread());

        android.app.Activity screen = Hosts.open(ARouter.getInstance().build("/universal_message/Msgs"));
        RecyclerView rows = screen.findViewById(R.id.msg_recycler_view);
        Backend.waitFor(() -> items(rows) >= 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        TextView newest = rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_msg_content_txt);
        // The list shows the newest first, so position 0 is the like, which was sent after the
        // reply. The assertion message shows the actual text.
        assertTrue(newest.getText().toString(), newest.getText().toString().contains("赞了你的评论"));

        // long-press the newest → read
        rows.getLayoutManager().findViewByPosition(0).performLongClick();
        // The read button is looked up through Hosts.windowView rather than screen.findViewById.
        Hosts.<View>windowView(screen, R.id.read_btn_txt).performClick();
        // Reading one notice lowers the count by one, for example from notices + 2 to notices + 1.
        Backend.waitFor(() -> unreadNow() == notices + 1);

        // long-press the next → delete
        int before = items(rows);
        // before was counted first, so the wait below expects exactly one row fewer than before
        // the delete.
        rows.getLayoutManager().findViewByPosition(1).performLongClick();
        Hosts.<View>windowView(screen, R.id.delete_btn_txt).performClick();
        // Deleting asks for confirmation in a dialog, and the positive button confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Backend.waitFor(() -> items(rows) == before - 1);

        // mark all read
        screen.findViewById(R.id.headRight).performClick();
        // Marking all as read must bring the count to 0, including notices left by earlier tests.
        Backend.waitFor(() -> unreadNow() == 0);
    }

    @Test
    public void aNoticeByIdOpensAsOneMessage() throws Exception {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("msg_id", "1");
        Hosts.open(ARouter.getInstance().build("/universal_message/Msgs").with(extras));
        final AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity takes one recorded start per call, so the polling skips other
        // activities until it finds MsgDetailActivity.
        Backend.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().endsWith("MsgDetailActivity")) {
                next.set(i);
            }
            return next.get() != null;
        });
        android.app.Activity one = Hosts.start(next.get());
        // The notice with id 1 comes from the backend's data and is a system notice.
        assertEquals("系统消息", ((TextView) one.findViewById(R.id.msg_type_txt)).getText().toString());
        assertTrue(((TextView) one.findViewById(R.id.msg_content_txt)).getText().toString().startsWith("欢迎使用"));
    }

    /**
     * Lets unread be used inside a waitFor condition by rethrowing any checked exception as a
     * RuntimeException.
     */
    private int unreadNow() {
        try {
            return unread();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
