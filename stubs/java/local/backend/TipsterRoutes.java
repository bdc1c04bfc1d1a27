package local.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * News tips ("爆料", com.jalrirex.main.tipster) on the report host: categories with counts, paged
 * lists per category, tips submitted with their uploaded files (kept and shown in the lists and in
 * "my tips"), views, supports once per user, and the process steps and official replies from the
 * data file.
 */
final class TipsterRoutes {

    private static final int PAGE_SIZE = 10;

    private final BackendServer s;
    private final JSONObject data;
    private final List<JSONObject> classify;
    /** Newest first. */
    private final List<JSONObject> tips = new ArrayList<>();
    /** Who supported a tip: account ids. */
    private final Map<String, Set<String>> supporters = new HashMap<>();
    private int tipSeq = 5000;

    private TipsterRoutes(BackendServer s) throws IOException {
        this.s = s;
        data = JSON.parseObject(BackendServer.read(s.dir, "tipster-data.json"));
        classify = BackendServer.objects(data.getJSONArray("classify"));
        tips.addAll(BackendServer.objects(data.getJSONArray("tips")));
        tips.sort((a, b) -> Long.compare(b.getLongValue("report_time"), a.getLongValue("report_time")));
    }

    static void register(BackendServer s) {
        TipsterRoutes r;
        try {
            r = new TipsterRoutes(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.exact.put("/api/breaking/getCount", q -> BackendServer.ok(r.counts(null)));
        s.exact.put("/api/breaking/reportClassify", r::classify);
        s.exact.put("/api/breaking/lists", r::lists);
        s.exact.put("/api/breaking/myReport", r::mine);
        s.exact.put("/api/breaking/reportDetail", r::detail);
        s.exact.put("/api/breaking/view", r::recordView);
        s.exact.put("/api/breaking/zan", r::support);
        s.exact.put("/api/breaking/report", r::report);
        s.exact.put("/api/breaking/getNewsReportRelation", r::related);
        s.pattern("/breaking/show/([^/]+)", r::page);
    }

    private JSONObject counts(String catid) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        int count = 0;
        int todayCount = 0;
        for (JSONObject t : tips) {
            if (catid == null || catid.equals(t.getString("event_type"))) {
                count++;
                if (today.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t.getLongValue("report_time") * 1000)))) {
                    todayCount++;
                }
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("count", String.valueOf(count));
        c.put("today", String.valueOf(todayCount));
        return c;
    }

    private Object classify(BackendServer.Req q) {
        JSONArray list = new JSONArray();
        for (JSONObject c : classify) {
            JSONObject v = BackendServer.copy(c);
            v.putAll(counts(c.getString("id")));
            list.add(v);
        }
        JSONObject d = new JSONObject(true);
        d.put("classify", list);
        return BackendServer.ok(d);
    }

