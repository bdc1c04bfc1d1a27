/*
 * Keeps points, check-ins, exchanges and prize claims in memory per account id. Points and their
 * history are static and synchronized so other routes can share them through total and add, and
 * register clears both. A check-in adds checkinPoints once per calendar day, and the streak counts
 * consecutive days backwards. An exchange first checks status, count, stock and delivery fields.
 * Then, under the class lock, it checks the points and spends them, and after that it lowers stock
 * and records a row. Prizes match their winner by the account's mobile, and once claimed they move
 * into the exchange records.
 */
package local.backend;

/*
 * Backend replacement, points mall and my points (stands in for the app server's /award/* and
 * /api/2/credit, /api/2/signin routes). Points belong to the caller's account: a check-in adds points
 * once a day and extends the streak, an exchange spends points and stock, won prizes are claimed
 * once; the history is kept per user with times so it can be read by month.
 * Data: stubs/backend-data/store-mall.json (commodities, won prizes by the winner account's mobile,
 * points per check-in).
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

final class StoreRoutes {

    private static final String EXPRESS = "快递发货";

    /** Points of every user (account id), shared with the other modules' routes through add/total. */
    private static final Map<String, Integer> POINTS = new HashMap<>();
    private static final Map<String, List<JSONObject>> HISTORY = new HashMap<>();

    private final BackendServer server;
    private final int checkinPoints;
    private final List<JSONObject> commodities;
    private final List<JSONObject> prizes;
    private final Map<String, TreeSet<String>> checkins = new HashMap<>();
    private final Map<String, List<JSONObject>> exchanges = new HashMap<>();
    private final Random random = new Random();
    private int recordSeq = 0;

    private StoreRoutes(BackendServer server, JSONObject data) {
        this.server = server;
        checkinPoints = data.getIntValue("checkin_points");
        commodities = BackendServer.objects(data.getJSONArray("commodities"));
        prizes = BackendServer.objects(data.getJSONArray("prizes"));
    }

    static void register(BackendServer s) {
        StoreRoutes r;
        try {
            r = new StoreRoutes(s, JSON.parseObject(BackendServer.read(s.dir, "store-mall.json")));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        POINTS.clear();
        HISTORY.clear();
        s.exact.put("/api/2/credit/my", r::total);
        s.pattern("/api/2/credit/lists/(\\d+)", r::history);
        s.exact.put("/api/2/signin/status", r::checkinStatus);
        s.exact.put("/api/2/signin/calendar", r::calendar);
        s.exact.put("/api/2/signin/checkin", r::checkin);
        s.exact.put("/award/lists", r::commodityList);
        s.exact.put("/award/info", r::commodityInfo);
        s.exact.put("/award/exchange", r::exchange);
        s.exact.put("/award/exchangerecord", r::exchangeRecords);
        s.exact.put("/award/renewcode", r::renewCode);
        s.exact.put("/award/itemgetrecord", r::prizeRecords);
        s.exact.put("/award/itemget", r::claimPrize);
    }

    // ------------------------------------------------------------------ points (shared)

    /** Points total of a user (account id). */
    static synchronized int total(String user) {
        return POINTS.getOrDefault(user, 0);
    }

    /** Adds (or with a negative number spends) points of a user and writes the history row. */
    static synchronized void add(String user, int number, String action) {
        POINTS.merge(user, number, Integer::sum);
        JSONObject row = new JSONObject(true);
        row.put("action_name", action);
        row.put("createdat", System.currentTimeMillis() / 1000);
        row.put("number", (number >= 0 ? "+" : "") + number);
        row.put("icon", "");
        HISTORY.computeIfAbsent(user, k -> new ArrayList<>()).add(0, row);
    }

    /** PointTotalBean: total and the sums of today, this week, month and year. */
    private Object total(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        JSONObject data = new JSONObject(true);
        data.put("total", total(user));
        int[] fields = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        String[] names = {"today", "week", "month", "year"};
        for (int i = 0; i < fields.length; i++) {
            long from = startOf(fields[i]) / 1000;
            int sum = 0;
            for (JSONObject row : HISTORY.getOrDefault(user, new ArrayList<>())) {
                if (row.getLongValue("createdat") >= from) {
                    sum += Integer.parseInt(row.getString("number").replace("+", ""));
                }
            }
            data.put(names[i], sum);
        }
        return BackendServer.ok(data);
    }

    /** History rows between startTime and endTime (epoch seconds), newest first, 15 a page. */
    private Object history(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        long start = Long.parseLong(q.s("startTime").isEmpty() ? "0" : q.s("startTime"));
        long end = Long.parseLong(q.s("endTime").isEmpty() ? String.valueOf(Long.MAX_VALUE) : q.s("endTime"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : HISTORY.getOrDefault(user, new ArrayList<>())) {
            long t = row.getLongValue("createdat");
            if (t >= start && t <= end) {
                rows.add(row);
            }
        }
        int page = Integer.parseInt(q.m.group(1));
        int pages = Math.max(1, (rows.size() + 14) / 15);
        return BackendServer.listOk(rows.subList(Math.min(rows.size(), (page - 1) * 15), Math.min(rows.size(), page * 15)), page, pages);
    }

    // ------------------------------------------------------------------ check-in

    private Object checkinStatus(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        JSONObject data = new JSONObject(true);
        data.put("is_qiandao", days(user).contains(day(0)));
        data.put("lianxu", String.valueOf(streak(user)));
        data.put("message", "");
        return BackendServer.ok(data);
    }

    /** The user's check-ins of a month ("yyyy-MM", default this month), with the streak of each day. */
    private Object calendar(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        String month = q.s("month").isEmpty() ? day(0).substring(0, 7) : q.s("month");
        List<JSONObject> rows = new ArrayList<>();
        int run = 0;
        String previous = null;
        for (String date : days(user)) {
            run = previous != null && previous.equals(shift(date, -1)) ? run + 1 : 1;
            previous = date;
            if (date.startsWith(month)) {
                JSONObject row = new JSONObject(true);
                row.put("fqr_id", user.hashCode() + "-" + date);
                row.put("fqr_date", date);
                row.put("fqr_lianxu", String.valueOf(run));
                row.put("fqr_iflianxu", run > 1 ? "1" : "0");
                row.put("fqr_info", "签到");
                rows.add(row);
            }
        }
        return BackendServer.listOk(rows, 1, 1);
    }

    private Object checkin(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        if (!days(user).add(day(0))) {
            throw new BackendServer.Failure(10000, "今天已经签到过了");
        }
        add(user, checkinPoints, "每日签到");
        JSONObject row = new JSONObject(true);
        row.put("fqr_date", day(0));
        row.put("fqr_lianxu", String.valueOf(streak(user)));
        List<JSONObject> rows = new ArrayList<>();
        rows.add(row);
        JSONObject answer = BackendServer.listOk(rows, 1, 1);
        answer.put("message", "签到成功，积分+" + checkinPoints + "#CREDIT#");
        return answer;
    }

    private TreeSet<String> days(String user) {
        return checkins.computeIfAbsent(user, k -> new TreeSet<>());
    }

    /** Days in a row up to today (or up to yesterday when today is not checked in yet). */
    private int streak(String user) {
        TreeSet<String> days = days(user);
        int offset = days.contains(day(0)) ? 0 : -1;
        int n = 0;
        while (days.contains(day(offset - n))) {
            n++;
        }
        return n;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String shift(String date, int offset) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            c.add(Calendar.DAY_OF_MONTH, offset);
            return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    private static long startOf(int field) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field == Calendar.WEEK_OF_YEAR) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else if (field == Calendar.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (field == Calendar.YEAR) {
            c.set(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    // ------------------------------------------------------------------ mall

    /** Commodities of a tab ("gold"/"game"), 15 a page, each with its current status. */
    private Object commodityList(BackendServer.Req q) throws BackendServer.Failure {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : commodities) {
            if (q.s("tag").isEmpty() || q.s("tag").equals(c.getString("tag"))) {
                items.add(view(c));
            }
        }
        int page = Math.max(1, q.i("page", 1));
        int size = Math.max(1, q.i("pagesize", 15));
        int pages = Math.max(1, (items.size() + size - 1) / size);
        return BackendServer.listOk(items.subList(Math.min(items.size(), (page - 1) * size), Math.min(items.size(), page * size)), page, pages);
    }

    private Object commodityInfo(BackendServer.Req q) throws BackendServer.Failure {
        List<JSONObject> one = new ArrayList<>();
        one.add(view(commodity(q.s("fa_id"))));
        return BackendServer.listOk(one, 1, 1);
    }

    /** Spends changenum x price points and as much stock; refused when short, not on sale or incomplete. */
    private Object exchange(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        JSONObject c = commodity(q.s("itemid"));
        int status = status(c);
        if (status != 3) {
            throw new BackendServer.Failure(1, new String[]{"", "该奖品已下架", "该奖品还没开始兑换", "", "该奖品已被抢光", "该奖品已经兑换结束"}[status]);
        }
        int count = q.i("changenum", 0);
        if (count < 1) {
            throw new BackendServer.Failure(1, "兑换数量有误");
        }
        if (count > c.getIntValue("fa_store")) {
            throw new BackendServer.Failure(1, "库存不足，仅剩" + c.getIntValue("fa_store") + "件");
        }
        delivery(q, c.getString("fa_way"));
        int cost = count * c.getIntValue("fa_gold");
        synchronized (StoreRoutes.class) {
            if (total(user) < cost) {
                throw new BackendServer.Failure(10000, "积分不足，需要" + cost + "积分");
            }
            add(user, -cost, "兑换" + c.getString("fa_title"));
        }
        c.put("fa_store", c.getIntValue("fa_store") - count);
        JSONObject record = record(c, "积分兑换", q);
        record.put("changenum", count);
        exchanges.computeIfAbsent(user, k -> new ArrayList<>()).add(0, record);
        return BackendServer.ok(record.getString("fre_id"), "兑换成功");
    }

    /** AwardList of the user's exchanged (and claimed) prizes, newest first. */
    private Object exchangeRecords(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        return BackendServer.ok(awardList(exchanges.getOrDefault(user, new ArrayList<>()), q));
    }

    /** A new code for a record whose prize is not collected yet. */
    private Object renewCode(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        for (JSONObject r : exchanges.getOrDefault(user, new ArrayList<>())) {
            if (r.getString("fre_id").equals(q.s("fre_id"))) {
                if (r.getString("fre_return_code").isEmpty() || !"0".equals(r.getString("fre_ifget"))) {
                    throw new BackendServer.Failure(1, "该奖品无需兑换码");
                }
                r.put("fre_return_code", code());
                return BackendServer.ok(r);
            }
        }
        throw new BackendServer.Failure(404, "记录不存在");
    }

    /** AwardList of the prizes the user won and has not claimed. */
    private Object prizeRecords(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : prizes) {
            if (winner(p, user) && !p.getBooleanValue("claimed")) {
                JSONObject v = BackendServer.copy(p);
                v.putAll(prizeItem(commodity(p.getString("fa_id"))));
                mine.add(v);
            }
        }
        return BackendServer.ok(awardList(mine, q));
    }

    /** Claims a won prize once, by delivery (address) or pickup (mobile); it moves to the exchange records. */
    private Object claimPrize(BackendServer.Req q) throws BackendServer.Failure {
        String user = q.requireUser();
        for (JSONObject p : prizes) {
            if (winner(p, user) && p.getString("frig_id").equals(q.s("frig_id"))) {
                if (p.getBooleanValue("claimed")) {
                    throw new BackendServer.Failure(1, "奖品已领取");
                }
                if (!"0".equals(p.getString("frig_end_mark"))) {
                    throw new BackendServer.Failure(1, "奖品已过期");
                }
                JSONObject c = commodity(p.getString("fa_id"));
                delivery(q, c.getString("fa_way"));
                p.put("claimed", true);
                JSONObject record = record(c, p.getString("frig_way_info"), q);
                record.put("frig_id", p.getString("frig_id"));
                exchanges.computeIfAbsent(user, k -> new ArrayList<>()).add(0, record);
                return BackendServer.ok(record.getString("fre_id"), "领取成功");
            }
        }
        throw new BackendServer.Failure(404, "奖品不存在");
    }

    // ------------------------------------------------------------------ helpers

    /** A prize names its winner by the account's mobile. */
    private boolean winner(JSONObject prize, String user) {
        String mobile = server.users.profile(user, "mobile");
        return !mobile.isEmpty() && mobile.equals(prize.getString("mobile"));
    }

    private static void delivery(BackendServer.Req q, String way) throws BackendServer.Failure {
        if (EXPRESS.equals(way) && (q.s("uoid").isEmpty() || "0".equals(q.s("uoid")))) {
            throw new BackendServer.Failure(1, "请选择收货地址");
        }
        if (!EXPRESS.equals(way) && !q.s("mobile").matches("1\\d{10}")) {
            throw new BackendServer.Failure(1, "请填写正确的手机号码");
        }
    }

    /** An AwardStruct row of a prize given out now: pickup ways get a code, the others the way. */
    private JSONObject record(JSONObject c, String source, BackendServer.Req q) {
        JSONObject r = prizeItem(c);
        boolean pickup = "定点兑换".equals(c.getString("fa_way")) || "到店自提".equals(c.getString("fa_way"));
        r.put("fre_id", String.valueOf(++recordSeq));
        r.put("frig_way_info", source);
        r.put("frig_ifget_info", pickup ? "待兑换" : EXPRESS.equals(c.getString("fa_way")) ? "待发货" : "已发放");
        r.put("fre_return_code", pickup ? code() : "");
        r.put("fre_ifget", "0");
        r.put("frig_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        r.put("mobile", q.s("mobile"));
        r.put("uoid", q.s("uoid"));
        return r;
    }

    private static JSONObject prizeItem(JSONObject c) {
        JSONObject r = new JSONObject(true);
        r.put("fa_id", c.getString("fa_id"));
        r.put("fa_title", c.getString("fa_title"));
        r.put("fa_pic_small", c.getString("fa_pic_small"));
        r.put("fa_way", c.getString("fa_way"));
        return r;
    }

    private String code() {
        return String.format("%08d", random.nextInt(100000000));
    }

    private static JSONObject awardList(List<JSONObject> rows, BackendServer.Req q) {
        int page = Math.max(1, q.i("page", 1));
        int size = Math.max(1, q.i("pagesize", 15));
        JSONObject pagebar = new JSONObject(true);
        pagebar.put("nowpage", page);
        pagebar.put("pages", Math.max(1, (rows.size() + size - 1) / size));
        pagebar.put("count", rows.size());
        JSONObject data = new JSONObject(true);
        data.put("lists", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)))));
        data.put("pagebar", pagebar);
        return data;
    }

    private JSONObject commodity(String id) throws BackendServer.Failure {
        for (JSONObject c : commodities) {
            if (c.getString("fa_id").equals(id)) {
                return c;
            }
        }
        throw new BackendServer.Failure(404, "奖品不存在");
    }

    /** 1 off the shelf, 2 not started, 3 on sale, 4 sold out, 5 ended. */
    private static int status(JSONObject c) throws BackendServer.Failure {
        if (!c.getBooleanValue("onshelf")) {
            return 1;
        }
        long now = System.currentTimeMillis();
        if (now < time(c.getString("fa_start_time"))) {
            return 2;
        }
        if (now > time(c.getString("fa_end_time"))) {
            return 5;
        }
        return c.getIntValue("fa_store") <= 0 ? 4 : 3;
    }

    private static long time(String text) throws BackendServer.Failure {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new BackendServer.Failure(500, "时间格式有误: " + text);
        }
    }

    private static JSONObject view(JSONObject c) throws BackendServer.Failure {
        JSONObject v = BackendServer.copy(c);
        v.put("fa_exchange_status", status(c));
        JSONArray pics = new JSONArray();
        pics.add(c.getString("fa_pic_small") == null ? "" : c.getString("fa_pic_small"));
        v.put("fapics", pics);
        v.remove("onshelf");
        return v;
    }

}
