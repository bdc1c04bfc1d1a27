/*
 * Serves topic data that is parsed once, when register builds the routes, from
 * category-topics.json; a read or parse failure there becomes an IllegalStateException. The topic
 * index lists the topic's child categories, each with its first _nk items (at least one, 4 by
 * default). The list and web pages reuse the server's items for each category.
 */
package local.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Topic pages (com.jalrirex.category): the topic index (/mobile/index/category_index: the topic and
 * its child categories, each with its first _nk contents) and the child categories' own list pages
 * (/list/{catid}/{page}.html, the page size asked for, else 15); each topic and category has a web page
 * (/h5/list/{catid}.html, its share address) linking its items' pages. Data: category-topics.json; the items are
 * the server's contents of those categories (contents.json).
 */
final class CategoryRoutes {

    private final JSONObject data;
    private final BackendServer server;

    private CategoryRoutes(BackendServer s) throws Exception {
        data = JSON.parseObject(BackendServer.read(s.dir, "category-topics.json"));
        server = s;
    }

    static void register(BackendServer s) {
        final CategoryRoutes r;
        try {
            r = new CategoryRoutes(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.exact.put("/mobile/index/category_index", r::topic);
        s.pattern("/h5/list/([^/.]+)\\.html", r::webPage);
        for (String catid : r.data.getJSONObject("categories").keySet()) {
            s.lists.put(catid, q -> r.listPage(catid, Integer.parseInt(q.m.group(2)), q.i("pagesize", 15)));
        }
    }

    private JSONObject category(String catid) {
        JSONObject cat = BackendServer.copy(data.getJSONObject("categories").getJSONObject(catid));
        cat.put("url", webAddress(catid));
        return cat;
    }

    private List<JSONObject> items(String catid) {
        return server.itemsOf(catid);
    }

    private Object topic(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject topic = data.getJSONObject("topics").getJSONObject(q.s("catid"));
        if (topic == null) {
            throw new BackendServer.Failure(404, "专题不存在");
        }
        int count = Math.max(1, q.i("_nk", 4));
        JSONArray children = new JSONArray();
        for (Object id : topic.getJSONArray("children")) {
            JSONObject child = category(String.valueOf(id));
            List<JSONObject> items = items(String.valueOf(id));
            child.put("lists", items.subList(0, Math.min(count, items.size())));
            children.add(child);
        }
        JSONObject now = BackendServer.copy(topic);
        now.remove("children");
        now.put("url", webAddress(q.s("catid")));
        JSONObject info = new JSONObject(true);
        info.put("nowCat", now);
        info.put("children", children);
        return BackendServer.ok(info);
    }

    private String webAddress(String catid) {
        return server.baseUrl + "/h5/list/" + catid + ".html";
    }

    /** A topic's or category's web page: its description, then links to its items' pages. */
    private Object webPage(BackendServer.Req q) throws BackendServer.Failure {
        String catid = q.m.group(1);
        JSONObject topic = data.getJSONObject("topics").getJSONObject(catid);
        JSONObject cat = topic != null ? topic : data.getJSONObject("categories").getJSONObject(catid);
        if (cat == null) {
            throw new BackendServer.Failure(404, "栏目不存在");
        }
        StringBuilder body = new StringBuilder("<p>" + BackendServer.text(cat.getString("description")) + "</p>");
        for (Object id : topic != null ? topic.getJSONArray("children") : java.util.Collections.singletonList(catid)) {
            for (JSONObject c : items(String.valueOf(id))) {
                body.append("<p><a href=\"").append(c.getString("url")).append("\">")
                        .append(BackendServer.text(c.getString("title"))).append("</a></p>");
            }
        }
        return BackendServer.page(cat.getString("catname"), body.toString());
    }

    private Object listPage(String catid, int page, int pagesize) {
        JSONObject result = BackendServer.pageOf(items(catid), page, pagesize);
        result.put("nowcat", category(catid));
        return BackendServer.ok(result);
    }
}
