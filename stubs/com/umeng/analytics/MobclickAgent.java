package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics service (not rebuilt here): it keeps what it is given, in
 * order, so that a run can read the events and the pause and resume calls.
 */
public class MobclickAgent {
    /** One reported event: its id and the map it came with. */
    public static class Event {
        public final String id;
        public final Map<String, String> data;

        Event(String id, Map<String, String> data) {
            this.id = id;
            this.data = data;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static final List<String> pages = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId, Map<String, String> data) {
        events.add(new Event(eventId, data == null ? null : new HashMap<>(data)));
    }

    public static void onPause(Context context) {
        pages.add("pause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        pages.add("resume " + context.getClass().getSimpleName());
    }
}
