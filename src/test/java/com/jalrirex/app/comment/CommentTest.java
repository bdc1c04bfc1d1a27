/*
 * Tests the video comment page end to end against the backend replacement. Each test opens the
 * page through its ARouter path with a category and content id, and acts through the page's views
 * and its input window. Users are signed in through Accounts, or the test stays logged out on
 * purpose. Every server round trip is awaited with Backend.waitFor on the comment adapter's count
 * or on a dialog. Rows are read from a list that is measured and laid out by hand. setUp leaves
 * each test logged out on a connected Wi-Fi network.
 */
package com.jalrirex.app.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.model.ZanStruct;
import com.jalrirex.app.comment.ui.act.VideoCommentActivity;
import com.jalrirex.app.comment.ui.act.VideoCommentRecorderActivity;
import com.jalrirex.app.comment.ui.view.FloorView;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.UserManager;

import com.jalrirex.share.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * Set by open, which every test calls before it touches the page or the list.
     */
    private VideoCommentActivity page;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
        // Every test starts logged out, and the tests that post sign in themselves.
        UserManager.logout();
        // A connected Wi-Fi network with its type name, as on a device.
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because newInstance takes no name argument.
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** The comment page of one content, as JumpHelper.openVideoComment opens it. */
    private void open(String catId, String conId) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("catID", catId);
        extras.putString("conID", conId);
        extras.putString("commentKey", "local-comment-key");
        extras.putString("module", "content");
        extras.putString("allowAudioComment", "1");
        // The commentKey given here must match the key that the direct praiseComment and
        // postCommentWithKey calls below send.
        page = Hosts.open(ARouter.getInstance().build("/universal_comment/Video5Comment").with(extras));
        list = page.findViewById(R.id.comment_list_view);
    }

    /** A callback that keeps the server's answer. */
    private static JsonResultCallback<SingleResult<String>> keep(final AtomicReference<SingleResult<String>> answer) {
        return new JsonResultCallback<SingleResult<String>>() {
            @Override
            public void onSuccess(SingleResult<String> response) {
                answer.set(response);
            }
        };
    }

    /** The comment rows' adapter (the list wraps it once load-more adds its footer). */
    private com.jalrirex.app.comment.adapter.CommentAdapter comments() {
        android.widget.ListAdapter a = list.getAdapter();
        return (com.jalrirex.app.comment.adapter.CommentAdapter) (a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** The visible comment row at this position. */
    private View row(int position) {
        // The list may never have been laid out under Robolectric. Forcing at least 1080×5000 and
        // laying it out creates the child rows that getChildAt reads.
        int w = Math.max(list.getWidth(), 1080);
        int h = Math.max(list.getHeight(), 5000);
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, w, h);
        // Only CommentView children are matched, so header and footer views are never returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof com.jalrirex.app.message.widget.CommentView
                    && list.getPositionForView(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        // A position with no laid-out row fails the test instead of returning null.
        throw new AssertionError("no row " + position);
    }

    private void write(String text) {
        // The edit box and the send button are found through Hosts.windowView, not in the page's
        // content view.
        EditText edit = Hosts.windowView(page, R.id.v_b_edittext);
        edit.setText(text);
        Hosts.<View>windowView(page, R.id.send).performClick();
    }

    @Test
    public void postReplyAndLikeOnce() throws Exception {
        // A renamed account (修改用户名) is named by its new username, as the my page shows it.
        String name = "评论者_" + Accounts.loginNew().getUserid();
        final AtomicReference<SingleResult<String>> renamed = new AtomicReference<>();
        // The new username is encrypted together with the password. The wait needs code 0, so a
        // refused rename times out instead of going on with the old name.
        com.jalrirex.app.user.account.UserApi.getInstance().updateUsername(UserManager.getAuthToken(),
                com.jalrirex.app.common.crypto.CryptoUtil.encrypt(new String[]{name, Accounts.PASSWORD}), keep(renamed));
        Backend.waitFor(() -> renamed.get() != null && renamed.get().getCode() == 0);
        open("10", "2");
        // Clicked before write, which looks up the edit box and the send button.
        page.findViewById(R.id.edit_comment_btn).performClick();
        write("口袋公园很好");
        // The count rises only once the server has accepted the post and the list has reloaded.
        Backend.waitFor(() -> comments().getCount() == 1);
        assertEquals("口袋公园很好", ((TextView) row(0).findViewById(R.id.text_comment_txt)).getText().toString());
        assertEquals(name, ((TextView) row(0).findViewById(R.id.user_name_txt)).getText().toString());

        // Reply: the new row quotes its parent as floor 1.
        row(0).findViewById(R.id.reply_txt).performClick();
        write("同意");
        Backend.waitFor(() -> comments().getCount() == 2);
        // The newest comment is at position 0. After the reply, the reply is row 0 and the first
        // comment moves to row 1, which the like below taps.
        View reply = row(0);
        assertEquals("同意", ((TextView) reply.findViewById(R.id.text_comment_txt)).getText().toString());
        FloorView floors = reply.findViewById(R.id.sub_floors);
        assertEquals(1, floors.getChildCount());
        assertEquals("口袋公园很好", ((TextView) floors.getChildAt(0).findViewById(R.id.sub_floor_content)).getText().toString());

        // Like the first comment: after the answer and a pull to refresh it also leads the list as
        // the "better" comment, with 1 like, checked; a second tap only says it was liked already,
        // and the server refuses a second like.
        row(1).findViewById(R.id.like_layout).performClick();
        // The wait ends once the latest dialog is no longer showing, which here is after the like
        // request has been answered.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The page's list view is the first child of the content frame, and its comment manager
        // reloads the list from the server.
        com.jalrirex.app.comment.ui.view.CommentListView view = (com.jalrirex.app.comment.ui.view.CommentListView)
                ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        view.getCommentManager().refresh();
        // Three rows: the liked comment again as the leading essence entry, plus the reply and the
        // original comment.
        Backend.waitFor(() -> comments().getCount() == 3);
        assertEquals(com.jalrirex.app.comment.model.VideoCommentListStruct.ListsEntity.COMMENT_TYPE_ESSENCE,
                comments().getItem(0).getCommentType());
        assertEquals("口袋公园很好", ((TextView) row(0).findViewById(R.id.text_comment_txt)).getText().toString());
        CheckBox like = row(0).findViewById(R.id.like_check_box);
        assertTrue(like.isChecked());
        assertEquals("1", like.getText().toString());
        // Tapping the already liked row only brings up the have_praise toast.
        row(0).findViewById(R.id.like_layout).performClick();
        assertEquals(page.getString(R.string.have_praise), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String firstId = comments().getItem(0).getId();
        final AtomicReference<SingleResult<ZanStruct>> again = new AtomicReference<>();
        // Sent straight through the API, around the checked box, so that the server's own refusal
        // is tested. Any non-zero code passes.
        CommentApi.getInstance().praiseComment("like", "10", "2", firstId, "local-comment-key",
                new JsonResultCallback<SingleResult<ZanStruct>>() {
                    @Override
                    public void onSuccess(SingleResult<ZanStruct> response) {
                        again.set(response);
                    }
                });
        Backend.waitFor(() -> again.get() != null);
        assertTrue(again.get().getCode() != 0);
    }

    @Test
    public void replyOnARowReboundToAnotherCommentRepliesToThatComment() throws Exception {
        Accounts.loginNew();
        open("10", "9");
        page.findViewById(R.id.edit_comment_btn).performClick();
        write("第一条");
        Backend.waitFor(() -> comments().getCount() == 1);
        View first = row(0);
        first.findViewById(R.id.reply_txt).performClick();
        write("回复第一条");
        Backend.waitFor(() -> comments().getCount() == 2);
        // the same row now shows the reply; replying to it quotes the reply, not the first comment
        assertTrue(first == row(0));
        // Replying through the reused row must quote the comment that the row now shows, the first
        // reply.
        row(0).findViewById(R.id.reply_txt).performClick();
        write("回复的回复");
        Backend.waitFor(() -> comments().getCount() == 3);
        FloorView floors = row(0).findViewById(R.id.sub_floors);
        // The last floor is the direct parent, the first reply; any earlier floors come before it.
        assertEquals("回复第一条", ((TextView) floors.getChildAt(floors.getChildCount() - 1).findViewById(R.id.sub_floor_content)).getText().toString());
    }

    @Test
    public void loggedOutPostGoesThroughLoginThenIsSent() throws Exception {
        open("10", "3");
        page.findViewById(R.id.edit_comment_btn).performClick();
        write("先登录再评论");
        // Started activities are queued. Entries for VideoCommentActivity itself are skipped until
        // the login screen comes up.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        while (login != null && login.intent.getComponent().getClassName().endsWith("VideoCommentActivity")) {
            login = shadowOf(page).getNextStartedActivityForResult();
        }
        assertEquals("com.jalrirex.app.user.ui.act.LoginActivity", login.intent.getComponent().getClassName());
        // receiveResult below finds the pending request by this intent, so the page gets its
        // result under request code 22.
        assertEquals(22, login.requestCode);
        // Nothing is posted while the user is logged out.
        assertEquals(0, comments().getCount());

        // Signs in before the result is delivered, so that on RESULT_OK the page sends the held
        // comment with a valid user.
        Accounts.login(Accounts.USERS[0]);
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> comments().getCount() == 1);
    }

    @Test
    public void postWithARevokedTokenAsksToLogInAgain() throws Exception {
        Accounts.loginNew();
        // The password is changed elsewhere, which revokes the token that the app still holds.
        final AtomicReference<SingleResult<String>> changed = new AtomicReference<>();
        // Changing the password on the server while the app keeps its stored token means the next
        // post is sent with that token.
        com.jalrirex.app.user.account.UserApi.getInstance().changePassword(UserManager.getAuthToken(), "app", com.jalrirex.app.common.crypto.CryptoUtil.encrypt(
                new String[]{Accounts.PASSWORD, "changed-1", "changed-1", "0"}), keep(changed));
        Backend.waitFor(() -> changed.get() != null && changed.get().getCode() == 0);
        open("10", "5");
        page.findViewById(R.id.edit_comment_btn).performClick();
        write("令牌已失效");
        // Requires a dialog that has a message view, since the latest dialog may be another kind
        // while the request is still running.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        assertEquals("登录已失效，请重新登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        Accounts.login(Accounts.USERS[1]);
        // A one-element array, so that the anonymous callback can count the answers.
        final int[] sent = {0};
        for (int i = 1; i <= 12; i++) {
            CommentApi.getInstance().postCommentWithKey("10", "4", "content", "", "第" + i + "条", null, "", "1",
                    "local-comment-key", new JsonResultCallback<SingleResult<Integer>>() {
                        @Override
                        public void onSuccess(SingleResult<Integer> response) {
                            sent[0]++;
                        }
                    });
            final int expected = i;
            // Waiting after each post keeps the server's order as 1 to 12, which the last
            // assertion relies on.
            Backend.waitFor(() -> sent[0] == expected);
        }
        open("10", "4");
        // The first page holds 10 of the 12 comments.
        Backend.waitFor(() -> comments().getCount() == 10);
        page.getWindow().getDecorView();
        com.jalrirex.app.comment.ui.view.CommentListView view = (com.jalrirex.app.comment.ui.view.CommentListView)
                ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        view.getCommentManager().loadMore();
        // The second page adds the remaining 2.
        Backend.waitFor(() -> comments().getCount() == 12);
        view.getCommentManager().loadMore();
        // A further loadMore must add nothing. The real sleep and idle give any answer time to
        // arrive before the count is checked again.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(12, comments().getCount());
        // Newest first, so the first comment posted ends up at index 11.
        assertEquals("第1条", comments().getItem(11).getContent());
    }

    @Test
    public void voiceCommentIsRecordedAndPostedAsTypeTwo() throws Exception {
        Accounts.login(Accounts.USERS[1]);
        open("10", "8");
        page.findViewById(R.id.edit_comment_btn).performClick();
        // Text, voice and video each have their own picture; the chosen type (text, then voice) its chosen look.
        android.widget.ImageView textType = Hosts.windowView(page, R.id.text_comment_btn_img);
        android.widget.ImageView voiceType = Hosts.windowView(page, R.id.audio_comment_btn_img);
        Object textChosen = Hosts.shownPicture(textType), voiceLeft = Hosts.shownPicture(voiceType);
        // A set size of 3 means that the text, voice and video buttons each show a different
        // picture.
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(textChosen, voiceLeft,
                Hosts.shownPicture(Hosts.windowView(page, R.id.video_comment_btn_img)))).size());
        voiceType.performClick();
        // The pictures are compared by identity: choosing voice must change both buttons.
        assertTrue(Hosts.shownPicture(textType) != textChosen && Hosts.shownPicture(voiceType) != voiceLeft);
        // The popup window has no token under Robolectric, so the pager's pages are put in by hand.
        android.support.v4.view.ViewPager pager = Hosts.windowView(page, R.id.viewpager);
        // instantiateItem adds page 0 (the voice recorder) and page 1 (the recorded clip) to the
        // pager and returns their views.
        View voicePage = (View) pager.getAdapter().instantiateItem(pager, 0);
        View recordPage = (View) pager.getAdapter().instantiateItem(pager, 1);
        TextView time = voicePage.findViewById(R.id.record_time_txt);
        // Recording starts on the app's task thread; three seconds pass on the clock.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 3100 ms rather than 3000, so that the third one-second tick is due before the time text
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        assertEquals("3''", time.getText().toString());
        // What the microphone wrote: an AMR-NB file of 150 frames (3 s).
        byte[] amr = new byte[6 + 150 * 32];
        System.arraycopy("#!AMR\n".getBytes("ISO-8859-1"), 0, amr, 0, 6);
        for (int f = 0; f < 150; f++) {
            amr[6 + f * 32] = 0x3C;
        }
        voicePage.findViewById(R.id.record_btn).performClick();
        try (FileOutputStream out = new FileOutputStream(com.jalrirex.app.comment.ui.view.VoiceView.RECORD_FILE)) {
            out.write(amr);
        }
        assertEquals("3''", ((TextView) recordPage.findViewById(R.id.record_sec_txt)).getText().toString());
        recordPage.findViewById(R.id.send_record_btn).performClick();
        Backend.waitFor(() -> comments().getCount() == 1);
        // A comment type of "2" is the voice type that the test's name refers to.
        assertEquals("2", comments().getItem(0).getType());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.voice_comment_layout).getVisibility());
        assertEquals("3''", ((TextView) row(0).findViewById(R.id.voice_comment_txt)).getText().toString());
    }

    @Test
    public void videoCommentGoesUpInThreeStepsAndFailureOffersRetry() throws Exception {
        Accounts.login(Accounts.USERS[0]);
        // Registers camera 0, so camera queries on the recorder screen find one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        open("10", "5");
        page.findViewById(R.id.edit_comment_btn).performClick();
        Hosts.<View>windowView(page, R.id.video_comment_btn_img).performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(page).getNextStartedActivityForResult();
        while (recorder != null && recorder.intent.getComponent().getClassName().endsWith("VideoCommentActivity")) {
            recorder = shadowOf(page).getNextStartedActivityForResult();
        }
        assertEquals(VideoCommentRecorderActivity.class.getName(), recorder.intent.getComponent().getClassName());

        File video = new File(page.getCacheDir(), "comment.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The contents are not a real video; the upload only needs bytes to send.
            out.write("not really a video, but bytes to upload".getBytes("UTF-8"));
        }
        // Delivers the recorder's result with the file path, and the page then uploads the video
        // and posts the comment.
        shadowOf(page).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().putExtra("video_path", video.getPath()));
        Backend.waitFor(() -> comments().getCount() == 1);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.video_comment_layout).getVisibility());

        // A file that is gone fails at the first step: the retry dialog comes up.
        shadowOf(page).receiveResult(recorder.intent, Activity.RESULT_OK,
                new Intent().putExtra("video_path", new File(page.getCacheDir(), "gone.mp4").getPath()));
        // The retry dialog is the showing dialog that has a message view.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        assertEquals("视频评论上传失败，是否重新上传",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // The failed upload adds no row, so the count stays at 1.
        assertEquals(1, comments().getCount());
    }
}
