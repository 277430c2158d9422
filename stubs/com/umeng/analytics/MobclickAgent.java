// Stand-in for Umeng's MobclickAgent (com.umeng.analytics): the served com.umeng.umsdk:common cannot load on a JVM (its classes fail bytecode verification) and no Umeng server is here, so events are kept for a caller (a test) to read.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    private static final List<Event> events = new CopyOnWriteArrayList<>();

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        events.add(new Event(eventId, map));
    }

    /** Events reported since the process started, oldest first. */
    public static List<Event> getEvents() {
        return events;
    }

    public static final class Event {
        public final String eventId;
        public final Map<String, Object> map;

        Event(String eventId, Map<String, Object> map) {
            this.eventId = eventId;
            this.map = map;
        }
    }
}
