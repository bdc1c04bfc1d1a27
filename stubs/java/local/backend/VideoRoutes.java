package local.backend;

/*
 * Backend replacement, video/audio pages: a content as the live and radio pages read it now. The
 * content detail and the live lists (served by BackendServer) carry the server time ("nowtime",
 * seconds) that the live page counts down against; a channel with a playbillid carries today's
 * programme bill ("billcontent", from the server's own playbill route) so the pages can find the
 * current programme; an event live ("tvorfm":"event" with start_time/end_time in seconds) gets its
 * live_status from those times at the moment of the request: 1 not started, 2 live, then 4 replay
 * when it has an on-demand url, else 3 ended.
 */

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

final class VideoRoutes {

    private VideoRoutes() {
    }

    /** Fills in the time-dependent fields of a content as it is shown now. */
    static void liveNow(BackendServer s, JSONObject v) {
        long now = System.currentTimeMillis() / 1000;
        v.put("nowtime", now);
        if (v.getString("playbillid") != null && !v.getString("playbillid").isEmpty()) {
            try {
                BackendServer.Req q = new BackendServer.Req();
                q.headers = Collections.emptyMap();
                q.p.put("playbillid", v.getString("playbillid"));
                JSONObject bills = ((JSONObject) s.exact.get("/mobile/cditvplay/playbill").serve(q)).getJSONObject("data");
                // The playbill answer lists yesterday, today and tomorrow.
                v.put("billcontent", bills.getJSONArray("lists").getJSONObject(1).getJSONArray("billcontent"));
            } catch (Exception noBill) {
                // A channel whose schedule is missing is shown without a bill.
            }
        }
        if (!"event".equals(v.getString("tvorfm")) || v.getLongValue("start_time") <= 0) {
            return;
        }
        String status;
        if (now < v.getLongValue("start_time")) {
            status = "1";
        } else if (now < v.getLongValue("end_time")) {
            status = "2";
        } else {
            status = v.getString("videourl") == null || v.getString("videourl").isEmpty() ? "3" : "4";
        }
        v.put("live_status", status);
    }
}
