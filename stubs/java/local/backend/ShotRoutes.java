/*
 * Serves the reports feature's JSON routes from shot-data.json, read once, and keeps the articles,
 * the likes, the upload tokens and the received files in memory. register builds one instance and
 * maps each path to a handler. Each handler reads fields through Req and either returns a body
 * built by BackendServer.ok or listOk or throws Failure. Uploads run in order: /api/upload/token
 * issues a token; /api/upload/file consumes that token and checks the body's size and md5;
 * /api/article/submit accepts only filepaths the same user uploaded and puts the new article at
 * the front of the newest-first list. Channels form a tree through parent_id, with "0" as the top
 * level.
 */
package local.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Readily-shoot reports ("随手拍", module com.jalrirex.shot): channels and topics, articles with
 * their media and counts, likes once per user or device, my published/joined lists, and the
 * upload path token → file → submit, which creates an article that then shows in the lists.
 */
final class ShotRoutes {

    private static final int PAGE_SIZE = 15;
    private static final int HOT_COUNT = 3;

    private final BackendServer s;
    private final JSONObject config;
    private final List<JSONObject> channels;
    /** Newest first. */
    private final List<JSONObject> articles = new ArrayList<>();
    /** Who liked an article: account ids or device ids. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    /** Upload tokens and their pending file: token → {user, md5, name, size}. */
    private final Map<String, JSONObject> tokens = new HashMap<>();
    /** Received files: filepath → {user, size, md5}. */
    private final Map<String, JSONObject> uploads = new LinkedHashMap<>();
    private final File uploadDir;
    private int articleSeq = 1000;
    private int tokenSeq = 0;

    private ShotRoutes(BackendServer s) throws IOException {
        this.s = s;
        JSONObject data = JSON.parseObject(BackendServer.read(s.dir, "shot-data.json"));
        config = data.getJSONObject("config");
        channels = BackendServer.objects(data.getJSONArray("channels"));
        articles.addAll(BackendServer.objects(data.getJSONArray("articles")));
        articles.sort(Comparator.comparing((JSONObject a) -> a.getLongValue("article_addtime")).reversed());
        uploadDir = Files.createTempDirectory("shot-uploads").toFile();
    }

