/*
 * Keeps an ordered, in-memory log of page lifecycle and user events in one process-wide instance.
 * The static page hooks and the instance send methods all end in record, which stamps each entry
 * with the current channel and the local clock shifted by the server offset. Once 1000 entries are
 * kept, record drops the oldest. initialize only stores settings, so events recorded before it
 * carry channel 0 and no time offset. getEvents hands out a snapshot, and clear empties the log.
 */
package com.jalrirex.protollib.util;

import android.content.Context;

import com.jalrirex.protollib.model.AdClickEventBean;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.model.MediaViewEventBean;
import com.jalrirex.protollib.model.ShareEventBean;
import com.jalrirex.protollib.model.UserEventBean;
import com.jalrirex.protollib.model.ViewEventBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计工具：页面生命周期与各类事件按调用顺序记录在内存中（不联网上报），getEvents() 读取，clear() 清空。
 */
public class MATool {

    /** Oldest events are dropped beyond this many, so a long session does not grow without end. */
    private static final int MAX_EVENTS = 1000;

    private static MATool instance;

    private long timeDiff;      // 服务器时间减本地时间，秒
    private String uid = "";
    private String matKey = "";
    private int channelId;
    private String countlyKey = "";
    private String host = "";
    /**
     * Guarded by this instance's lock, because record, clear and getEvents are all synchronized on
     * it.
     */
    private final List<Event> events = new ArrayList<>();

    /** 一条统计记录；data 为事件内容的 JSON，time 为服务器毫秒时间。 */
    public static class Event {
        private final String type;
        private final String page;
        private final String data;
        private final int count;
        private final int channelId;
        private final long time;

        /**
         * Every field is set once here, so an event cannot change after it is recorded.
         */
        Event(String type, String page, String data, int count, int channelId, long time) {
            this.type = type;
            this.page = page;
            this.data = data;
            this.count = count;
            this.channelId = channelId;
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public String getPage() {
            return page;
        }

        public String getData() {
            return data;
        }

        public int getCount() {
            return count;
        }

        public int getChannelId() {
            return channelId;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every static hook goes
     * through it.
     */
    public static synchronized MATool getInstance() {
        if (instance == null) {
            instance = new MATool();
        }
        return instance;
    }

    /** Keeps the keys, channel and server time offset (seconds); host is where a report would go. */
    public static void initialize(Context context, long timeDiff, String uid, String matKey, int channelId,
                                  String countlyKey, String host) {
        MATool tool = getInstance();
        // Takes the same lock as record, so each event is stamped wholly with the old settings or
        // wholly with the new ones.
        synchronized (tool) {
            tool.timeDiff = timeDiff;
            tool.uid = uid;
            tool.matKey = matKey;
            tool.channelId = channelId;
            tool.countlyKey = countlyKey;
            tool.host = host;
        }
    }

    public static void onCreatCdtv(Context context) {
        // The page is the context's simple class name, so an activity class MainActivity gives
        // "MainActivity"; a null context gives an empty page.
        getInstance().record("page_create", pageOf(context), null, 1);
    }

    public static void onResumeCdtv(Context context) {
        getInstance().record("page_resume", pageOf(context), null, 1);
    }

    public static void onPauseCdtv(Context context, String page, String pageId) {
        // LinkedHashMap keeps the keys in insertion order in the JSON text.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("page_id", pageId);
        getInstance().record("page_pause", page, JSONHelper.toJSON(data), 1);
    }

    public static void onStartCdtv(Context context, String page, String isPush, String source) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("is_push", isPush);
        data.put("source", source);
        getInstance().record("page_start", page, JSONHelper.toJSON(data), 1);
    }

    public static void onStopCdtv(Context context) {
        getInstance().record("page_stop", pageOf(context), null, 1);
    }

    /** action names the event ("search", "btn_click", ...); json is its content. */
    public void sendActionLog(Context context, String page, String action, String json) {
        // The action becomes the event type unchanged, so it shares one set of type names with
        // built-in types such as "btn_click".
        record(action, page, json, 1);
    }

    public void sendAdClick(Context context, String page, AdClickEventBean bean, int count) {
        // The caller's count is stored as given, while the page hooks always store 1.
        record("ad_click", page, JSONHelper.toJSON(bean), count);
    }

    public void sendBtnClick(Context context, String page, BtnClickEventBean bean, int count) {
        record("btn_click", page, JSONHelper.toJSON(bean), count);
    }

    public void sendErrorLog(String tag, String message) {
        // The tag fills the page slot, and the message is stored as raw text rather than JSON.
        record("error", tag, message, 1);
    }

    public void sendMeidaView(Context context, String page, MediaViewEventBean bean, int count) {
        record("media_view", page, JSONHelper.toJSON(bean), count);
    }

    public void sendShare(Context context, String action, ShareEventBean bean, int count) {
        // Here the action, not a page, fills the page slot.
        record("share", action, JSONHelper.toJSON(bean), count);
    }

    public void sendUser(Context context, String page, UserEventBean bean) {
        record("user", page, JSONHelper.toJSON(bean), 1);
    }

    public void sendView(ViewEventBean bean, int count) {
        // A null bean gives an empty page and, through JSONHelper, the data text "null".
        record("view", bean == null ? "" : bean.getCurrent_page(), JSONHelper.toJSON(bean), count);
    }

    /** gpsCoordinates is "longitude,latitude"; the callers leave the other parts empty. */
    public void setLocation(String countryCode, String city, String gpsCoordinates, String ipAddress) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("country_code", countryCode);
        data.put("city", city);
        data.put("gps", gpsCoordinates);
        data.put("ip", ipAddress);
        record("location", "", JSONHelper.toJSON(data), 1);
    }

    public synchronized void clear() {
        events.clear();
    }

    /** A copy of the recorded events, oldest first. */
    public synchronized List<Event> getEvents() {
        // The copy lets callers iterate while other threads keep recording; the Event objects are
        // shared but cannot change.
        return new ArrayList<>(events);
    }

    private synchronized void record(String type, String page, String data, int count) {
        // At the cap the oldest entry is removed before the add, so the list never holds more than
        // MAX_EVENTS entries.
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        // The time is server time in milliseconds. For example, timeDiff 30 adds 30000 ms to the
        // local clock, and a negative offset moves it back.
        events.add(new Event(type, page, data, count, channelId, System.currentTimeMillis() + timeDiff * 1000L));
    }

    private static String pageOf(Context context) {
        return context == null ? "" : context.getClass().getSimpleName();
    }
}
