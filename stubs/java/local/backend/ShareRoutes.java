package local.backend;

/*
 * Backend replacement, share / points callbacks / in-page uploads (stands in for the app server's
 * /mobile/index/sharecallback, /api/2/modulecallback/* and the forum host's /upload/upload_pic).
 * A share callback counts the shares of a link and answers the recommend list: the newest other
 * contents, those of the shared content's category first. Share and service use earn points once
 * per link (per service use) and user a day, added to the user's points (StoreRoutes). An upload
 * (multipart, field "userfile") of a signed-in user is stored and answered with its thumb/big URLs,
 * where it is then served.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ShareRoutes {

    private static final int SHARE_POINTS = 2;
    private static final int SERVICE_POINTS = 1;
    private static final int RECOMMEND_SIZE = 5;
    private static final Pattern SHOW = Pattern.compile("/show/([^/-]+)-([^/.?&]+)");
    private static final Pattern QUERY_ID = Pattern.compile("[?&](catid|id)=([^&#]+)");

    private final BackendServer server;
    private final List<JSONObject> contents;
    private final Map<String, Integer> shares = new HashMap<>();
    private final Set<String> credited = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int uploadSeq = 0;

    private ShareRoutes(BackendServer server) throws java.io.IOException {
        this.server = server;
        contents = BackendServer.objects(JSON.parseArray(BackendServer.read(server.dir, "contents.json")));
        contents.sort((a, b) -> Long.compare(b.getLongValue("inputtime"), a.getLongValue("inputtime")));
    }

    static void register(BackendServer s) {
        ShareRoutes r;
        try {
            r = new ShareRoutes(s);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        s.exact.put("/mobile/index/sharecallback", r::shareCallback);
        s.exact.put("/api/2/modulecallback/share", r::shareCredit);
        s.exact.put("/api/2/modulecallback/useCandoService", r::serviceCredit);
        s.exact.put("/upload/upload_pic", r::upload);
        // The stored image answers its thumb address too (it is not scaled).
        s.pattern("/upload/files/(thumb_)?(.+)", q -> BackendServer.stored(r.uploads, q.m.group(2)));
    }

    /** ConListData of recommended contents: {"lists","pagebar"}. */
    private Object shareCallback(BackendServer.Req q) throws BackendServer.Failure {
        String url = q.s("url");
        if (url.isEmpty()) {
            throw new BackendServer.Failure(1, "缺少分享地址");
        }
        shares.merge(link(url), 1, Integer::sum);
        String[] shared = contentOf(url);
        List<JSONObject> first = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject c : contents) {
            if (shared != null && c.getString("catid").equals(shared[0]) && c.getString("id").equals(shared[1])) {
                continue;
            }
            (shared != null && c.getString("catid").equals(shared[0]) ? first : rest).add(c);
        }
        first.addAll(rest);
        JSONArray lists = new JSONArray();
        for (JSONObject c : first.subList(0, Math.min(RECOMMEND_SIZE, first.size()))) {
            JSONObject item = BackendServer.copy(c);
            item.remove("content");
            lists.add(item);
        }
        JSONObject pagebar = new JSONObject(true);
        pagebar.put("nowpage", 1);
        pagebar.put("count", lists.size());
        pagebar.put("pagesize", RECOMMEND_SIZE);
        pagebar.put("pages", 1);
        JSONObject data = new JSONObject(true);
        data.put("lists", lists);
        data.put("pagebar", pagebar);
        data.put("shares", shares.get(link(url)));
        return BackendServer.ok(data);
    }

    /** The shared link's catid and id, from /show/{catid}-{id} or catid=/id= parameters. */
    private static String[] contentOf(String url) {
        Matcher m = SHOW.matcher(url);
        if (m.find()) {
            return new String[]{m.group(1), m.group(2)};
        }
        String catid = null;
        String id = null;
        Matcher p = QUERY_ID.matcher(url);
        while (p.find()) {
            if ("catid".equals(p.group(1))) {
                catid = p.group(2);
            } else {
                id = p.group(2);
            }
        }
        return catid != null && id != null ? new String[]{catid, id} : null;
    }

    /** The link without the device's uuid parameter, so shares from several devices count together. */
    private static String link(String url) {
        return url.replaceAll("[?&]uuid=[^&#]*", "");
    }

    /** ObjResult: points for the first share of a link by a user on a day, with the #CREDIT# tip. */
    private Object shareCredit(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        if (q.s("url").isEmpty()) {
            throw new BackendServer.Failure(1, "缺少分享地址");
        }
        return credit(user, "share|" + link(q.s("url")), SHARE_POINTS, "分享", "分享内容");
    }

    /** ObjResult: points for the first service use of a user on a day. */
    private Object serviceCredit(BackendServer.Req q) throws BackendServer.Failure {
        return credit(q.requireUser(), "service", SERVICE_POINTS, "使用服务", "使用服务");
    }

    private Object credit(String user, String what, int points, String action, String text) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!credited.add(user + "|" + day + "|" + what)) {
            return BackendServer.ok(null, "今日已获得该积分");
        }
        StoreRoutes.add(user, points, action);
        String tip = "<span style=\"font-size: 15px; color: rgba(102,102,102,1);\">" + text + "，获得"
                + "<span style=\"font-size: 20px; color: rgba(255,126,0,1);\">" + points + "</span>个积分</span>#CREDIT#";
        return BackendServer.ok(null, tip);
    }

    /** Multipart upload; answers {"thumb","big"} URLs of the stored image. */
    private Object upload(BackendServer.Req q) throws BackendServer.Failure {
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        multipart(q, files, names);
        if (q.token().isEmpty() && !q.s("authcode").isEmpty()) {
            q.p.put("auth", q.s("authcode"));
        }
        q.requireUser();
        byte[] file = files.get("userfile");
        if (file == null || file.length == 0) {
            throw new BackendServer.Failure(1, "请选择图片");
        }
        String name = (++uploadSeq) + "_" + names.get("userfile").replaceAll("[^A-Za-z0-9._-]", "");
        uploads.put(name, file);
        JSONObject data = new JSONObject(true);
        data.put("thumb", server.baseUrl + "/upload/files/thumb_" + name);
        data.put("big", server.baseUrl + "/upload/files/" + name);
        data.put("size", file.length);
        return BackendServer.ok(data, "上传成功");
    }

    /** Splits a multipart/form-data body: text fields into q.p, files into files/names. */
    static void multipart(BackendServer.Req q, Map<String, byte[]> files, Map<String, String> names)
            throws BackendServer.Failure {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(q.header("Content-Type"));
        if (!b.find() || q.raw == null) {
            throw new BackendServer.Failure(1, "请使用表单上传");
        }
        // ISO-8859-1 keeps every byte as one char, so file bytes come back unchanged.
        String body = new String(q.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (filename.find()) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                names.put(name.group(1), filename.group(1));
            } else {
                q.p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

}
