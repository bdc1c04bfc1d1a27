/*
 * Serves venue and activity-calendar routes from culture-data.json, which register reads once,
 * passes through the server's onServer with "/survey/", and hands to the handlers it binds on the
 * BackendServer. The constructor gives each activity begin and end times in epoch seconds, counted
 * from midnight of the day it runs: start_offset days ahead at 09:00, then at 17:00 on its last
 * day, which is at least one day. The venue routes take the level-3 districts a request names ("0"
 * for all of them) and gather each district's organizations, counting those on its level-4 streets
 * too. The calendar routes filter activities by catid and district, then keep those whose
 * begin–end span overlaps a day's 24-hour window.
 */
package local.backend;

/*
 * Backend replacement, culture cloud (stands in for the culture-cloud host's venue routes and the
 * CMS's /mobile/wenhuayun calendar routes). Venues belong to districts (level 3) or streets
 * (level 4, inside a district); the map groups them by district. Activities run on days counted
 * from the day the server starts, so the calendar always has served days around today.
 * Data: stubs/backend-data/culture-data.json.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class CultureRoutes {

    private final JSONObject city;
    private final List<JSONObject> districts;
    private final List<JSONObject> types;
    private final List<JSONObject> organizations;
    private final List<JSONObject> activities;

    private CultureRoutes(JSONObject data) {
        city = data.getJSONObject("city");
        districts = BackendServer.objects(data.getJSONArray("districts"));
        types = BackendServer.objects(data.getJSONArray("types"));
        organizations = BackendServer.objects(data.getJSONArray("organizations"));
        activities = BackendServer.objects(data.getJSONArray("activities"));
        // Each activity runs from start_offset days after today, 09:00, for "days" days, to 17:00.
        for (JSONObject a : activities) {
            Calendar begin = today();
            begin.add(Calendar.DAY_OF_MONTH, a.getIntValue("start_offset"));
            begin.set(Calendar.HOUR_OF_DAY, 9);
            Calendar end = (Calendar) begin.clone();
            end.add(Calendar.DAY_OF_MONTH, Math.max(1, a.getIntValue("days")) - 1);
            end.set(Calendar.HOUR_OF_DAY, 17);
            a.put("begin", begin.getTimeInMillis() / 1000);
            a.put("end", end.getTimeInMillis() / 1000);
        }
    }

    static void register(BackendServer s) {
        CultureRoutes r;
        try {
            r = new CultureRoutes(JSON.parseObject(s.onServer(BackendServer.read(s.dir, "culture-data.json"), "/survey/")));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        s.pattern("/api/organization/districts/(\\d+)", r::districtGroups);
        s.pattern("/api/organization/conditions/(\\d+)", r::conditions);
        s.pattern("/api/organization/(\\d+)", r::organization);
        s.pattern("/api/activity/([^/]+)/([^/]+)", r::activity);
        s.exact.put("/mobile/wenhuayun/getdates", r::monthDays);
        s.exact.put("/mobile/wenhuayun/date", r::dayList);
        s.pattern("/survey/\\d+", r::survey);
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // ------------------------------------------------------------------ venues

    private JSONObject district(int id) {
        for (JSONObject d : districts) {
            if (d.getIntValue("id") == id) {
                return d;
            }
        }
        return null;
    }

    /** The districts a request covers: all level-3 districts for "0", else that district. */
    private List<JSONObject> scope(String id) throws BackendServer.Failure {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject d : districts) {
            if (d.getIntValue("level") == 3 && ("0".equals(id) || id.equals(d.getString("id")))) {
                result.add(d);
            }
        }
        if (result.isEmpty()) {
            throw new BackendServer.Failure(404, "区域不存在");
        }
        return result;
    }

    /** Whether a place (district or street id) lies in the district. */
    private boolean inDistrict(int place, int districtId) {
        JSONObject d = district(place);
        return place == districtId || (d != null && d.getIntValue("parentId") == districtId);
    }

    private JSONObject type(String value) {
        for (JSONObject t : types) {
            if (t.getString("value").equals(value)) {
                return t;
            }
        }
        return null;
    }

    private JSONObject districtOf(JSONObject org) {
        JSONObject d = district(org.getIntValue("district"));
        JSONObject result = new JSONObject(true);
        result.put("id", d.getIntValue("id"));
        result.put("parentId", d.getIntValue("parentId"));
        result.put("level", d.getIntValue("level"));
        result.put("name", d.getString("name"));
        JSONObject parent = d.getIntValue("level") == 4 ? district(d.getIntValue("parentId")) : city;
        JSONObject p = new JSONObject(true);
        p.put("id", parent.getIntValue("id"));
        p.put("name", parent.getString("name"));
        result.put("parent", p);
        return result;
    }

    private JSONObject light(JSONObject org) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "latitude", "longitude", "tel", "address"}) {
            o.put(k, org.get(k));
        }
        o.put("type", type(org.getString("type")));
        o.put("district", districtOf(org));
        return o;
    }

    private Object districtGroups(BackendServer.Req q) throws BackendServer.Failure {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject d : scope(q.m.group(1))) {
            JSONObject g = new JSONObject(true);
            for (String k : new String[]{"id", "name", "latitude", "longitude", "level", "areaCode"}) {
                g.put(k, d.get(k));
            }
            JSONArray orgs = new JSONArray();
            for (JSONObject org : organizations) {
                if (inDistrict(org.getIntValue("district"), d.getIntValue("id"))) {
                    orgs.add(light(org));
                }
            }
            g.put("organizations", orgs);
            g.put("organizationCount", orgs.size());
            g.put("isLastLevel", false);
            groups.add(g);
        }
        return BackendServer.listOk(groups, 1, 1);
    }

    private Object conditions(BackendServer.Req q) throws BackendServer.Failure {
        JSONArray districtOptions = new JSONArray();
        for (JSONObject d : scope(q.m.group(1))) {
            districtOptions.add(option(d.getString("name"), d.getString("id")));
        }
        JSONArray typeOptions = new JSONArray();
        for (JSONObject t : types) {
            typeOptions.add(option(t.getString("description"), t.getString("value")));
        }
        List<JSONObject> filters = new ArrayList<>();
        filters.add(filter("districtIds[]", "区域", districtOptions));
        filters.add(filter("organizationTypes[]", "场馆类型", typeOptions));
        return BackendServer.listOk(filters, 1, 1);
    }

    private static JSONObject option(String text, String value) {
        JSONObject o = new JSONObject(true);
        o.put("text", text);
        o.put("value", value);
        return o;
    }

    private static JSONObject filter(String field, String name, JSONArray options) {
        JSONObject settings = new JSONObject(true);
        settings.put("options", options);
        JSONObject f = new JSONObject(true);
        f.put("fieldName", field);
        f.put("name", name);
        f.put("settings", settings);
        return f;
    }

    private JSONObject organization(int id) {
        for (JSONObject org : organizations) {
            if (org.getIntValue("id") == id) {
                return org;
            }
        }
        return null;
    }

    private Object organization(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject org = organization(Integer.parseInt(q.m.group(1)));
        if (org == null) {
            throw new BackendServer.Failure(404, "场馆不存在");
        }
        JSONObject detail = light(org);
        detail.put("indexValues", org.getJSONArray("indexValues") == null ? new JSONArray() : org.getJSONArray("indexValues"));
        if (org.getString("survey") != null) {
            JSONObject survey = new JSONObject(true);
            survey.put("url", org.getString("survey"));
            detail.put("survey", survey);
        }
        return BackendServer.ok(detail);
    }

    /** A venue's survey (the page its survey url names) as a plain web page. */
    private Object survey(BackendServer.Req q) throws BackendServer.Failure {
        for (JSONObject org : organizations) {
            if ((q.server.baseUrl + q.path).equals(org.getString("survey"))) {
                return BackendServer.page(org.getString("name") + "问卷调查", "<p>" + BackendServer.text(org.getString("address")) + "</p>");
            }
        }
        throw new BackendServer.Failure(404, "问卷不存在");
    }

    // ------------------------------------------------------------------ activities

    private List<JSONObject> activitiesOf(String catid, String districtId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject a : activities) {
            boolean inCat = catid.isEmpty() || catid.equals(a.getString("catid"));
            boolean inPlace = districtId.isEmpty() || "0".equals(districtId)
                    || inDistrict(a.getIntValue("district"), Integer.parseInt(districtId));
            if (inCat && inPlace) {
                result.add(a);
            }
        }
        return result;
    }

    private static boolean runsOn(JSONObject a, Calendar day) {
        long from = day.getTimeInMillis() / 1000;
        long to = from + 24 * 3600;
        return a.getLongValue("begin") < to && a.getLongValue("end") >= from;
    }

    /** {"year","month","days":[days of the month with an activity]}; month is yyyyMM. */
    private Object monthDays(BackendServer.Req q) throws Exception {
        String month = q.s("month");
        if (!month.matches("\\d{6}")) {
            throw new BackendServer.Failure(400, "月份格式错误");
        }
        Calendar day = today();
        day.setTime(new SimpleDateFormat("yyyyMM", Locale.US).parse(month));
        int year = day.get(Calendar.YEAR);
        int m = day.get(Calendar.MONTH);
        TreeSet<Integer> days = new TreeSet<>();
        List<JSONObject> list = activitiesOf(q.s("catid"), q.s("district_id"));
        while (day.get(Calendar.MONTH) == m) {
            for (JSONObject a : list) {
                if (runsOn(a, day)) {
                    days.add(day.get(Calendar.DAY_OF_MONTH));
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONObject data = new JSONObject(true);
        data.put("year", year);
        data.put("month", m + 1);
        data.put("days", new ArrayList<>(days));
        return BackendServer.ok(data);
    }

    /** ConListData of the activities running on a day (yyyyMMdd). */
    private Object dayList(BackendServer.Req q) throws Exception {
        String date = q.s("date");
        if (!date.matches("\\d{8}")) {
            throw new BackendServer.Failure(400, "日期格式错误");
        }
        Calendar day = today();
        day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date));
        JSONArray lists = new JSONArray();
        for (JSONObject a : activitiesOf(q.s("catid"), q.s("district_id"))) {
            if (runsOn(a, day)) {
                JSONObject c = new JSONObject(true);
                c.put("catid", a.getString("catid"));
                c.put("id", a.getString("id"));
                c.put("title", a.getString("title"));
                c.put("description", a.getString("content"));
                c.put("copyfrom", a.getString("hold_unit"));
                c.put("inputtime", a.getString("begin"));
                c.put("thumb", "");
                lists.add(c);
            }
        }
        JSONObject pagebar = new JSONObject(true);
        pagebar.put("nowpage", 1);
        pagebar.put("count", lists.size());
        pagebar.put("pagesize", Math.max(1, lists.size()));
        pagebar.put("pages", 1);
        JSONObject data = new JSONObject(true);
        data.put("lists", lists);
        data.put("pagebar", pagebar);
        return BackendServer.ok(data);
    }

    private Object activity(BackendServer.Req q) throws BackendServer.Failure {
        for (JSONObject a : activities) {
            if (a.getString("catid").equals(q.m.group(1)) && a.getString("id").equals(q.m.group(2))) {
                JSONObject org = organization(a.getIntValue("organization"));
                JSONObject d = new JSONObject(true);
                for (String k : new String[]{"title", "content", "hold_unit", "nature", "number", "keywords_str"}) {
                    d.put(k, a.get(k));
                }
                d.put("address", org == null ? "" : org.getString("address"));
                d.put("act_begin_time", a.getString("begin"));
                d.put("act_end_time", a.getString("end"));
                d.put("report_user", a.getString("hold_unit"));
                d.put("unit_sub", a.getString("hold_unit"));
                d.put("survey_url", org == null ? "" : org.getString("survey"));
                d.put("pictureurls", new JSONArray());
                return BackendServer.ok(d);
            }
        }
        throw new BackendServer.Failure(404, "活动不存在");
    }
}
