/*
 * Exercises the short-video feed opened on content 21-19: the rows the server serves, a held like
 * that the server counts as 10, the share link, and the comment, volume and lock controls of a
 * playing row. A TextureView shadow, registered through @Config, gives each attached texture view
 * a surface so the player can prepare its media. shownList waits for the list's first real row,
 * using findRecycler to search the window's view tree. servedLikes asks InteractionApi for the
 * stored like count so a test can compare values before and after.
 */
package com.jalrirex.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.Backend;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.InteractionApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListAdapter;
import com.jalrirex.config.ServerConfig;
import com.jalrirex.share.Hosts;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import cn.jzvd.Jzvd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Job 3: the short-video feed, its page from the server, a held like sent as one batch of at most 10, a comment tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoFeedTest.ShownTextureView.class)
public class VideoFeedTest {

    /**
     * Robolectric's texture view, which draws nothing: once in a window it gives its listener a surface, as a phone's
     * hardware drawing does (the feed's player prepares its media only then).
     */
    @Implements(TextureView.class)
    public static class ShownTextureView extends ShadowView {
        @Implementation
        protected void onAttachedToWindow() {
            final TextureView view = (TextureView) realView;
            // The reflector calls TextureView's own onAttachedToWindow directly, so attaching
            // still happens without re-entering this shadow method.
            reflector(Direct.class, view).onAttachedToWindow();
            // The surface callback is posted rather than called, so it runs after attaching when
            // the main looper runs, and only if a listener is set by then.
            view.post(() -> {
                if (view.getSurfaceTextureListener() != null) {
                    view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
                }
            });
        }

        @ForType(TextureView.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            void onAttachedToWindow();
        }
    }

    @Before
    public void setUp() throws Exception {
        Hosts.apply();
    }

    private int servedLikes(String catid, String id) throws Exception {
        final AtomicReference<SingleResult<ThumbsUpData>> r = new AtomicReference<>();
        // Only onSuccess is overridden, so r stays null until a successful answer arrives.
        InteractionApi.getInstance().getThumbsUpData(new JsonResultCallback<SingleResult<ThumbsUpData>>() {
            @Override
            public void onSuccess(SingleResult<ThumbsUpData> response) {
                r.set(response);
            }
        }, catid, id, "", "feed-test", "news");
        Backend.waitFor(() -> r.get() != null);
        // The count arrives as a string and is parsed, so a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(r.get().getData().getLikeCountString());
    }

