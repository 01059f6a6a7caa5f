/*
 * Checks the analytics path from both ends. AnalyticAgent.onEvent forwards events with location
 * fields to MobclickAgent. Rows stored in AnalyticsDB are posted to the analytics URL, removed
 * when the post succeeds and kept when it fails. Each test starts with a new AnalyticsDB instance
 * and an empty event list, and the assertions read the uploads list of the server that AppTestBase
 * provides.
 */
package com.jalterel.live.stub;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.jalterel.live.AppTestBase;
import com.jalterel.live.stub.analytic.AnalyticAgent;
import com.jalterel.live.stub.analytic.AnalyticKeys;
import com.jalterel.live.stub.analytic.AnalyticsDB;
import com.jalterel.live.stub.base.ComponentContext;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnalyticsTest extends AppTestBase {
    private Context context;

    @Before
    public void freshStore() throws Exception {
        context = ComponentContext.getContext();
        // With the singleton set to null, getInstance opens the database again for this test's
        // context.
        setStatic(AnalyticsDB.class, "sInstance", null);
        MobclickAgent.events.clear();
    }

    @Test
    public void onEventHandsTheEventWithTheLocationToTheService() {
        AnalyticAgent.onEvent(context, "qd_qb");
        // The empty id is expected to be dropped, which is why only one event is counted below.
        AnalyticAgent.onEvent(context, "");
        assertEquals(1, MobclickAgent.events.size());
        MobclickAgent.Event event = MobclickAgent.events.get(0);
        assertEquals("qd_qb", event.id);
        assertEquals("电信", event.data.get("isp"));
        assertEquals("中国", event.data.get("country"));
        assertEquals("北京", event.data.get("region"));
        assertEquals("北京", event.data.get("city"));
    }

    @Test
    public void postSendsEligibleRowsGzippedWithDeviceFieldsAndDeletesThemOn200() throws Exception {
        AnalyticsDB db = AnalyticsDB.getInstance(context);
        assertTrue(db.insertActionJson("{\"e\":\"a\"}"));
        // The 2 ms pauses give each row a distinct insert time: a goes in first and b last, so the
        // upload must list b before a.
        Thread.sleep(2);
        // A row inserted with this leading 0 is the only one left after the post, so that argument
        // keeps the row out of uploads.
        assertTrue(db.insertActionJson(0, "{\"e\":\"held\"}"));
        Thread.sleep(2);
        assertTrue(db.insertActionJson("{\"e\":\"b\"}"));

        assertTrue(AnalyticAgent.postAnalyticData(context));

        assertEquals(1, server.uploads.size());
        JSONObject upload = server.uploads.get(0);
        JSONArray sent = upload.getJSONArray("data");
        assertEquals(2, sent.length());
        assertEquals("b", sent.getJSONObject(0).getString("e"));
        assertEquals("a", sent.getJSONObject(1).getString("e"));
        JSONObject fields = upload.getJSONObject("fields");
        assertEquals("com.jalterel.live", fields.getString("packageName"));
        assertEquals("1.0.0", fields.getString("vername"));
        assertEquals("jalterel", fields.getString("umengChannel"));
        // 32 characters matches the form that UUIDUtils.getUUID is held to in DeviceAndFilesTest.
        assertEquals(32, fields.getString("uuid").length());
        assertEquals(List.of("{\"e\":\"held\"}"), rows());
        // Only the held row remains, so false here means there was nothing to send, not that a
        // post failed.
        assertFalse("nothing eligible is left to send", AnalyticAgent.postAnalyticData(context));
    }

    @Test
    public void appStartUploadsAtOnceThenAgainEveryThreeMinutes() throws Exception {
        AnalyticsDB db = AnalyticsDB.getInstance(context);
        db.insertActionJson("{\"e\":\"a\"}");
        // The app-start action must upload at once and then schedule the next upload on
        // AnalyticAgent's own looper.
        AnalyticAgent.checkRealTimeAction(AnalyticKeys.ACTION_APP_START);
        // sHandler is read by reflection to reach the looper that uploads run on, whose clock the
        // test then advances by hand.
        Field handler = AnalyticAgent.class.getDeclaredField("sHandler");
        handler.setAccessible(true);
        Looper uploader = ((Handler) handler.get(null)).getLooper();
        await(() -> server.uploads.size() == 1);
        // Waiting until a task is scheduled makes sure the repeat timer exists before the clock is
        // moved.
        await(() -> !shadowOf(uploader).getNextScheduledTaskTime().isZero());
        db.insertActionJson("{\"e\":\"b\"}");

        // One millisecond short of three minutes must not upload and the next millisecond must,
        // which pins the interval exactly.
        shadowOf(uploader).idleFor(Duration.ofMinutes(3).minusMillis(1));
        assertEquals(1, server.uploads.size());
        shadowOf(uploader).idleFor(Duration.ofMillis(1));
        assertEquals(2, server.uploads.size());
        assertEquals("b", server.uploads.get(1).getJSONArray("data").getJSONObject(0).getString("e"));
    }

    @Test
    public void rowsStayWhenTheServerRefuses() throws Exception {
        // A path that the server does not serve makes the post fail.
        System.setProperty("live.analytics", server.getBase() + "/nowhere");
        AnalyticsDB db = AnalyticsDB.getInstance(context);
        db.insertActionJson("{\"e\":\"a\"}");
        assertFalse(AnalyticAgent.postAnalyticData(context));
        assertEquals(1, rows().size());
    }

    /**
     * Reads the stored payloads straight from the analytic table, without going through
     * AnalyticAgent.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = AnalyticsDB.getInstance(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("select data_object from analytic", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }
}
