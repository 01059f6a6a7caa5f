/*
 * Sends analytics events to Umeng's MobclickAgent with four location fields from LocationManager
 * added. It also runs a repeating upload of stored data. An app_start id passed to
 * checkRealTimeAction posts mRunnable at once on a dedicated handler thread. Each run asks
 * AnalyticsDB to post its data, then queues itself again three minutes later. Every onEvent
 * overload returns false.
 */
package com.jalterel.live.stub.analytic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.stub.utils.LocationManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticAgent {
    public static boolean isTouchMode = false;

    /**
     * Reposts itself after each upload, 3 * 60 * 1000 = 180000 ms, so one call starts a chain that
     * repeats until the process ends.
     */
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            postAnalyticData(ComponentContext.getContext());
            postAnalyticDelay(3 * 60 * 1000);
        }
    };

    /** The upload's own looper, so that mRunnable's network work stays off the main thread. */
    private static Handler sHandler;

    /**
     * Synchronized so the handler thread is made only once; removing callbacks first keeps at most
     * one pending run, so a call with 0 restarts the timer rather than starting a second chain.
     */
    private static synchronized void postAnalyticDelay(int delayTime) {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("analytic");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        sHandler.removeCallbacks(mRunnable);
        sHandler.postDelayed(mRunnable, delayTime);
    }

    public static boolean onEvent(Context context, String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            // A null or empty id sends nothing; otherwise the event carries only the four location
            // fields.
            MobclickAgent.onEvent(context, eventId, getUmDefaultMap(null));
        }

        return false;
    }

    public static void checkRealTimeAction(String eventId) {
        // Only the app_start id starts the upload chain; every other id is ignored here.
        if (AnalyticKeys.ACTION_APP_START.equals(eventId)) {
            postAnalyticDelay(0);
        }
    }

    public static boolean onEvent(Context context, String eventId, String label) {

        if (!TextUtils.isEmpty(eventId) && TextUtils.isEmpty(label)) {

        }
        return false;
    }


    public static boolean onEvent(Context context, String eventId, Map<String, String> analyticData) {

        // Skips null or empty maps and the live_play_vv event; the caller's own map gets the
        // location keys added to it.
        if (analyticData != null && !analyticData.isEmpty() && !TextUtils.equals(eventId, AnalyticKeys.ACTION_LIVE_PLAY_VV)) {
            MobclickAgent.onEvent(context, eventId, getUmDefaultMap(analyticData));
        }
        return false;
    }

    public static boolean onEvent(Context context, String eventId, JSONObject analyticData) {

        if (!TextUtils.isEmpty(eventId) && analyticData == null) {

        }
        return false;
    }

    private static String getTimeStamp() {
        String timeStamp = "" + Timer.getServerTime();
        // Uses the server time only when its decimal form has exactly 13 digits, as a millisecond
        // count does; any other length falls back to the device clock.
        if (TextUtils.isEmpty(timeStamp) || 13 != timeStamp.length()) {
            timeStamp = "" + System.currentTimeMillis();
        }
        return timeStamp;
    }


    /**
     * Synchronized on the class, so a timed upload and a direct call never run at once.
     */
    public synchronized static boolean postAnalyticData(Context context) {
        return AnalyticsDB.getInstance(context).postAnalyticData();
    }

    /**
     * A null argument gets a new map; otherwise the same map is filled and returned, and any
     * existing isp, country, region or city values are overwritten.
     */
    public static Map<String, String> getUmDefaultMap(Map<String, String> data) {
        if (data == null) {
            data = new HashMap<String, String>();
        }
        data.put("isp", LocationManager.getInstance().getISP());
        data.put("country", LocationManager.getInstance().getCountry());
        data.put("region", LocationManager.getInstance().getProvice());
        data.put("city", LocationManager.getInstance().getCity());
        return data;
    }

}