    @Test
    public void feedShowsTheServedPageAndAHeldLikeIsSentAsOneBatch() throws Exception {
        Activity feed = Hosts.open(ARouter.getInstance().build("/universal_video/VideoPlayList")
                .withString("catID", "21").withString("conID", "19"));
        RecyclerView list = shownList(feed);
        // At least 3 items in the wrapping adapter are awaited; the titles are then read from the
        // inner ContentListAdapter and must be exactly the three served titles, in order.
        Backend.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        ContentListAdapter rows = (ContentListAdapter) ((RecyclerAdapterWithHF) list.getAdapter()).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getItemCount(); i++) {
            titles.add(((ContentStruct) rows.getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("新闻视频：灯会筹备", "新闻视频：河道新貌", "新闻视频：地铁新线"), titles);
        // The count is read before the hold, so the later check is relative to it.
        int before = servedLikes("21", "19");
        Rect back = new Rect(), row = new Rect(); // the first row, its title on top, starts below the top bar's pictures
        feed.findViewById(R.id.video_top_back_img).getGlobalVisibleRect(back);
        list.findViewHolderForAdapterPosition(0).itemView.getGlobalVisibleRect(row);
        // The row's rectangle is the failure message, to show where the overlap was.
        assertFalse(row.toString(), Rect.intersects(back, row));
        // The opened video (21-19) is the first row; hold its like button for 4 s.
        View like = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.common_video_like_layout);
        android.widget.ImageView likePicture = like.findViewById(R.id.common_video_program_like_img);
        // The picture shown now is kept, so that a different object later shows the button
        // switched to liked.
        Object notLiked = Hosts.shownPicture(likePicture);
        long down = SystemClock.uptimeMillis();
        like.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The 4 s hold passes in real time, with Backend given a turn about every 50 ms, and also
        // on Robolectric's clock, which is advanced by 4000 ms before ACTION_UP so the two events'
        // times are 4 s apart.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            Backend.waitFor(() -> true);
            Thread.sleep(50);
        }
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(4000));
        long up = SystemClock.uptimeMillis();
        like.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 1, 1, 0));
        // A 4 s hold must add exactly 10 likes in one batch; for example, 5 likes before gives 15.
        Backend.waitFor(() -> servedLikes("21", "19") == before + 10);
        Backend.waitFor(() -> Hosts.shownPicture(likePicture) != notLiked);
        // The row's words under the video read on the list's black: the programme, the comments and the likes.
        View bar = list.findViewHolderForAdapterPosition(0).itemView;
        for (int id : new int[] {R.id.common_video_program_tv, R.id.common_video_comment_tv, R.id.common_video_program_like_tv}) {
            // A luminance above 0.5 means light text, which reads on the list's black background.
            assertTrue(android.graphics.Color.luminance(((android.widget.TextView) bar.findViewById(id)).getCurrentTextColor()) > 0.5f);
        }
    }

    @Test
    public void rowShareLinkCopiesTheVideosPageAddress() throws Exception {
        Activity feed = Hosts.open(ARouter.getInstance().build("/universal_video/VideoPlayList")
                .withString("catID", "21").withString("conID", "19"));
        shownList(feed).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.common_video_share_img).performClick();
        // The copied link must be the main host followed by /h5/<catID>-<conID>.html, here 21-19.
        assertEquals(ServerConfig.mainHost + "/h5/21-19.html", Hosts.copyLink(feed));
    }

    @Test
    public void commentTapPausesTheRowsVideoAndOpensTheComments() throws Exception {
        // On Wi-Fi the first row plays on its own; the host's player plays any address and shows its first frame.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every media source reports a length of 60000 ms and a rendering-start event at offset 1
        // ms, so the player can reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
            media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
        Activity feed = Hosts.open(ARouter.getInstance().build("/universal_video/VideoPlayList")
                .withString("catID", "21").withString("conID", "19"));
        View row = shownList(feed).findViewHolderForAdapterPosition(0).itemView;
        Jzvd player = row.findViewById(R.id.common_custom_jz_video_player);
        Backend.waitFor(() -> {
            // Each poll advances the main looper by 100 ms so scheduled player and media events
            // fire, until the player reports playing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.currentState == Jzvd.CURRENT_STATE_PLAYING;
        });
        // With no comments yet, the comment button still shows its picture.
        android.view.ViewGroup comments = row.findViewById(R.id.common_video_comment_layout);
        View commentPicture = comments.getChildAt(0);
        assertTrue(commentPicture instanceof android.widget.ImageView && ((android.widget.ImageView) commentPicture).getDrawable() != null);
        comments.performClick();
        // The comment tap must pause the player at once and open the comment list in another
        // window.
        assertEquals(Jzvd.CURRENT_STATE_PAUSE, player.currentState);
        assertNotNull(Hosts.windowView(feed, R.id.comment_list_view));
        // The volume button shows sound on, then muted.
        android.widget.ImageView volume = feed.findViewById(R.id.video_top_volume_img);
        Object soundOn = Hosts.shownPicture(volume);
        volume.performClick();
        assertTrue(Hosts.shownPicture(volume) != soundOn);
        // Full screen, the lock button shows unlocked, then locked.
        row.findViewById(R.id.fullscreen).performClick();
        // The lock button is searched under the full-screen container that the player adds to the
        // decor view.
        android.widget.ImageView lock = feed.getWindow().getDecorView().findViewById(R.id.jz_fullscreen_id).findViewById(R.id.lock_img_btn);
        Object unlocked = Hosts.shownPicture(lock);
        lock.performClick();
        assertTrue(Hosts.shownPicture(lock) != unlocked);
    }

    /** The feed's list once its first row is shown. */
    private static RecyclerView shownList(Activity feed) throws Exception {
        // A one-element array lets the lambda store the list it finds.
        final RecyclerView[] list = new RecyclerView[1];
        Backend.waitFor(() -> {
            // The search is repeated on every poll, because the list may be added to the window
            // later.
            list[0] = findRecycler(feed.getWindow().getDecorView());
            // Until the served page arrives, position 0 holds the load-more footer.
            return list[0] != null && ((RecyclerAdapterWithHF) list[0].getAdapter()).getAdapter().getItemCount() > 0
                    && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        return list[0];
    }

    private static RecyclerView findRecycler(View v) {
        // A depth-first search returns the first RecyclerView found in child order, or null if the
        // tree has none.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
