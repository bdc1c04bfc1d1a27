package local.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activities module (com.jalrirex.action): activity lists by status, the weekly point ranking with
 * the caller's place and last week's winners, and the new-user welfare (one claim per new user,
 * paid into the caller's points). Data: action-data.json.
 */
final class ActionRoutes {

    private final BackendServer s;
    private final JSONObject data;
    private final List<JSONObject> activities;
    private final Set<String> welfareClaimed = new HashSet<>();

    private ActionRoutes(BackendServer s) throws Exception {
        this.s = s;
        data = JSON.parseObject(BackendServer.read(s.dir, "action-data.json"));
        activities = BackendServer.objects(data.getJSONArray("activities"));
    }

    static void register(BackendServer s) {
        final ActionRoutes r;
        try {
            r = new ActionRoutes(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The activity column's pages (/list/{catid}/{page}.html) take a status filter; each row opens its page.
        String catid = r.data.getString("activity_catid");
        s.lists.put(catid, q -> r.activityPage(q, Integer.parseInt(q.m.group(2))));
        for (JSONObject a : r.activities) {
            s.exact.put("/h5/" + catid + "-" + a.getString("id") + ".html", q -> r.activityWebPage(a));
        }
        s.exact.put("/api/2/credit/rank", r::rank);
        s.exact.put("/api/2/credit/personalRanking", r::personalRank);
        s.exact.put("/award/zhouzhouying", r::lastWeek);
        s.exact.put("/award/zhouzhouyingTime", q -> r.weekTime());
        s.exact.put("/award/newWelfareStatus", r::welfareStatus);
        s.exact.put("/award/newWelfare", r::claimWelfare);
    }

    /** status "underway" or "0,1" = coming and ongoing, "end" or "2" = ended, none = all. */
    private Object activityPage(BackendServer.Req q, int page) {
        String status = q.s("status");
        Set<String> wanted = new HashSet<>();
        if ("underway".equals(status)) {
            wanted.add("0");
            wanted.add("1");
        } else if ("end".equals(status)) {
            wanted.add("2");
        } else if (!status.isEmpty()) {
            for (String st : status.split(",")) {
                wanted.add(st.trim());
            }
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject a : activities) {
            if (wanted.isEmpty() || wanted.contains(a.getString("act_status"))) {
                items.add(row(a));
            }
        }
        return BackendServer.ok(BackendServer.pageOf(items, page, q.i("pagesize", 15)));
    }

    /**
     * An activity as a list row: the live state that the row shows (coming 0 → 1 notice, ongoing 1 → 2 live,
     * ended 2 → 3 ended), its times, and the jump to its page.
     */
    private JSONObject row(JSONObject a) {
        JSONObject v = BackendServer.copy(a);
        v.put("live_status", String.valueOf(a.getIntValue("act_status") + 1));
        v.put("start_time", a.getLongValue("act_begin_time"));
        v.put("end_time", a.getLongValue("act_end_time"));
        JSONObject jump = new JSONObject(true);
        jump.put("switch_type", "new");
        jump.put("switch_value", a.getString("catid") + ";;/h5/" + a.getString("catid") + "-" + a.getString("id") + ".html");
        v.put("jump", jump);
        return v;
    }

    /** The activity's web page: its title, period and state. */
    private Object activityWebPage(JSONObject a) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        return BackendServer.page(a.getString("title"), "<p>活动时间：" + day.format(a.getLongValue("act_begin_time") * 1000)
                + " 至 " + day.format(a.getLongValue("act_end_time") * 1000) + "</p><p>"
                + new String[]{"即将开始", "进行中", "已结束"}[a.getIntValue("act_status")] + "</p>");
    }

    /** The caller's profile (username, regdate) through the user module, or null when not logged in. */
    private JSONObject me(BackendServer.Req q) {
        if (q.user().isEmpty()) {
            return null;
        }
        try {
            Object answer = s.exact.get("/api/2/profile/index").serve(q);
            return ((JSONObject) answer).getJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    /** This week's ranking of the type: the listed users plus the caller with their points, best first. */
    private List<JSONObject> ranking(BackendServer.Req q) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray listed = data.getJSONObject("this_week").getJSONArray(q.s("type").isEmpty() ? "points" : q.s("type"));
        if (listed == null) {
            return rows;
        }
        for (JSONObject o : BackendServer.objects(listed)) {
            rows.add(row(o.getString("username"), "", o.getIntValue("total"), false));
        }
        JSONObject me = me(q);
        if (me != null) {
            rows.add(row(me.getString("username"), me.getString("avatar"), StoreRoutes.total(q.user()), true));
        }
        rows.sort((a, b) -> Integer.compare(b.getIntValue("week_total"), a.getIntValue("week_total")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("week_rank", i + 1);
        }
        return rows;
    }

    private static JSONObject row(String username, String avatar, int total, boolean me) {
        JSONObject user = new JSONObject(true);
        user.put("username", username);
        user.put("avatar", avatar);
        JSONObject row = new JSONObject(true);
        row.put("week_total", total);
        row.put("unit", "积分");
        row.put("user", user);
        row.put("me", me);
        return row;
    }

    private Object rank(BackendServer.Req q) {
        JSONObject part = BackendServer.pageOf(ranking(q), q.i("page", 1), 20);
        JSONObject pagebar = part.getJSONObject("pagebar");
        return BackendServer.listOk(BackendServer.objects(part.getJSONArray("lists")), pagebar.getIntValue("nowpage"),
                Math.max(1, pagebar.getIntValue("pages")));
    }

    /** The caller's card: points and place this week; num and rank -1 when not logged in. */
    private Object personalRank(BackendServer.Req q) {
        JSONObject card = new JSONObject(true);
        card.put("num", -1);
        card.put("rank", -1);
        if (me(q) != null) {
            for (JSONObject row : ranking(q)) {
                if (row.getBooleanValue("me")) {
                    card.put("num", row.getIntValue("week_total"));
                    card.put("rank", row.getIntValue("week_rank"));
                }
            }
        }
        card.put("title", "本周积分");
        card.put("title_color", "#333333");
        card.put("num_color", "#E64A46");
        card.put("img_url", s.baseUrl + "/rank-card.png");
        card.put("img_width", 100);
        card.put("img_height", 100);
        card.put("img_v_offset", 10);
        return BackendServer.ok(card);
    }

    private Object lastWeek(BackendServer.Req q) {
        JSONArray winners = data.getJSONObject("last_week").getJSONArray(q.s("type").isEmpty() ? "points" : q.s("type"));
        List<JSONObject> rows = new ArrayList<>();
        if (winners != null) {
            List<JSONObject> all = BackendServer.objects(winners);
            for (int i = 0; i < all.size(); i++) {
                JSONObject w = row(all.get(i).getString("username"), "", 0, false);
                w.put("week_rank_number", String.valueOf(i + 1));
                w.put("fa_title", all.get(i).getString("fa_title"));
                rows.add(w);
            }
        }
        JSONObject result = BackendServer.pageOf(rows, q.i("page", 1), 10);
        result.getJSONObject("pagebar").put("pages", Math.max(1, result.getJSONObject("pagebar").getIntValue("pages")));
        return BackendServer.ok(result);
    }

    /** This week: Monday 00:00 to next Monday 00:00, in seconds. */
    private Object weekTime() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        JSONObject time = new JSONObject(true);
        time.put("start_time", c.getTimeInMillis() / 1000);
        time.put("end_time", c.getTimeInMillis() / 1000 + 7 * 24 * 3600);
        JSONObject result = new JSONObject(true);
        result.put("event_time", time);
        return BackendServer.ok(result);
    }

    /** Refuses with 20004 (not logged in), 21608 (not a new user) or 21609 (already claimed). */
    private void checkWelfare(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject me = me(q);
        if (me == null) {
            throw new BackendServer.Failure(20004, "请先登录");
        }
        long days = (System.currentTimeMillis() / 1000 - me.getLongValue("regdate")) / (24 * 3600);
        if (days >= data.getIntValue("new_user_days")) {
            throw new BackendServer.Failure(21608, "非新用户，无法领取");
        }
        if (welfareClaimed.contains(me.getString("userid"))) {
            throw new BackendServer.Failure(21609, "已领取");
        }
    }

    private Object welfareStatus(BackendServer.Req q) throws BackendServer.Failure {
        checkWelfare(q);
        JSONObject answer = BackendServer.listOk(new ArrayList<>(), 1, 1);
        answer.put("state", true);
        return answer;
    }

    private Object claimWelfare(BackendServer.Req q) throws BackendServer.Failure {
        checkWelfare(q);
        welfareClaimed.add(me(q).getString("userid"));
        int points = data.getIntValue("welfare_points");
        StoreRoutes.add(q.user(), points, "新用户福利");
        return BackendServer.ok("", "恭喜获得" + points + "积分");
    }
}
