/*
 * Serves official accounts from official-data.json and keeps every change in memory; before
 * parsing, onServer rewrites the file's /official/ and /gov/ paths. Follows live in a map from the
 * caller's user to a set of account ids. Follow, unfollow and batchUnfollow change that set and
 * adjust the account object's own follows count in place, so later detail and status answers show
 * the new number. Statistics adds one view once timestamp and signature are non-empty. The
 * followed-accounts list pages by ten, and position lists page by ten unless a positive pagesize
 * is given. Account and content pages are built from the same accounts and positions data.
 */
package local.backend;

/*
 * Backend replacement, official (government) accounts (stands in for the official-account host's
 * /api/officialAccount*, /api/follow routes and the CMS's /position lists). Follows belong to the
 * caller's account and change the account's follower count; a caller without a token is refused.
 * Each statistics call counts one view. The addresses of the data (paths on this server) open the
 * accounts' and contents' pages.
 * Data: stubs/backend-data/official-data.json.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OfficialRoutes {

    private static final int PAGE_SIZE = 10;

    private final List<JSONObject> accounts;
    private final List<JSONObject> applications;
    private final JSONObject positions;
    private final Map<String, Set<String>> follows = new HashMap<>();

    private OfficialRoutes(JSONObject data) {
        accounts = BackendServer.objects(data.getJSONArray("accounts"));
        applications = BackendServer.objects(data.getJSONArray("applications"));
        positions = data.getJSONObject("positions");
    }

    static void register(BackendServer s) {
        OfficialRoutes r;
        try {
            r = new OfficialRoutes(JSON.parseObject(s.onServer(s.onServer(BackendServer.read(s.dir, "official-data.json"),
                    "/official/"), "/gov/")));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        s.pattern("/api/officialAccount/status/id/([^/]+)", r::status);
        s.pattern("/api/officialAccount/follow/id/([^/]+)", r::follow);
        s.pattern("/api/officialAccount/unfollow/id/([^/]+)", r::unfollow);
        s.pattern("/api/officialAccount/statistics/id/([^/]+)", r::statistics);
        s.exact.put("/api/officialAccount/batchUnfollow", r::batchUnfollow);
        s.pattern("/api/officialAccount/([^/]+)", r::detail);
        s.pattern("/api/officialAccountApplication/([^/]+)", r::services);
        s.pattern("/api/follow/my/page/(\\d+)", r::myFollows);
        s.pattern("/position/([^/]+)/(\\d+)\\.html", r::positionList);
        s.pattern("/official/([^/]+)(/([^/]+))?", r::page);
    }

    /** An account's page (its url), or the page of one of its contents (/official/{account}/{content}). */
    private Object page(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = account(q.m.group(1));
        if (q.m.group(3) == null) {
            return BackendServer.page(a.getString("name"), "<p>" + BackendServer.text(a.getString("description")) + "</p>");
        }
        for (JSONObject c : BackendServer.objects(positions.getJSONArray(a.getString("position_id")))) {
            if (c.getString("id").equals(q.m.group(3))) {
                return BackendServer.page(c.getString("title"), "<p>" + BackendServer.text(c.getString("description")) + "</p><p>"
                        + BackendServer.text(c.getString("copyfrom")) + "</p>");
            }
        }
        throw new BackendServer.Failure(404, "内容不存在");
    }

    private JSONObject account(String id) throws BackendServer.Failure {
        for (JSONObject a : accounts) {
            if (a.getString("official_id").equals(id)) {
                return a;
            }
        }
        throw new BackendServer.Failure(404, "政务号不存在");
    }

    private JSONObject view(JSONObject a) {
        JSONObject v = BackendServer.copy(a);
        v.put("follows", String.valueOf(a.getIntValue("follows")));
        v.remove("views");
        List<JSONObject> apps = servicesOf(a.getString("official_id"));
        v.put("applications", new JSONArray(new ArrayList<Object>(apps)));
        return v;
    }

    private List<JSONObject> servicesOf(String id) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject app : applications) {
            if (app.getString("official_account_id").equals(id)) {
                result.add(app);
            }
        }
        return result;
    }

    private Object detail(BackendServer.Req q) throws BackendServer.Failure {
        return BackendServer.ok(view(account(q.m.group(1))));
    }

    private Object services(BackendServer.Req q) throws BackendServer.Failure {
        account(q.m.group(1));
        return BackendServer.listOk(servicesOf(q.m.group(1)), 1, 1);
    }

    /** {"follows","views","isFollow"}; isFollow is false for a caller without an account. */
    private Object status(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = account(q.m.group(1));
        Set<String> mine = follows.get(q.user());
        JSONObject s = new JSONObject(true);
        s.put("follows", a.getIntValue("follows"));
        s.put("views", a.getIntValue("views"));
        s.put("isFollow", !q.user().isEmpty() && mine != null && mine.contains(a.getString("official_id")));
        return BackendServer.ok(s);
    }

    private Object follow(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = account(q.m.group(1));
        if (!follows.computeIfAbsent(q.requireUser(), k -> new LinkedHashSet<>()).add(a.getString("official_id"))) {
            throw new BackendServer.Failure(2, "已关注");
        }
        a.put("follows", a.getIntValue("follows") + 1);
        return BackendServer.ok(null, "关注成功");
    }

    private Object unfollow(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = account(q.m.group(1));
        Set<String> mine = follows.get(q.requireUser());
        if (mine == null || !mine.remove(a.getString("official_id"))) {
            throw new BackendServer.Failure(2, "未关注");
        }
        a.put("follows", a.getIntValue("follows") - 1);
        return BackendServer.ok(null, "已取消关注");
    }

    private Object batchUnfollow(BackendServer.Req q) throws BackendServer.Failure {
        Set<String> mine = follows.get(q.requireUser());
        JSONArray ids = q.p.getJSONArray("official_ids");
        if (ids == null || ids.isEmpty()) {
            throw new BackendServer.Failure(400, "请选择政务号");
        }
        for (int i = 0; i < ids.size(); i++) {
            JSONObject a = account(ids.getString(i));
            if (mine != null && mine.remove(a.getString("official_id"))) {
                a.put("follows", a.getIntValue("follows") - 1);
            }
        }
        return BackendServer.ok(null, "已取消关注");
    }

    private Object statistics(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = account(q.m.group(1));
        if (q.s("timestamp").isEmpty() || q.s("signature").isEmpty()) {
            throw new BackendServer.Failure(400, "签名错误");
        }
        a.put("views", a.getIntValue("views") + 1);
        return BackendServer.ok(null);
    }

    private Object myFollows(BackendServer.Req q) throws BackendServer.Failure {
        Set<String> mine = follows.get(q.requireUser());
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : accounts) {
            if (mine != null && mine.contains(a.getString("official_id"))) {
                all.add(view(a));
            }
        }
        int page = Math.max(1, Integer.parseInt(q.m.group(1)));
        int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        List<JSONObject> items = all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE));
        return BackendServer.listOk(items, page, pages);
    }

    /** ConListData of a position (content slot), paged by pagesize. */
    private Object positionList(BackendServer.Req q) throws BackendServer.Failure {
        JSONArray all = positions.getJSONArray(q.m.group(1));
        if (all == null) {
            throw new BackendServer.Failure(404, "栏目不存在");
        }
        int page = Math.max(1, Integer.parseInt(q.m.group(2)));
        int size = q.i("pagesize", PAGE_SIZE);
        return BackendServer.ok(BackendServer.pageOf(BackendServer.objects(all), page, size <= 0 ? PAGE_SIZE : size));
    }
}