    static void register(BackendServer s) {
        ShotRoutes r;
        try {
            r = new ShotRoutes(s);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.exact.put("/api/article/config", q -> BackendServer.ok(r.commonConfig()));
        s.exact.put("/api/channel/lists", r::channelTree);
        s.exact.put("/api/channel/category", r::category);
        s.exact.put("/api/article/index", r::index);
        s.exact.put("/api/article/channel", r::channel);
        s.exact.put("/api/article/detailList", r::detailList);
        s.exact.put("/api/article/channelDetailList", r::channelDetailList);
        s.exact.put("/api/article/detail", r::detail);
        s.exact.put("/api/article/counts", r::counts);
        s.exact.put("/api/article/zan", r::like);
        s.exact.put("/api/article/view", r::view);
        s.exact.put("/api/article/mine", q -> r.mine(q, true));
        s.exact.put("/api/article/joined", q -> r.mine(q, false));
        s.exact.put("/api/upload/token", r::uploadToken);
        s.exact.put("/api/upload/file", r::uploadFile);
        s.exact.put("/api/upload/complete", r::complete);
        s.exact.put("/api/article/submit", r::submit);
        s.pattern("/upload/shot/([^/]+)", r::file);
        s.pattern("/shot/article/([^/]+)\\.html", r::page);
    }

    // ------------------------------------------------------------------ channels

    private JSONObject commonConfig() {
        JSONObject c = BackendServer.copy(config);
        c.put("sys_time", System.currentTimeMillis() / 1000);
        return c;
    }

    private JSONObject channelById(String id) {
        for (JSONObject c : channels) {
            if (c.getString("channel_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private List<JSONObject> childrenOf(String parentId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : channels) {
            if (parentId.equals(c.getString("parent_id"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** A channel as the app reads it: quantity = its topics, or its articles when it has none. */
    private JSONObject channelView(JSONObject c, boolean withChildren) {
        JSONObject v = BackendServer.copy(c);
        List<JSONObject> children = childrenOf(c.getString("channel_id"));
        v.put("quantity", children.isEmpty() ? (long) inChannel(c.getString("channel_id")).size() : (long) children.size());
        if (withChildren && !children.isEmpty()) {
            JSONArray kids = new JSONArray();
            for (JSONObject k : children) {
                kids.add(channelView(k, false));
            }
            v.put("children", kids);
        }
        return v;
    }

    /** channel_id "0" = the top level; children "1" nests each channel's topics. */
    private Object channelTree(BackendServer.Req q) {
        String parent = q.s("channel_id").isEmpty() ? "0" : q.s("channel_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : childrenOf(parent)) {
            list.add(channelView(c, "1".equals(q.s("children"))));
        }
        return BackendServer.listOk(list, 1, 1);
    }

    /** The topics (activities) of a category channel, a page at a time. */
    private Object category(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject c = requireChannel(q.s("channel_id"));
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject k : childrenOf(c.getString("channel_id"))) {
            topics.add(channelView(k, false));
        }
        int page = Math.max(1, q.i("page", 1));
        int size = Math.max(1, q.i("pagesize", PAGE_SIZE));
        JSONObject data = new JSONObject(true);
        data.put("lists", new JSONArray(new ArrayList<Object>(slice(topics, page, size))));
        data.put("pagebar", pagebar(page, topics.size(), size));
        return BackendServer.ok(data);
    }

    private JSONObject requireChannel(String id) throws BackendServer.Failure {
        JSONObject c = channelById(id);
        if (c == null) {
            throw new BackendServer.Failure(404, "栏目不存在");
        }
        return c;
    }

    // ------------------------------------------------------------------ articles

    /** Articles of a channel and of its topics. */
    private List<JSONObject> inChannel(String channelId) {
        Set<String> ids = new HashSet<>();
        ids.add(channelId);
        for (JSONObject k : childrenOf(channelId)) {
            ids.add(k.getString("channel_id"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : articles) {
            if (ids.contains(a.getString("channel_id"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** An article as the app parses it (AticleBean), seen by viewer (account id or device id). */
    private JSONObject articleView(JSONObject a, String viewer) {
        JSONObject v = BackendServer.copy(a);
        v.remove("likers");
        JSONObject c = channelById(a.getString("channel_id"));
        if (c != null) {
            v.put("channel_name", c.getString("name"));
            v.put("channel_color", c.getString("color"));
            v.put("channel", channelView(c, false));
        }
        JSONArray files = new JSONArray();
        for (JSONObject f : BackendServer.objects(a.getJSONArray("files"))) {
            JSONObject fv = BackendServer.copy(f);
            fv.put("fileurl", s.baseUrl + f.getString("filepath"));
            fv.put("imgurl", s.baseUrl + f.getString("filepath"));
            files.add(fv);
        }
        v.put("files", files);
        v.put("like", viewer != null && !viewer.isEmpty() && likers(a).contains(viewer));
        v.put("comment_count", a.getIntValue("reply_num"));
        v.put("redirect", s.baseUrl + "/shot/article/" + a.getString("article_id") + ".html");
        return v;
    }

    private Set<String> likers(JSONObject a) {
        return likes.computeIfAbsent(a.getString("article_id"), k -> new HashSet<>());
    }

    private static String viewer(BackendServer.Req q) {
        return q.user().isEmpty() ? q.s("uuid") : q.user();
    }

    private JSONArray views(List<JSONObject> list, String viewer) {
        JSONArray arr = new JSONArray();
        for (JSONObject a : list) {
            arr.add(articleView(a, viewer));
        }
        return arr;
    }

    /** The feed: top channels, today's hot (most liked), and a page of the newest. */
    private Object index(BackendServer.Req q) {
        int page = Math.max(1, q.i("page", 1));
        int size = Math.max(1, q.i("pagesize", PAGE_SIZE));
        List<JSONObject> hot = new ArrayList<>(articles);
        hot.sort(Comparator.comparing((JSONObject a) -> a.getIntValue("zan_num")).reversed());
        JSONObject data = new JSONObject(true);
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject c : childrenOf("0")) {
            top.add(channelView(c, false));
        }
        data.put("channels", new JSONArray(new ArrayList<Object>(top)));
        data.put("list", page == 1 ? views(hot.subList(0, Math.min(HOT_COUNT, hot.size())), viewer(q)) : new JSONArray());
        data.put("newArticles", views(slice(articles, page, size), viewer(q)));
        JSONObject pagebar = pagebar(page, articles.size(), size);
        data.put("pagebar", pagebar);
        data.put("nowpage", page);
        data.put("pages", pagebar.getIntValue("pages"));
        data.put("total", articles.size());
        return BackendServer.ok(data);
    }

    /** One channel's reports, newest first, with the channel itself. */
    private Object channel(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject c = requireChannel(q.s("channel_id"));
        int page = Math.max(1, q.i("page", 1));
        int size = Math.max(1, q.i("pagesize", PAGE_SIZE));
        List<JSONObject> list = inChannel(c.getString("channel_id"));
        JSONObject data = new JSONObject(true);
        data.put("list", views(slice(list, page, size), viewer(q)));
        data.put("channel", channelView(c, false));
        data.put("pagebar", pagebar(page, list.size(), size));
        return BackendServer.ok(data);
    }

    /**
     * The full-screen pager pages around one article: page 0 starts at it, pages 1, 2 … follow,
     * pages -1, -2 … come before it.
     */
    private JSONObject around(List<JSONObject> list, String articleId, int page, int size, String viewer) {
        int at = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getString("article_id").equals(articleId)) {
                at = i;
            }
        }
        int from = Math.max(0, at + page * size);
        int to = Math.min(list.size(), at + (page + 1) * size);
        JSONObject data = new JSONObject(true);
        data.put("list", views(from < to ? list.subList(from, to) : new ArrayList<>(), viewer));
        JSONObject pagebar = new JSONObject(true);
        pagebar.put("nowpage", page + 1);
        pagebar.put("pages", Math.max(1, (list.size() - at + size - 1) / size));
        pagebar.put("count", list.size());
        data.put("pagebar", pagebar);
        return data;
    }

    private Object detailList(BackendServer.Req q) {
        return BackendServer.ok(around(articles, q.s("article_id"), q.i("page", 0), Math.max(1, q.i("pagesize", PAGE_SIZE)), viewer(q)));
    }

    private Object channelDetailList(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject c = requireChannel(q.s("channel_id"));
        JSONObject data = around(inChannel(c.getString("channel_id")), q.s("article_id"), q.i("page", 0),
                Math.max(1, q.i("pagesize", PAGE_SIZE)), viewer(q));
        data.put("channel", channelView(c, false));
        return BackendServer.ok(data);
    }

    private JSONObject requireArticle(String id) throws BackendServer.Failure {
        for (JSONObject a : articles) {
            if (a.getString("article_id").equals(id)) {
                return a;
            }
        }
        throw new BackendServer.Failure(404, "稿件不存在");
    }

    /** One article, counted as viewed, with one recommended article of the same channel. */
    private Object detail(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = requireArticle(q.s("article_id"));
        a.put("view_num", a.getIntValue("view_num") + 1);
        JSONObject v = articleView(a, viewer(q));
        JSONArray recommend = new JSONArray();
        for (JSONObject other : inChannel(a.getString("channel_id"))) {
            if (!other.getString("article_id").equals(a.getString("article_id"))) {
                recommend.add(articleView(other, viewer(q)));
                break;
            }
        }
        v.put("recommend", recommend);
        return BackendServer.ok(v);
    }

    /** Counts and like state of several articles: {"101": {...}, ...}. */
    private Object counts(BackendServer.Req q) {
        JSONObject map = new JSONObject(true);
        Object ids = q.p.get("article_id");
        JSONArray list = ids instanceof JSONArray ? (JSONArray) ids : JSON.parseArray(String.valueOf(ids));
        for (int i = 0; list != null && i < list.size(); i++) {
            for (JSONObject a : articles) {
                if (a.getString("article_id").equals(list.getString(i))) {
                    map.put(a.getString("article_id"), articleView(a, viewer(q)));
                }
            }
        }
        return BackendServer.ok(map);
    }

    /** A like counts once per user (or per device when logged out). */
    private Object like(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = requireArticle(q.s("article_id"));
        String who = viewer(q);
        if (who.isEmpty()) {
            throw new BackendServer.Failure(1, "请先登录");
        }
        if (!likers(a).add(who)) {
            throw new BackendServer.Failure(1, "您已经点过赞了");
        }
        a.put("zan_num", a.getIntValue("zan_num") + 1);
        return BackendServer.ok(String.valueOf(a.getIntValue("zan_num")), "点赞成功");
    }

    /** An uploaded file, else one of the data's (the seed articles' pictures and video). */
    private Object file(BackendServer.Req q) throws IOException {
        File uploaded = new File(uploadDir, q.m.group(1));
        return uploaded.isFile() ? Files.readAllBytes(uploaded.toPath()) : s.dataFile("upload/shot/" + q.m.group(1));
    }

    /** The article's page (its redirect, opened and shared): title, text, place and its pictures or videos. */
    private Object page(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = requireArticle(q.m.group(1));
        StringBuilder body = new StringBuilder("<p>" + BackendServer.text(a.getString("article_content")) + "</p><p>"
                + BackendServer.text(a.getString("username")) + " " + BackendServer.text(a.getString("position")) + "</p>");
        for (JSONObject f : BackendServer.objects(a.getJSONArray("files"))) {
            body.append(f.getIntValue("filetype") == 2 ? "<video controls src=\"" : "<img src=\"")
                    .append(s.baseUrl).append(f.getString("filepath")).append(f.getIntValue("filetype") == 2 ? "\"></video>" : "\">");
        }
        String title = a.getString("article_title");
        return BackendServer.page(title == null || title.isEmpty() ? a.getString("article_content") : title, body.toString());
    }

    private Object view(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = requireArticle(q.s("article_id"));
        a.put("view_num", a.getIntValue("view_num") + 1);
        return BackendServer.ok(String.valueOf(a.getIntValue("view_num")));
    }

    /** "0": the articles the user published; "1": those the user joined in (liked). */
    private Object mine(BackendServer.Req q, boolean published) throws BackendServer.Failure {
        String user = q.requireUser();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : articles) {
            if (published ? user.equals(a.getString("user_id")) : likers(a).contains(user) && !user.equals(a.getString("user_id"))) {
                list.add(a);
            }
        }
        int page = Math.max(1, q.i("page", 1));
        int size = Math.max(1, q.i("pagesize", PAGE_SIZE));
        int pages = Math.max(1, (list.size() + size - 1) / size);
        List<JSONObject> items = new ArrayList<>();
        for (Object o : views(slice(list, page, size), user)) {
            items.add((JSONObject) o);
        }
        return BackendServer.listOk(items, page, pages);
    }

    // ------------------------------------------------------------------ upload and submit


    /** Step 1: the client announces a file (md5, name, size) and gets a one-time token. */
    private Object uploadToken(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        if (q.s("md5").isEmpty() || q.s("name").isEmpty() || q.i("size", -1) <= 0) {
            throw new BackendServer.Failure(2, "文件信息不完整");
        }
        JSONObject pending = new JSONObject(true);
        pending.put("user", user);
        pending.put("md5", q.s("md5"));
        pending.put("name", q.s("name"));
        pending.put("size", q.i("size", -1));
        String token = "up" + (++tokenSeq) + "-" + Integer.toHexString((user + q.s("md5")).hashCode());
        tokens.put(token, pending);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        return BackendServer.ok(data);
    }

    /** Step 2: the raw file body; it must match the announced size and md5. */
    private Object uploadFile(BackendServer.Req q) throws Exception {
        String user = q.requireUser();
        JSONObject pending = tokens.remove(q.s("token"));
        if (pending == null || !user.equals(pending.getString("user"))) {
            throw new BackendServer.Failure(3, "上传凭证无效");
        }
        byte[] body = q.raw == null ? new byte[0] : q.raw;
        if (body.length != pending.getIntValue("size") || !md5(body).equalsIgnoreCase(pending.getString("md5"))) {
            throw new BackendServer.Failure(4, "文件校验失败");
        }
        String name = pending.getString("name");
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        String filepath = "/upload/shot/" + pending.getString("md5") + ext;
        Files.write(new File(uploadDir, pending.getString("md5") + ext).toPath(), body);
        JSONObject stored = new JSONObject(true);
        stored.put("user", user);
        stored.put("size", body.length);
        uploads.put(filepath, stored);
        JSONObject data = new JSONObject(true);
        data.put("filepath", filepath);
        return BackendServer.ok(data);
    }

    /** The FTP path's completion call: the file must be one the server knows. */
    private Object complete(BackendServer.Req q) throws BackendServer.Failure {
        q.requireUser();
        if (q.s("filepath").isEmpty()) {
            throw new BackendServer.Failure(2, "缺少文件路径");
        }
        return BackendServer.ok(q.s("filepath"), "上传完成");
    }

    /** Step 3: the article; its files must have been uploaded by the same user. */
    private Object submit(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        String content = q.s("article_content");
        if (content.isEmpty() || "null".equals(content)) {
            throw new BackendServer.Failure(2, "请输入内容");
        }
        JSONObject channel = requireChannel(q.s("channel_id"));
        if ("0".equals(channel.getString("status"))) {
            throw new BackendServer.Failure(5, "该活动已结束");
        }
        JSONArray files = q.p.getJSONArray("files");
        if (files == null || files.isEmpty()) {
            throw new BackendServer.Failure(2, "请添加图片或视频");
        }
        int images = 0;
        int videos = 0;
        JSONArray kept = new JSONArray();
        for (JSONObject f : BackendServer.objects(files)) {
            JSONObject stored = uploads.get(f.getString("filepath"));
            if (stored == null || !user.equals(stored.getString("user"))) {
                throw new BackendServer.Failure(3, "附件未上传");
            }
            if (f.getIntValue("filetype") == 2) {
                videos++;
            } else {
                images++;
            }
            JSONObject file = new JSONObject(true);
            file.put("filepath", f.getString("filepath"));
            file.put("filetype", f.getIntValue("filetype") == 2 ? 2 : 1);
            file.put("filesize", stored.getIntValue("size"));
            file.put("description", f.getString("description") == null ? "" : f.getString("description"));
            kept.add(file);
        }
        if (videos > config.getIntValue("article_video_num") || images + videos > config.getIntValue("article_img_num")) {
            throw new BackendServer.Failure(6, "附件数量超出限制");
        }
        JSONObject a = new JSONObject(true);
        a.put("article_id", String.valueOf(++articleSeq));
        a.put("channel_id", channel.getString("channel_id"));
        a.put("user_id", user);
        a.put("username", s.users.profile(user, "username"));
        a.put("avatar", s.users.profile(user, "avatar"));
        a.put("article_content", content);
        String title = q.s("article_title");
        a.put("article_title", "null".equals(title) ? "" : title);
        a.put("article_addtime", String.valueOf(System.currentTimeMillis() / 1000));
        String position = q.s("position");
        a.put("position", "null".equals(position) ? "" : position);
        a.put("view_num", 0);
        a.put("reply_num", 0);
        a.put("zan_num", 0);
        a.put("allow_comment", "1");
        a.put("article_img_num", images);
        a.put("article_video_num", videos);
        a.put("files", kept);
        articles.add(0, a);
        return BackendServer.ok(a.getString("article_id"), "发布成功");
    }

    // ------------------------------------------------------------------ helpers

    private static List<JSONObject> slice(List<JSONObject> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JSONObject pagebar(int page, int count, int size) {
        JSONObject p = new JSONObject(true);
        p.put("nowpage", page);
        p.put("pages", Math.max(1, (count + size - 1) / size));
        p.put("count", count);
        return p;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
