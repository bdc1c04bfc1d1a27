package local.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Graphic/video live rooms (com.jalrirex.graphic): the room's detail with its status and slides
 * (/api/live/detail), its feed newest first and paged (/api/live/getMoreNews), and the posts made
 * after a time (/api/Live/refreshNews, oldest first, with the room's current state and the new
 * cursor). Posts arrive through post(), the reporters' side, which the app does not have.
 * Data: graphic-live.json (rooms and the posts they start with).
 */
public final class GraphicLiveRoutes {

    private static final Map<String, List<JSONObject>> FEEDS = new HashMap<>();
    private static final Map<String, JSONObject> ROOMS = new HashMap<>();
    private static BackendServer server;

    static void register(BackendServer s) {
        server = s;
        try {
            JSONObject rooms = JSON.parseObject(BackendServer.read(s.dir, "graphic-live.json")).getJSONObject("rooms");
            synchronized (FEEDS) {
                FEEDS.clear();
                ROOMS.clear();
                for (String id : rooms.keySet()) {
                    JSONObject room = rooms.getJSONObject(id);
                    ROOMS.put(id, room);
                    FEEDS.put(id, new ArrayList<>());
                    for (JSONObject p : BackendServer.objects(room.getJSONArray("feed"))) {
                        post(id, p);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.exact.put("/api/live/detail", GraphicLiveRoutes::detail);
        s.exact.put("/api/live/getMoreNews", GraphicLiveRoutes::more);
        s.exact.put("/api/Live/refreshNews", GraphicLiveRoutes::refresh);
    }

    /**
     * A reporter's post in the room with all its fields (nickname, avatar, content, image with width and
     * height, video, audio …), stamped now (seconds, after the room's last post). A media path of the
     * data is answered as an address on this server.
     */
    public static void post(String roomId, JSONObject post) {
        synchronized (FEEDS) {
            List<JSONObject> feed = FEEDS.get(roomId);
            long now = System.currentTimeMillis() / 1000;
            long last = feed.isEmpty() ? 0 : feed.get(feed.size() - 1).getLongValue("create_time");
            JSONObject item = BackendServer.copy(post);
            item.putIfAbsent("avatar", "");
            for (String media : new String[]{"image", "video", "audio"}) {
                if (item.getString(media) != null && item.getString(media).startsWith("/")) {
                    item.put(media, server.baseUrl + item.getString(media));
                }
            }
            item.put("create_time", String.valueOf(Math.max(now, last + 1)));
            feed.add(item);
        }
    }

    private static JSONObject room(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject room = ROOMS.get(q.s("id"));
        if (room == null) {
            throw new BackendServer.Failure(404, "直播不存在");
        }
        return room;
    }

    /** The time of the room's last post (the refresh cursor). */
    private static long lastTime(String id) {
        List<JSONObject> feed = FEEDS.get(id);
        return feed.isEmpty() ? 0 : feed.get(feed.size() - 1).getLongValue("create_time");
    }

    /** The number of comments on the room, from the comment module. */
    private static int commentCount(JSONObject room) {
        try {
            BackendServer.Req count = new BackendServer.Req();
            count.p.put("catid", room.getString("cate"));
            count.p.put("contentid", room.getString("id"));
            return ((JSONObject) server.exact.get("/api/comment/count").serve(count)).getIntValue("data");
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object detail(BackendServer.Req q) throws BackendServer.Failure {
        synchronized (FEEDS) {
            JSONObject live = BackendServer.copy(room(q));
            live.remove("feed");
            live.put("time", lastTime(q.s("id")));
            return BackendServer.ok(live);
        }
    }

    private static Object more(BackendServer.Req q) throws BackendServer.Failure {
        synchronized (FEEDS) {
            room(q);
            List<JSONObject> feed = FEEDS.get(q.s("id"));
            int page = Math.max(1, q.i("page", 1));
            int pagesize = Math.max(1, q.i("pagesize", 15));
            JSONArray lists = new JSONArray();
            for (int i = feed.size() - 1 - (page - 1) * pagesize; i >= 0 && i > feed.size() - 1 - page * pagesize; i--) {
                lists.add(feed.get(i));
            }
            JSONObject data = new JSONObject(true);
            data.put("lists", lists);
            data.put("time", lastTime(q.s("id")));
            return BackendServer.ok(data);
        }
    }

    private static Object refresh(BackendServer.Req q) throws BackendServer.Failure {
        synchronized (FEEDS) {
            JSONObject room = room(q);
            long since = q.i("time", 0);
            JSONArray lists = new JSONArray();
            for (JSONObject item : FEEDS.get(q.s("id"))) {
                if (item.getLongValue("create_time") > since) {
                    lists.add(item);
                }
            }
            JSONObject state = new JSONObject(true);
            state.put("status", room.getIntValue("status"));
            state.put("live_status", room.getIntValue("status"));
            state.put("video", room.getString("video"));
            state.put("slides", room.getJSONArray("slides"));
            state.put("slides_status", 0);
            state.put("com_count", commentCount(room));
            state.put("allow_comment", room.getString("allow_comment"));
            state.put("allow_audio_comment", room.getString("allow_audio_comment"));
            state.put("allow_video_comment", room.getString("allow_video_comment"));
            JSONObject data = new JSONObject(true);
            data.put("lists", lists);
            data.put("time", lastTime(q.s("id")));
            data.put("refresh", state);
            return BackendServer.ok(data);
        }
    }
}