    /** TipsterListData: {"lists","pagebar"}; an empty catid lists every category. */
    private Object lists(BackendServer.Req q) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject t : tips) {
            if (q.s("catid").isEmpty() || q.s("catid").equals(t.getString("event_type"))) {
                items.add(t);
            }
        }
        return BackendServer.ok(page(items, q.i("page", 1), q.user()));
    }

    private Object mine(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject t : tips) {
            if (user.equals(t.getString("owner"))) {
                items.add(t);
            }
        }
        return BackendServer.ok(page(items, q.i("page", 1), user));
    }

    private JSONObject page(List<JSONObject> items, int page, String viewer) {
        page = Math.max(page, 1);
        JSONArray lists = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            lists.add(view(items.get(i), viewer));
        }
        JSONObject pagebar = new JSONObject(true);
        pagebar.put("nowpage", page);
        pagebar.put("count", items.size());
        pagebar.put("pagesize", PAGE_SIZE);
        pagebar.put("pages", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        JSONObject d = new JSONObject(true);
        d.put("lists", lists);
        d.put("pagebar", pagebar);
        return d;
    }

    /** A tip as the app reads it: counts and the viewer's support state filled in. */
    private JSONObject view(JSONObject t, String viewer) {
        JSONObject v = BackendServer.copy(t);
        v.remove("owner");
        Set<String> who = supporters.getOrDefault(t.getString("id"), new LinkedHashSet<>());
        v.put("zan_num", String.valueOf(who.size()));
        v.put("is_zan", viewer != null && who.contains(viewer) ? 1 : 0);
        JSONArray zanList = new JSONArray();
        for (String u : who) {
            JSONObject z = new JSONObject(true);
            z.put("userid", u);
            z.put("avatar", s.users.profile(u, "avatar"));
            zanList.add(z);
        }
        v.put("zan_list", zanList);
        v.put("review_num", String.valueOf(t.getIntValue("review_num")));
        v.put("url", s.baseUrl + "/breaking/show/" + t.getString("id"));
        return v;
    }

    private JSONObject tip(BackendServer.Req q) throws BackendServer.Failure {
        for (JSONObject t : tips) {
            if (t.getString("id").equals(q.s("id"))) {
                return t;
            }
        }
        throw new BackendServer.Failure(404, "报料不存在");
    }

    /** The tip's page (its url): title, description, place, state and its files. */
    private Object page(BackendServer.Req q) throws BackendServer.Failure {
        q.p.put("id", q.m.group(1));
        JSONObject t = tip(q);
        StringBuilder body = new StringBuilder("<p>" + BackendServer.text(t.getString("event_describe")) + "</p><p>"
                + BackendServer.text(t.getString("address")) + " " + BackendServer.text(t.getString("event_status_name")) + "</p>");
        for (String path : t.getString("file_path") == null ? new String[0] : t.getString("file_path").split(",")) {
            if (!path.isEmpty()) {
                body.append("<img src=\"").append(path).append("\">");
            }
        }
        return BackendServer.page(t.getString("title"), body.toString());
    }

    private Object detail(BackendServer.Req q) throws BackendServer.Failure {
        return BackendServer.ok(view(tip(q), q.user()));
    }

    private Object recordView(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject t = tip(q);
        t.put("review_num", t.getIntValue("review_num") + 1);
        return BackendServer.ok(null);
    }

    private Object support(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        JSONObject t = tip(q);
        if (!supporters.computeIfAbsent(t.getString("id"), k -> new LinkedHashSet<>()).add(user)) {
            throw new BackendServer.Failure(1, "您已经帮顶过了");
        }
        return BackendServer.ok(null, "帮顶成功");
    }

    /** A new tip: title, a known type and a description are required; files are the uploaded paths. */
    private Object report(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        if (q.s("title").isEmpty() || q.s("event_describe").isEmpty()) {
            throw new BackendServer.Failure(2, "请填写标题和内容");
        }
        boolean known = false;
        for (JSONObject c : classify) {
            known |= c.getString("id").equals(q.s("event_type"));
        }
        if (!known) {
            throw new BackendServer.Failure(2, "请选择报料类型");
        }
        List<String> paths = new ArrayList<>();
        JSONArray files = q.p.getJSONArray("files");
        for (int i = 0; files != null && i < files.size(); i++) {
            String path = files.getJSONObject(i).getString("filepath");
            if (path == null || path.isEmpty()) {
                throw new BackendServer.Failure(3, "文件未上传");
            }
            paths.add(path.matches("(?i)^https?://.*") ? path : s.baseUrl + path);
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject t = new JSONObject(true);
        t.put("id", String.valueOf(++tipSeq));
        t.put("title", q.s("title"));
        t.put("event_type", q.s("event_type"));
        t.put("event_describe", q.s("event_describe"));
        t.put("address", q.s("address"));
        t.put("is_call_back", q.s("is_call_back"));
        t.put("is_contact_back", q.s("is_contact_back"));
        t.put("file_path", String.join(",", paths));
        t.put("report_time", String.valueOf(now));
        t.put("event_status", "0");
        t.put("event_status_name", "待受理");
        JSONObject step = new JSONObject(true);
        step.put("id", 1);
        step.put("createDate", String.valueOf(now));
        step.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(now * 1000)));
        step.put("text", "报料已提交，等待受理");
        JSONArray process = new JSONArray();
        process.add(step);
        t.put("process", process);
        t.put("replyList", new JSONArray());
        t.put("allow_comment", "1");
        t.put("owner", user);
        tips.add(0, t);
        JSONObject d = new JSONObject(true);
        JSONArray lists = new JSONArray();
        lists.add(view(t, user));
        d.put("lists", lists);
        return BackendServer.ok(d, "报料成功");
    }

    /** ContentListResult of the news linked to the tip in the data file. */
    private Object related(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject t = tip(q);
        List<JSONObject> news = t.containsKey("news") ? BackendServer.objects(t.getJSONArray("news")) : new ArrayList<>();
        JSONObject d = new JSONObject(true);
        d.put("lists", news);
        JSONObject pagebar = new JSONObject(true);
        pagebar.put("nowpage", 1);
        pagebar.put("pages", 1);
        pagebar.put("count", news.size());
        d.put("pagebar", pagebar);
        return BackendServer.ok(d);
    }

}
