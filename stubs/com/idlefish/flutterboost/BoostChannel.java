// Stand-in for FlutterBoost 1.x's channel to Flutter (com.idlefish.flutterboost), which no registry serves: keeps the events native code sends, for the Flutter side (a test) to read.
package com.idlefish.flutterboost;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoostChannel {
    private final List<Event> sentEvents = new CopyOnWriteArrayList<>();

    public void sendEvent(String name, Map<String, Object> args) {
        sentEvents.add(new Event(name, args));
    }

    /** Events sent since init, oldest first. */
    public List<Event> getSentEvents() {
        return sentEvents;
    }

    public static final class Event {
        public final String name;
        public final Map<String, Object> args;

        Event(String name, Map<String, Object> args) {
            this.name = name;
            this.args = args;
        }
    }
}
