package local.backend;

/*
 * Backend replacement, start-up and main tabs (stands in for the ads host's
 * /advertising/getAdsThroughAdSlots/{space}, and the config host's /api/config/service and
 * /api/thirdpart/tq_xh). An ad space answers its ads with the image on this server, an unknown
 * space is refused; the service tab gets the "service" blocks of the config and of the gov data;
 * the weather answer carries today's (Asia/Shanghai) restricted tail numbers, none at weekends.
 * Data: stubs/backend-data/main-start.json (and the blocks of config.json and gov-data.json).
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

final class MainRoutes {

    private final String baseUrl;
    private final JSONObject data;
    private final List<JSONObject> serviceBlocks = new ArrayList<>();

    private MainRoutes(String baseUrl, JSONObject data, JSONObject config, JSONObject gov) {
        this.baseUrl = baseUrl;
        this.data = data;
        List<JSONObject> blocks = BackendServer.objects(config.getJSONArray("blocks"));
        blocks.addAll(BackendServer.objects(gov.getJSONArray("blocks")));
        for (JSONObject b : blocks) {
            if ("service".equals(b.getString("type"))) {
                serviceBlocks.add(b);
            }
        }
    }

    static void register(BackendServer s) {
        MainRoutes r;
        try {
            r = new MainRoutes(s.baseUrl, JSON.parseObject(BackendServer.read(s.dir, "main-start.json")),
                    JSON.parseObject(BackendServer.read(s.dir, "config.json")),
                    JSON.parseObject(BackendServer.read(s.dir, "gov-data.json")));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        s.pattern("/advertising/getAdsThroughAdSlots/([^/]+)", r::ads);
        s.exact.put("/api/config/service", q -> BackendServer.listOk(r.serviceBlocks, 1, 1));
        s.exact.put("/api/thirdpart/tq_xh", q -> r.weather());
    }

    private Object ads(BackendServer.Req q) throws BackendServer.Failure {
        String space = q.m.group(1);
        for (JSONObject ad : BackendServer.objects(data.getJSONArray("ads"))) {
            if (space.equals(ad.getString("advertisingSpaceNumber"))) {
                JSONObject answer = BackendServer.copy(ad);
                JSONArray list = new JSONArray();
                for (JSONObject m : BackendServer.objects(ad.getJSONArray("adMList"))) {
                    JSONObject item = BackendServer.copy(m);
                    item.put("imageUrl", baseUrl + item.remove("imagePath"));
                    list.add(item);
                }
                answer.put("adMList", list);
                return BackendServer.ok(answer);
            }
        }
        throw new BackendServer.Failure(404, "广告位不存在");
    }

    private Object weather() {
        JSONObject answer = new JSONObject(true);
        answer.put("tianqi", data.getJSONObject("weather"));
        JSONObject restriction = data.getJSONObject("restriction");
        String day = LocalDate.now(ZoneId.of("Asia/Shanghai")).getDayOfWeek().name();
        JSONArray nums = restriction.getJSONObject("by_weekday").getJSONArray(day);
        JSONObject xianhao = new JSONObject(true);
        xianhao.put("num", nums == null ? new JSONArray() : nums);
        xianhao.put("time", nums == null ? new JSONArray() : restriction.getJSONArray("time"));
        answer.put("xianhao", xianhao);
        return BackendServer.ok(answer);
    }
}
