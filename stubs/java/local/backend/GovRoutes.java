package local.backend;

/*
 * Backend replacement, government affairs and service menus (stands in for the gov-affairs host's
 * /category, /list, /page and /banshizhinan routes, and the config host's /api/menu/tree and
 * /api/block/detail). Categories form a tree by parentid; contents (service guides, documents,
 * leaders) sit in the last-level categories and page by the page asked for. An affair is found by
 * its serial number; an unknown number is refused. Menus form a tree by pid; blocks are the
 * config's blocks plus the service blocks of the data file. A content's url (a path in the data, an
 * address on this server in the answers) opens its page; /gov/query is the affair query page.
 * Data: stubs/backend-data/gov-data.json (and the blocks of config.json).
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class GovRoutes {

    private static final int PAGE_SIZE = 15;

    private final List<JSONObject> categories;
    private final List<JSONObject> contents;
    private final JSONObject notice;
    private final List<JSONObject> affairs;
    private final List<JSONObject> menus;
    private final List<JSONObject> blocks;

    private GovRoutes(JSONObject data, JSONObject config) {
        categories = BackendServer.objects(data.getJSONArray("categories"));
        contents = BackendServer.objects(data.getJSONArray("contents"));
        notice = data.getJSONObject("notice");
        affairs = BackendServer.objects(data.getJSONArray("affairs"));
        menus = BackendServer.objects(data.getJSONArray("menus"));
        blocks = BackendServer.objects(config.getJSONArray("blocks"));
        blocks.addAll(BackendServer.objects(data.getJSONArray("blocks")));
    }

    static void register(BackendServer s) {
        GovRoutes r;
        try {
            r = new GovRoutes(JSON.parseObject(s.onServer(BackendServer.read(s.dir, "gov-data.json"), "/gov/")),
                    JSON.parseObject(BackendServer.read(s.dir, "config.json")));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        s.pattern("/category/([^/]+)", r::categories);
        s.pattern("/list//([^/]+)/(\\d+)\\.html", r::contentList);
        s.pattern("/page/(\\d+)", r::notice);
        s.exact.put("/banshizhinan/query", r::query);
        s.exact.put("/api/menu/tree", r::menuTree);
        s.exact.put("/api/block/detail", r::blockDetail);
        s.pattern("/gov/(\\d+)-(\\d+)\\.html", r::contentPage);
        s.exact.put("/gov/query", r::queryPage);
    }

    /** The sub-categories of a category. */
    private Object categories(BackendServer.Req q) throws BackendServer.Failure {
        String catid = q.m.group(1);
        List<JSONObject> result = new ArrayList<>();
        boolean known = false;
        for (JSONObject c : categories) {
            known |= catid.equals(c.getString("catid"));
            if (catid.equals(c.getString("parentid"))) {
                JSONObject item = BackendServer.copy(c);
                item.put("last_level", c.getBooleanValue("last_level"));
                result.add(item);
            }
        }
        if (!known) {
            throw new BackendServer.Failure(404, "分类不存在");
        }
        return BackendServer.listOk(result, 1, 1);
    }

    /** {"lists":[page of contents],"pagebar":{"nowpage","pages","hasNextPage"}}. */
    private Object contentList(BackendServer.Req q) {
        JSONObject data = BackendServer.pageOf(inCategory(q.m.group(1)), Integer.parseInt(q.m.group(2)), PAGE_SIZE);
        JSONObject pagebar = data.getJSONObject("pagebar");
        pagebar.put("hasNextPage", pagebar.getIntValue("nowpage") < pagebar.getIntValue("pages"));
        return BackendServer.ok(data);
    }

    private List<JSONObject> inCategory(String catid) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : contents) {
            if (catid.equals(c.getString("catid"))) {
                items.add(c);
            }
        }
        return items;
    }

    /** A content's page (its url): the title under its category. */
    private Object contentPage(BackendServer.Req q) throws BackendServer.Failure {
        for (JSONObject c : inCategory(q.m.group(1))) {
            if (c.getString("id").equals(q.m.group(2))) {
                String category = "";
                for (JSONObject cat : categories) {
                    category = cat.getString("catid").equals(c.getString("catid")) ? cat.getString("catname") : category;
                }
                return BackendServer.page(c.getString("title"), "<p>" + BackendServer.text(category) + "</p>");
            }
        }
        throw new BackendServer.Failure(404, "内容不存在");
    }

    /** The affair query page (an application's url): a serial number form, and the affair found by it. */
    private Object queryPage(BackendServer.Req q) {
        StringBuilder body = new StringBuilder("<form action=\"/gov/query\"><input name=\"orderCode\" value=\""
                + BackendServer.text(q.s("orderCode")) + "\"><button>查询</button></form>");
        if (!q.s("orderCode").isEmpty()) {
            JSONObject found = affair(q.s("orderCode"));
            body.append(found == null ? "<p>未查询到该办件，请核对办件流水号</p>" : "<p>" + BackendServer.text(found.getString("proceedingName"))
                    + "：" + BackendServer.text(found.getString("statusName")) + "</p>");
        }
        return BackendServer.page("办件查询", body.toString());
    }

    private Object notice(BackendServer.Req q) throws BackendServer.Failure {
        if (!"10".equals(q.m.group(1))) {
            throw new BackendServer.Failure(404, "页面不存在");
        }
        return BackendServer.ok(notice);
    }

    private Object query(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject a = affair(q.s("orderCode"));
        if (a == null) {
            throw new BackendServer.Failure(1, "未查询到该办件，请核对办件流水号");
        }
        return BackendServer.ok(a);
    }

    private JSONObject affair(String code) {
        for (JSONObject a : affairs) {
            if (a.getString("orderCode").equalsIgnoreCase(code)) {
                return a;
            }
        }
        return null;
    }

    /** {"current": the menu, "children": [its sub-menus]}. */
    private Object menuTree(BackendServer.Req q) throws BackendServer.Failure {
        String id = q.s("menu_id");
        JSONObject current = null;
        JSONArray children = new JSONArray();
        for (JSONObject m : menus) {
            if (id.equals(m.getString("menu_id"))) {
                current = m;
            }
            if (id.equals(m.getString("pid"))) {
                children.add(m);
            }
        }
        if (current == null) {
            throw new BackendServer.Failure(404, "菜单不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("current", current);
        data.put("children", children);
        return BackendServer.ok(data);
    }

    /** {"name","menus"} of a block. */
    private Object blockDetail(BackendServer.Req q) throws BackendServer.Failure {
        for (JSONObject b : blocks) {
            if (b.getString("block_id").equals(q.s("block_id"))) {
                JSONObject data = new JSONObject(true);
                data.put("name", b.getString("name"));
                data.put("menus", b.getJSONArray("menus"));
                return BackendServer.ok(data);
            }
        }
        throw new BackendServer.Failure(404, "模块不存在");
    }
}
