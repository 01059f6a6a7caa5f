/*
 * Gives each Robolectric test a fresh LiveServer started from a data file, points the app's system
 * properties at it and copies its media to the device. The server is stopped after each test.
 * Before starting, the setup clears two pieces of static state, so that one test's busy flag or
 * loaded model does not carry into the next. useData may be called again during a test to restart
 * the server with other data. await drives the main looper so that posted work runs while the test
 * waits.
 */
package com.jalterel.live;

import android.os.Looper;

import com.jalterel.live.util.SwitchGuard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import server.LiveServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own stand-in server (the shipped data unless a test gives other
 * data), with the settings pointed at it and the device given the media of its lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class AppTestBase {
    /**
     * The same value goes to the server and to the app through the live.secret property.
     */
    protected static final String SECRET = "test-secret";
    protected LiveServer server;

    @Before
    public void startServer() throws Exception {
        // Cleared first, since a test that ended during a switch would otherwise leave the next
        // one's line keys ignored.
        SwitchGuard.setBusy(false);
        // Set to null by reflection so the channel model is fetched from this test's server, not
        // reused from an earlier one.
        setStatic(com.jalterel.live.util.ChannelLoader.class, "sModel", null);
        useData(data());
    }

    @After
    public void stopServer() {
        server.stop();
        // Undoes scheduler hooks that a test installed, such as the TestScheduler in ScreensTest.
        RxJavaPlugins.reset();
    }

    protected static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(LiveServer.DATA_FILE).toPath()), StandardCharsets.UTF_8));
    }

    /** Restarts the server with this data (media files beside the shipped data file). */
    protected void useData(JSONObject data) throws Exception {
        if (server != null) {
            server.stop();
        }
        // nanoTime gives each restart its own directory, so the Files.copy below, which has no
        // replace option, never meets an existing ad.png.
        File file = new File("target/test-data-" + System.nanoTime() + "/data.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        Files.copy(new File("stubs/server/ad.png").toPath(), new File(file.getParentFile(), "ad.png").toPath());
        // The properties below are built from getBase, so they follow whatever address the server
        // ends up on.
        server = new LiveServer(0, file, SECRET);
        System.setProperty("live.server", server.getBase());
        System.setProperty("live.location", server.getBase() + "/location?format=1");
        System.setProperty("live.analytics", server.getBase() + "/api/1.0/analytics");
        System.setProperty("live.secret", SECRET);
        AppStart.giveMedia(server.getBase(), data, 0);
    }

    protected String line(String path) {
        return server.getBase() + path;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background threads, such as network calls, make progress
                // between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last pass runs any work queued by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The owner passed is null, so the named field must be static.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
