package local.backend;

/*
 * Backend replacement, comments and messages (stands in for the comment host's /api/comment/*,
 * /api/Message/* and the user host's /api/2/notice*). Comments are stored per content (catid +
 * contentid) and user as they are posted: text, a voice file (multipart "attach") or a video file
 * uploaded before by token -> raw file -> post. Lists page newest first ("latest"); page 1 also
 * carries the most liked ("better", essence); a user likes a comment once; a reply carries its
 * ancestors as floors.
 * Messages: a reply to someone's comment and a like on it notify the comment's author; system
 * notices come from comment-notices.json (to_uid -1, all users). Read and deleted state is kept
 * per user.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CommentRoutes {

    private static final int PAGE_SIZE = 10;
    private static final int MSG_PAGE_SIZE = 10;
    private static final int COMMENT_POINTS = 2;
    private static final int ESSENCE_SIZE = 3;

    private final BackendServer server;
    private final List<JSONObject> contents;
    private final List<JSONObject> notices;
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, Set<String>> commentLikes = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, Set<Integer>> readBy = new HashMap<>();
    private final Map<String, Set<Integer>> deletedBy = new HashMap<>();
    private final Set<String> credited = new HashSet<>();
    private int commentSeq = 0;
    private int messageSeq = 1000;
    private int tokenSeq = 0;

    private CommentRoutes(BackendServer server) throws java.io.IOException {
        this.server = server;
        contents = BackendServer.objects(JSON.parseArray(BackendServer.read(server.dir, "contents.json")));
        notices = BackendServer.objects(JSON.parseArray(BackendServer.read(server.dir, "comment-notices.json")));
    }

    static void register(BackendServer s) {
        CommentRoutes r;
        try {
            r = new CommentRoutes(s);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        s.exact.put("/api/comment/lists", r::list);
        s.exact.put("/api/comment/count", r::count);
        s.exact.put("/api/comment/post", r::post);
        s.exact.put("/api/comment/praise", r::praise);
        s.exact.put("/api/comment/uploadtoken", r::uploadToken);
        s.exact.put("/api/comment/upload", r::upload);
        s.pattern("/api/comment/files/(.+)", q -> BackendServer.stored(r.files, q.m.group(1)));
        s.exact.put("/api/comment/mycomments", r::myComments);
        s.exact.put("/api/Message/commentInfo", r::commentInfo);
        s.exact.put("/api/Message/replyCommentList", r::replyList);
        s.exact.put("/api/2/notice/lists", q -> r.msgList(q, true));
        s.exact.put("/api/2/noticepublic/lists", q -> r.msgList(q, false));
        s.exact.put("/api/2/notice/getnote", q -> r.msgById(q, true));
        s.exact.put("/api/2/noticepublic/getnote", q -> r.msgById(q, false));
        s.exact.put("/api/2/notice/setreaded", r::setRead);
        s.exact.put("/api/2/notice/del", r::delete);
        s.exact.put("/api/2/notice/getnew", r::unread);
    }

    // ------------------------------------------------------------------ comments

    /**
     * VideoCommentListStruct: {"lists":[latest first],"pagebar":{nowpage,count,pagesize,pages}} and, on
     * page 1, "essence":{"lists":[the better ones: most liked, at least one like]}.
     */
    private Object list(BackendServer.Req q) {
        List<JSONObject> of = commentsOf(q.s("catid"), q.s("contentid"));
        int page = q.i("page", 1);
        JSONObject data = page(of, page, q.i("pagesize", PAGE_SIZE), q.user(), "lists");
        if (page == 1) {
            List<JSONObject> better = new ArrayList<>();
            for (JSONObject c : of) {
                if (!likesOf(c).isEmpty()) {
                    better.add(c);
                }
            }
            better.sort((a, b) -> likesOf(b).size() - likesOf(a).size());
            List<JSONObject> top = new ArrayList<>();
            for (JSONObject c : better.subList(0, Math.min(ESSENCE_SIZE, better.size()))) {
                top.add(entity(c, q.user()));
            }
            JSONObject essence = new JSONObject(true);
            essence.put("lists", top);
            data.put("essence", essence);
        }
        return BackendServer.ok(data);
    }

    /** CommentCountBean: {"code":0,"data":n}. */
    private Object count(BackendServer.Req q) {
        JSONObject r = BackendServer.ok(commentsOf(q.s("catid"), q.s("contentid")).size());
        return r;
    }

    private Object post(BackendServer.Req q) throws BackendServer.Failure {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        if (q.header("Content-Type").startsWith("multipart/")) {
            ShareRoutes.multipart(q, parts, names);
        }
        String user = q.requireUser();
        String type = q.s("type");
        JSONObject c = new JSONObject(true);
        if ("1".equals(type)) {
            if (q.s("content").isEmpty()) {
                throw new BackendServer.Failure(1, "评论内容不能为空");
            }
            c.put("content", q.s("content"));
            c.put("attach", "");
        } else if ("2".equals(type)) {
            byte[] voice = parts.get("attach");
            if (voice == null || voice.length == 0) {
                throw new BackendServer.Failure(1, "请上传语音");
            }
            String name = store(voice, names.get("attach"));
            c.put("content", "");
            c.put("attach", server.baseUrl + "/api/comment/files/" + name);
            c.put("duration", String.valueOf(amrSeconds(voice)));
        } else if ("3".equals(type)) {
            String path = q.s("file_path");
            if (!path.startsWith("/comment/files/") || !files.containsKey(path.substring("/comment/files/".length()))) {
                throw new BackendServer.Failure(1, "视频文件不存在，请重新上传");
            }
            c.put("content", "");
            c.put("attach", server.baseUrl + "/api" + path);
        } else {
            throw new BackendServer.Failure(1, "不支持的评论类型");
        }
        JSONObject parent = null;
        if (!q.s("reply").isEmpty()) {
            parent = comment(q.s("reply"));
            if (parent == null || !parent.getString("catid").equals(q.s("catid"))
                    || !parent.getString("contentid").equals(q.s("contentid"))) {
                throw new BackendServer.Failure(1, "回复的评论不存在");
            }
        }
        c.put("id", String.valueOf(++commentSeq));
        c.put("user", user);
        c.put("key", q.s("key"));
        c.put("module", q.s("module"));
        c.put("catid", q.s("catid"));
        c.put("contentid", q.s("contentid"));
        c.put("type", type);
        c.put("origin", q.s("origin").isEmpty() ? "1" : q.s("origin"));
        c.put("reply", parent == null ? "" : parent.getString("id"));
        c.put("status", "1");
        c.put("creat_at", System.currentTimeMillis() / 1000);
        comments.add(0, c);
        if (parent != null && !parent.getString("user").equals(user)) {
            notify(parent.getString("user"), user, c, "<{from_username}> 回复了你的评论：" + preview(c));
        }
        // The first comment of a day earns points, shown by the app as a points tip.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (credited.add(user + "|" + day)) {
            StoreRoutes.add(user, COMMENT_POINTS, "发表评论");
            return BackendServer.ok(Integer.parseInt(c.getString("id")), "评论成功，获得" + COMMENT_POINTS + "个积分#CREDIT#");
        }
        return BackendServer.ok(Integer.parseInt(c.getString("id")), "评论成功");
    }

    /** Likes a comment once per user; answers ZanStruct {"like_count"}. */
    private Object praise(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        JSONObject c = comment(q.s("commentid"));
        if (c == null) {
            throw new BackendServer.Failure(1, "评论不存在");
        }
        if (!"like".equals(q.s("act"))) {
            throw new BackendServer.Failure(1, "不支持的操作");
        }
        if (!likesOf(c).add(user)) {
            throw new BackendServer.Failure(1, "您已经赞过了");
        }
        if (!c.getString("user").equals(user)) {
            notify(c.getString("user"), user, c, "<{from_username}> 赞了你的评论：" + preview(c));
        }
        JSONObject data = new JSONObject(true);
        data.put("like_count", likesOf(c).size());
        return BackendServer.ok(data, "点赞成功");
    }

    /** Step 1 of an upload: a one-time token for this user, file name, size and md5. */
    private Object uploadToken(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        if (q.s("md5").isEmpty() || q.s("name").isEmpty()) {
            throw new BackendServer.Failure(1, "文件信息不完整");
        }
        JSONObject t = new JSONObject(true);
        t.put("user", user);
        t.put("md5", q.s("md5"));
        t.put("name", q.s("name"));
        t.put("size", q.s("size"));
        String token = "up" + (++tokenSeq) + "_" + Integer.toHexString((user + q.s("md5")).hashCode());
        tokens.put(token, t);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        return BackendServer.ok(data);
    }

    /** Step 2: the raw file for a token; checked against the md5 and size given in step 1. */
    private Object upload(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        JSONObject t = tokens.get(q.s("token"));
        if (t == null || !t.getString("user").equals(user)) {
            throw new BackendServer.Failure(1, "上传凭证无效");
        }
        byte[] body = q.raw == null ? new byte[0] : q.raw;
        if (body.length == 0 || !md5(body).equalsIgnoreCase(t.getString("md5"))
                || !String.valueOf(body.length).equals(t.getString("size"))) {
            throw new BackendServer.Failure(1, "文件校验失败");
        }
        tokens.remove(q.s("token"));
        String name = store(body, t.getString("name"));
        JSONObject data = new JSONObject(true);
        data.put("filepath", "/comment/files/" + name);
        return BackendServer.ok(data, "上传成功");
    }

    /** ListDataResult<MyCommentBean>: the caller's comments, newest first. */
    private Object myComments(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getString("user").equals(user)) {
                JSONObject m = new JSONObject(true);
                m.put("id", c.getString("id"));
                m.put("type", c.getString("type"));
                m.put("content", c.getString("content"));
                m.put("creat_at", c.getLongValue("creat_at"));
                JSONObject info = new JSONObject(true);
                JSONObject content = content(c.getString("catid"), c.getString("contentid"));
                info.put("title", content == null ? "" : content.getString("title"));
                info.put("jump", content == null ? null : BackendServer.copy(content.getJSONObject("jump")));
                m.put("content_info", info);
                mine.add(m);
            }
        }
        return BackendServer.ok(slice(mine, q.i("page", 1), PAGE_SIZE, "lists"));
    }

    /** MsgCommentDetailBean: the comment, its content card and who liked it. */
    private Object commentInfo(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject c = comment(q.s("commentid"));
        if (c == null) {
            throw new BackendServer.Failure(1, "评论不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("comment", entity(c, q.user()));
        JSONObject content = content(c.getString("catid"), c.getString("contentid"));
        JSONObject card = new JSONObject(true);
        card.put("catid", c.getString("catid"));
        card.put("contentid", c.getString("contentid"));
        card.put("module", c.getString("module"));
        card.put("img_url", content == null ? "" : content.getString("thumb"));
        card.put("title", content == null ? "" : content.getString("title"));
        card.put("jump", content == null ? null : BackendServer.copy(content.getJSONObject("jump")));
        data.put("content", card);
        JSONObject like = new JSONObject(true);
        like.put("count", String.valueOf(likesOf(c).size()));
        JSONArray users = new JSONArray();
        for (String u : likesOf(c)) {
            JSONObject a = new JSONObject(true);
            a.put("useravatar", server.users.profile(u, "avatar"));
            users.add(a);
        }
        like.put("users", users);
        data.put("like", like);
        return BackendServer.ok(data);
    }

    /** CommentReplyListData: replies to one comment, newest first. */
    private Object replyList(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject c = comment(q.s("commentid"));
        if (c == null) {
            throw new BackendServer.Failure(1, "评论不存在");
        }
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject r : comments) {
            if (r.getString("reply").equals(c.getString("id"))) {
                replies.add(r);
            }
        }
        return BackendServer.ok(page(replies, q.i("page", 1), q.i("pagesize", PAGE_SIZE), q.user(), "lists"));
    }

    // ------------------------------------------------------------------ messages

    /** MsgListData {"data":[MsgBean...],"pagebar"}: the user's own messages and the notices. */
    private Object msgList(BackendServer.Req q, boolean personal) throws BackendServer.Failure {
        String user = personal ? q.requireUser() : "";
        List<JSONObject> visible = visibleMessages(user);
        JSONObject pageData = slice(visible, q.i("page", 1), MSG_PAGE_SIZE, "data");
        return BackendServer.ok(pageData);
    }

    private Object msgById(BackendServer.Req q, boolean personal) throws BackendServer.Failure {
        String user = personal ? q.requireUser() : "";
        for (JSONObject m : visibleMessages(user)) {
            if (String.valueOf(m.getIntValue("id")).equals(q.s("msgid"))) {
                List<JSONObject> one = new ArrayList<>();
                one.add(m);
                return BackendServer.ok(slice(one, 1, 1, "data"));
            }
        }
        throw new BackendServer.Failure(1, "消息不存在");
    }

    /** Marks the messages of a comma list read for this user. */
    private Object setRead(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        Set<Integer> ids = visibleIds(user, q.s("msgid"));
        readBy.computeIfAbsent(user, k -> new HashSet<>()).addAll(ids);
        return BackendServer.ok(true, "已读");
    }

    /** Deletes the user's own messages of a comma list; notices to everyone can't be deleted. */
    private Object delete(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        Set<Integer> ids = visibleIds(user, q.s("msgid"));
        for (JSONObject n : notices) {
            if (ids.contains(n.getIntValue("id"))) {
                throw new BackendServer.Failure(1, "系统消息不能删除");
            }
        }
        deletedBy.computeIfAbsent(user, k -> new HashSet<>()).addAll(ids);
        return BackendServer.ok(true, "删除成功");
    }

    /** MsgCountBean {"newnum"}: the user's unread messages. */
    private Object unread(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        int n = 0;
        for (JSONObject m : visibleMessages(user)) {
            n += m.getIntValue("ifreaded") == 0 ? 1 : 0;
        }
        JSONObject data = new JSONObject(true);
        data.put("newnum", n);
        return BackendServer.ok(data);
    }

    private Set<Integer> visibleIds(String user, String list) throws BackendServer.Failure {
        Set<Integer> ids = new LinkedHashSet<>();
        Set<Integer> known = new HashSet<>();
        for (JSONObject m : visibleMessages(user)) {
            known.add(m.getIntValue("id"));
        }
        for (String id : list.split(",")) {
            try {
                int i = Integer.parseInt(id.trim());
                if (!known.contains(i)) {
                    throw new BackendServer.Failure(1, "消息不存在");
                }
                ids.add(i);
            } catch (NumberFormatException e) {
                throw new BackendServer.Failure(1, "消息不存在");
            }
        }
        return ids;
    }

    /** Notices plus (for a user) that user's messages, newest first, with this user's read flag. */
    private List<JSONObject> visibleMessages(String user) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : messages) {
            if (!user.isEmpty() && m.getString("to_user").equals(user)) {
                all.add(m);
            }
        }
        for (int i = notices.size() - 1; i >= 0; i--) {
            all.add(notices.get(i));
        }
        List<JSONObject> out = new ArrayList<>();
        Set<Integer> read = readBy.getOrDefault(user, new HashSet<>());
        Set<Integer> deleted = deletedBy.getOrDefault(user, new HashSet<>());
        for (JSONObject m : all) {
            int id = m.getIntValue("id");
            if (deleted.contains(id)) {
                continue;
            }
            JSONObject v = BackendServer.copy(m);
            v.remove("to_user");
            v.put("ifreaded", read.contains(id) ? 1 : 0);
            out.add(v);
        }
        return out;
    }

    /** A message to the author of comment c about from's reply or like (opens the comment). */
    private void notify(String toUser, String fromUser, JSONObject c, String text) {
        JSONObject target = "".equals(c.getString("reply")) || text.contains("赞") ? c : comment(c.getString("reply"));
        JSONObject m = new JSONObject(true);
        m.put("id", ++messageSeq);
        m.put("systype", 1);
        m.put("appid", target.getString("key"));
        m.put("uitype", 1);
        m.put("from_uid", Integer.parseInt(fromUser));
        m.put("from_username", server.users.profile(fromUser, "username"));
        m.put("send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.put("to_uid", Integer.parseInt(toUser));
        m.put("to_username", server.users.profile(toUser, "username"));
        m.put("to_user", toUser);
        JSONObject body = new JSONObject(true);
        body.put("order", 0);
        body.put("title", "互动消息");
        body.put("message", text);
        body.put("tips", "");
        body.put("img", new JSONArray());
        body.put("jump", null);
        body.put("uitype_id", target.getString("id"));
        m.put("body", body);
        messages.add(0, m);
    }

    // ------------------------------------------------------------------ helpers

    private List<JSONObject> commentsOf(String catid, String contentid) {
        List<JSONObject> of = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getString("catid").equals(catid) && c.getString("contentid").equals(contentid)) {
                of.add(c);
            }
        }
        return of;
    }

    private JSONObject comment(String id) {
        for (JSONObject c : comments) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Set<String> likesOf(JSONObject c) {
        return commentLikes.computeIfAbsent(c.getString("id"), k -> new LinkedHashSet<>());
    }

    /** One page of comments as the app's ListsEntity, with floors (ancestors, oldest first). */
    private JSONObject page(List<JSONObject> of, int page, int pageSize, String user, String listKey) {
        List<JSONObject> entities = new ArrayList<>();
        for (JSONObject c : of) {
            entities.add(entity(c, user));
        }
        return slice(entities, page, pageSize, listKey);
    }

    private JSONObject entity(JSONObject c, String user) {
        JSONObject e = new JSONObject(true);
        for (String k : new String[]{"id", "module", "origin", "type", "attach", "reply",
                "content", "duration", "status", "creat_at"}) {
            e.put(k, c.get(k));
        }
        author(e, c.getString("user"));
        e.put("like_count", likesOf(c).size());
        e.put("like_status", likesOf(c).contains(user) ? "1" : "0");
        JSONArray floors = new JSONArray();
        List<JSONObject> chain = new ArrayList<>();
        for (JSONObject p = comment(c.getString("reply")); p != null; p = comment(p.getString("reply"))) {
            chain.add(0, p);
        }
        for (int i = 0; i < chain.size(); i++) {
            JSONObject p = chain.get(i);
            JSONObject f = new JSONObject(true);
            for (String k : new String[]{"id", "module", "origin", "type", "attach", "reply",
                    "content", "duration", "status", "creat_at"}) {
                f.put(k, p.get(k));
            }
            author(f, p.getString("user"));
            f.put("floorNum", i + 1);
            floors.add(f);
        }
        e.put("parent", floors);
        return e;
    }

    private static JSONObject slice(List<JSONObject> all, int page, int pageSize, String listKey) {
        int pages = Math.max(1, (all.size() + pageSize - 1) / pageSize);
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * pageSize);
        JSONObject data = new JSONObject(true);
        data.put(listKey, new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
        JSONObject bar = new JSONObject(true);
        bar.put("nowpage", page);
        bar.put("count", all.size());
        bar.put("pagesize", pageSize);
        bar.put("pages", pages);
        data.put("pagebar", bar);
        return data;
    }

    private JSONObject content(String catid, String id) {
        for (JSONObject c : contents) {
            if (c.getString("catid").equals(catid) && c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String store(byte[] data, String name) {
        String safe = files.size() + 1 + "_" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", ""));
        files.put(safe, data);
        return safe;
    }

    private static String preview(JSONObject c) {
        String type = c.getString("type");
        return "2".equals(type) ? "[语音]" : "3".equals(type) ? "[视频]" : c.getString("content");
    }

    /** Length of an AMR-NB recording: 20 ms per frame, frame sizes by mode. */
    private static int amrSeconds(byte[] amr) {
        int[] sizes = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
        String head = new String(amr, 0, Math.min(6, amr.length), StandardCharsets.ISO_8859_1);
        if (!"#!AMR\n".equals(head)) {
            return 0;
        }
        int frames = 0;
        for (int i = 6; i < amr.length; i += sizes[(amr[i] >> 3) & 0x0f]) {
            frames++;
        }
        return (frames * 20 + 999) / 1000;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /** The author's username (the name the account shows) and avatar as the account has them now. */
    private void author(JSONObject entity, String user) {
        entity.put("username", server.users.profile(user, "username"));
        entity.put("avatar", server.users.profile(user, "avatar"));
    }
}
