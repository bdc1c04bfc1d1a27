/*
 * Holds the weekly award window as a nested EventTime with a start and an end time, read through
 * getEvent_time(); it is null until set.
 */
package com.jalrirex.action.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * The weekly award's statistics window; times are in seconds.
 */
public class WeekWinTimeBean extends BaseBean {
    private EventTime event_time;

    public EventTime getEvent_time() {
        return event_time;
    }

    public void setEvent_time(EventTime event_time) {
        this.event_time = event_time;
    }

    public static class EventTime {
        /**
         * Both ends are in seconds, so multiply them by 1000 before passing them to
         * java.util.Date, which takes milliseconds.
         */
        private long start_time;
        private long end_time;

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }
    }
}
