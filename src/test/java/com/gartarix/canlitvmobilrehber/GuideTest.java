/*
 * Base for the Robolectric tests. Each test gets a new temp folder served over HTTP on port 18080.
 * Guide JSON and program pages are written into it with serve(), and the JSON is built by
 * program(), channel() and guide() from times relative to now. launch() starts MainActivity and
 * blocks in waitFor() until loaded() sees the pager, the now tab and no loading fragment; tab()
 * then finds a tab's fragment.
 */
package com.gartarix.canlitvmobilrehber;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gartarix.canlitvmobilrehber.info.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.GuideServer;

/**
 * Serves a folder through stubs/GuideServer on app_host's port; guide files are made around the
 * current Istanbul time.
 */
public abstract class GuideTest {
    /**
     * Program page urls are built on this host, and genre logos are expected to come out prefixed
     * with it.
     */
    public static final String HOST = "http://www.localhost:18080/";
    /**
     * Sent as the guide's programDescriptionRegex: group 1 is the description taken from a program
     * page, and the lazy .*? stops at the first </p>.
     */
    public static final String REGEX = "<p class=\"d\">(.*?)</p>";
    public Path folder;
    public HttpServer server;

    /**
     * The wait lets only minutes 7 to 1432 (00:07 to 23:52) through, so at(-6) and at(6) stay on
     * the same day; it polls every ten seconds. The static jsonData is overwritten so a guide set
     * by an earlier test does not carry over.
     */
    @Before
    public void startServer() throws Exception {
        // Offsets of a few minutes must not cross midnight.
        while (minuteOfDay() < 7 || minuteOfDay() > 1432) Thread.sleep(10000);
        folder = Files.createTempDirectory("guide");
        server = GuideServer.start(18080, folder);
        MainActivity.jsonData = "";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    public static int minuteOfDay() {
        String[] time = at(0).split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    /** The Istanbul time, as HH:mm, this many minutes from now. */
    public static String at(int minutes) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
        // minutes is widened to long by 60000L before the product. HH is the 24-hour clock, so
        // at(6) at 23:58 gives "00:04".
        return format.format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    public void serve(String name, String text) throws Exception {
        // Replaces an existing file, which lets a test change GuideData.json between loads.
        Files.write(folder.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    public static JSONObject program(String name, String start, String end, String description) throws Exception {
        // Callers that need another channel change channelNo with a second put.
        return new JSONObject().put("name", name).put("logo", "").put("type", "Show")
                .put("url", HOST + name + ".html").put("description", description)
                .put("start", start).put("end", end).put("duration", "6").put("channelNo", "1");
    }

    public static JSONObject channel(String no, String name, JSONObject... programs) throws Exception {
        return new JSONObject().put("no", no).put("name", name).put("logo", "")
                .put("programs", new JSONArray(programs));
    }

    public static String guide(JSONObject[] channels, JSONObject... genres) throws Exception {
        return new JSONObject().put("settings", new JSONObject().put("programDescriptionRegex", REGEX))
                .put("channels", new JSONArray(channels)).put("genres", new JSONArray(genres)).toString();
    }

    /** Two channels, the first with a program on air, and one genre. */
    public static String twoChannels(String first, String second) throws Exception {
        JSONObject genre = new JSONObject().put("name", "Sports").put("logo", "sports.png")
                .put("programs", new JSONArray().put(program("Match", at(-2), at(2), "")));
        // News runs from two minutes ago to two minutes ahead and has a description. Movie starts
        // in two minutes and has none, so the now tab lists one entry.
        return guide(new JSONObject[] {
                channel("1", first, program("News", at(-2), at(2), "Daily news")),
                channel("2", second, program("Movie", at(2), at(6), ""))}, genre);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 300 rounds moves the main looper on by 20 ms, running posted work that is
        // due. It then sleeps 20 ms of real time so background loading can progress; about six
        // seconds pass before the test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static boolean loaded(MainActivity activity) {
        return activity.pager.getAdapter() != null && tab(activity, app.fragment.ScheduleFragment.class) != null
                && activity.getSupportFragmentManager().findFragmentById(R.id.loading) == null;
    }

    public static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> loaded(controller.get()));
        return controller;
    }

    /** Whether each of the four tabs shows its empty view. */
    public static boolean allEmpty(MainActivity activity) {
        for (int id : new int[] {R.id.mediaRecyclerEmpty, R.id.favoriteRecyclerEmpty, R.id.genreListEmpty, R.id.scheduleListEmpty})
            if (activity.findViewById(id).getVisibility() != View.VISIBLE) return false;
        return true;
    }

    public static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        // Looks only at fragments of the activity's own fragment manager and returns the first of
        // the given type, or null when none is there.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return type.cast(fragment);
        return null;
    }
}
