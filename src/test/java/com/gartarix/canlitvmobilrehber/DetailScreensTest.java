/*
 * Drives the screens opened from the main guide under Robolectric: a channel's schedule, a genre's
 * program list, the mail and info pages and the splash screen. It also covers the parcelled
 * receiver and the time parsers. The schedule and genre screens read the static
 * MainActivity.jsonData, so most tests put a guide string there directly and then open the screen
 * with open(). Only the progress test goes through the server and a launched MainActivity first.
 * Program pages are written with serve() before a tap, because the description dialog shows what
 * the guide's regex captures from the page of the tapped program.
 */
package com.gartarix.canlitvmobilrehber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gartarix.canlitvmobilrehber.info.ContactActivity;
import com.gartarix.canlitvmobilrehber.info.DmcaActivity;
import com.gartarix.canlitvmobilrehber.info.GenreListActivity;
import com.gartarix.canlitvmobilrehber.info.InfoPageActivity;
import com.gartarix.canlitvmobilrehber.info.MainActivity;
import com.gartarix.canlitvmobilrehber.info.ScheduleActivity;
import com.gartarix.canlitvmobilrehber.info.SplashActivity;
import com.gartarix.canlitvmobilrehber.messaging.ResultReceiver;

import app.adapter.ScheduleEntry;
import app.fragment.ScheduleFragment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends GuideTest {
    /**
     * Puts the strings into the intent as key, value pairs, so extras must have an even length; an
     * odd count makes extras[i + 1] run past the end. setup() takes the screen through create,
     * start and resume before it is returned.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row straight from the adapter with no view to reuse, so the check does not
     * depend on which rows the ListView has laid out.
     */
    static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row and gives the message of the description dialog that opens. */
    static String tap(Activity activity, int listId, int position) throws Exception {
        // Kept so the wait below ends only on a dialog opened by this tap, not on one left over
        // from an earlier tap.
        Dialog before = ShadowDialog.getLatestDialog();
        ((ListView) activity.findViewById(listId)).performItemClick(null, position, position);
        // The dialog may appear only after the page has been fetched, so the main looper is idled
        // in steps until a new AlertDialog is the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    static int green(View time) {
        // A row with no background gives 0; any other background is taken as a ColorDrawable, and
        // a different drawable type would make the cast throw.
        return time.getBackground() == null ? 0 : ((ColorDrawable) time.getBackground()).getColor();
    }

    @Test
    public void scheduleMarksProgramOnAirAndTapShowsPageDescription() throws Exception {
        // Kept in variables because the on-air row must show exactly "start - end"; with at(-2)
        // and at(2), the program runs from two minutes before now to two minutes after.
        String start = at(-2), end = at(2);
        MainActivity.jsonData = guide(new JSONObject[] {channel("1", "TRT 1",
                program("Past", at(-6), at(-4), "Old news"), program("OnAir", start, end, "Live now"),
                program("Later", at(2), at(6), ""))});
        // The captured paragraph holds a tag and an entity, and the dialog must show them rendered
        // as "Fine show & more". OnAir's page has no match, so its dialog falls back to the
        // guide's "Live now". Later has no page and no description, so it shows text_NoInfo.
        serve("Past.html", "<html><p class=\"d\">Fine <b>show</b> &amp; more</p></html>");
        serve("OnAir.html", "<html>no description</html>");
        // ScheduleNo is the channel's index in the guide, and ScheduleName becomes the title.
        ScheduleActivity activity = open(ScheduleActivity.class, "ScheduleNo", "0", "ScheduleName", "TRT 1");
        assertEquals("TRT 1", activity.getTitle().toString());

        View onAir = row(activity, R.id.scheduleList, 1);
        assertEquals(start + " - " + end, text(onAir, R.id.ContentTime));
        assertEquals(activity.getColor(R.color.colorGreen), green(onAir.findViewById(R.id.ContentTime)));
        // "Show" and "6 min" come from the type "Show" and duration "6" that program() fills in.
        assertEquals("Show", text(onAir, R.id.ScheduleProgramType));
        assertEquals("6 min", text(onAir, R.id.Duration));
        assertEquals("Live now", text(onAir, R.id.Description));
        assertEquals(View.VISIBLE, onAir.findViewById(R.id.ContentProgressLayout).getVisibility());
        for (int position : new int[] {0, 2}) {
            View other = row(activity, R.id.scheduleList, position);
            assertEquals(0, green(other.findViewById(R.id.ContentTime)));
            assertEquals(View.GONE, other.findViewById(R.id.ContentProgressLayout).getVisibility());
        }
        // An empty description in the guide is shown as the text_NoInfo string.
        assertEquals(activity.getString(R.string.text_NoInfo), text(row(activity, R.id.scheduleList, 2), R.id.Description));

        assertEquals("Fine show & more", tap(activity, R.id.scheduleList, 0));
        assertEquals("Live now", tap(activity, R.id.scheduleList, 1));
        assertEquals(activity.getString(R.string.text_NoInfo), tap(activity, R.id.scheduleList, 2));
    }

    @Test
    public void genreListNamesChannelsAndTapShowsPageDescription() throws Exception {
        // Match moves to channel "2" through a second put that replaces the channelNo from
        // program(), while Final keeps "1".
        JSONObject genre = new JSONObject().put("name", "Sports").put("logo", "sports.png").put("programs", new JSONArray()
                .put(program("Match", at(-2), at(2), "").put("channelNo", "2")).put(program("Final", at(2), at(6), "")));
        MainActivity.jsonData = guide(new JSONObject[] {channel("1", "TRT 1"), channel("2", "Kanal D")}, genre);
        serve("Match.html", "<p class=\"d\">Derby</p>");
        GenreListActivity activity = open(GenreListActivity.class, "GenreNo", "0", "GenreName", "Sports");

        View match = row(activity, R.id.genreList, 0), last = row(activity, R.id.genreList, 1);
        // In the genre list the type field shows the name of the channel found by the program's
        // channelNo: "2" gives Kanal D and "1" gives TRT 1.
        assertEquals("Kanal D", text(match, R.id.ScheduleProgramType));
        assertEquals("TRT 1", text(last, R.id.ScheduleProgramType));
        assertEquals(activity.getColor(R.color.colorGreen), green(match.findViewById(R.id.ContentTime)));
        assertEquals(0, green(last.findViewById(R.id.ContentTime)));

        assertEquals("Derby", tap(activity, R.id.genreList, 0));
        // Final has no served page and an empty description, so its dialog shows text_NoInfo.
        assertEquals(activity.getString(R.string.text_NoInfo), tap(activity, R.id.genreList, 1));
    }

    @Test
    public void mailScreensOpenChooserAndBackArrowFinishesEachScreen() {
        Class<?>[] mailScreens = {ContactActivity.class, DmcaActivity.class};
        int[] subjects = {R.string.contact_Us, R.string.dmca_Notice};
        for (int i = 0; i < mailScreens.length; i++) {
            // The address in R.string.app_mail must appear in the page text and be the mailto
            // target, while the subject differs per screen.
            Activity activity = open(mailScreens[i].asSubclass(Activity.class));
            String mail = activity.getString(R.string.app_mail);
            assertTrue(text(activity.getWindow().getDecorView(), R.id.description).contains(mail));
            activity.findViewById(R.id.sendMail).performClick();
            // The click starts a chooser that wraps the ACTION_SENDTO intent in EXTRA_INTENT, so
            // the mail intent is read from there.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, send.getAction());
            assertEquals("mailto", send.getData().getScheme());
            assertEquals(mail, send.getData().getSchemeSpecificPart());
            assertEquals(activity.getString(subjects[i]), send.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        // Each screen is opened with no extras, so ScheduleActivity and GenreListActivity must
        // also come up without a channel or genre number.
        for (Class<?> screen : new Class<?>[] {InfoPageActivity.class, ContactActivity.class, DmcaActivity.class,
                ScheduleActivity.class, GenreListActivity.class}) {
            Activity activity = open(screen.asSubclass(Activity.class));
            ViewGroup toolbar = activity.findViewById(R.id.toolbar);
            // The toolbar's navigation arrow is an ImageButton child, so clicking every
            // ImageButton presses it without knowing its id.
            for (int i = 0; i < toolbar.getChildCount(); i++)
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }

    @Test
    public void splashClosesAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2900 ms is before the close, and 200 ms more (3100 ms in all) is past it, so the splash
        // closes somewhere between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void resultReceiverDeliversThroughItsParceledBinder() throws Exception {
        // A parcel holding only a null binder, rewound to its start, is used to build the receiver
        // that will get the results.
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        // An array lets the anonymous class hand back the code and the bundle, since captured
        // locals must stay effectively final.
        Object[] got = new Object[2];
        ResultReceiver original = new ResultReceiver(empty) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                got[0] = resultCode;
                got[1] = resultData;
            }
        };
        Parcel parcel = Parcel.obtain();
        // Writing to a parcel and reading back gives a second object, whose receiver field must
        // route send calls to the original's onReceiveResult.
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);

        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        copy.receiver.send(7, bundle);
        // These checks come right after send with no looper idling, so the test expects the result
        // to be delivered during the call.
        assertEquals(7, got[0]);
        assertEquals("value", ((Bundle) got[1]).getString("key"));
    }

    @Test
    public void progressRulesOfScheduleAndNowTab() throws Exception {
        String[] names = {"Before", "Running", "AtEnd", "Ended", "OverMidnight", "AfterMidnight"};
        // Before starts in 2 minutes and Running spans now. AtEnd ends right now and Ended ended a
        // minute ago. OverMidnight starts now and ends earlier on the clock. AfterMidnight's end
        // (now + 1) precedes its start (now + 2), so it began yesterday: 1438 of 1439 minutes are
        // gone, and 143800 / 1439 = 99.93 is kept as 99.
        JSONObject[] programs = {program(names[0], at(2), at(6), ""), program(names[1], at(-2), at(2), ""),
                program(names[2], at(-3), at(0), ""), program(names[3], at(-3), at(-1), ""),
                program(names[4], at(0), at(-1), ""), program(names[5], at(2), at(1), "")};
        // Each program gets its own channel, numbered by index, so the now tab can be keyed by
        // channel name. The last channel, at index 6, holds all six programs in order for the
        // schedule screen.
        JSONObject[] channels = new JSONObject[names.length + 1];
        for (int i = 0; i < names.length; i++) channels[i] = channel(String.valueOf(i), names[i], programs[i]);
        channels[names.length] = channel("all", "All", programs);
        serve("GuideData.json", guide(channels));
        // The launch loads the guide from the server and fills MainActivity.jsonData, which the
        // schedule screen opened next reads.
        MainActivity main = launch().get();
        Map<String, Integer> now = new HashMap<>();
        for (ScheduleEntry entry : tab(main, ScheduleFragment.class).programs) now.put(entry.channelName, entry.progress);
        ScheduleActivity schedule = open(ScheduleActivity.class, "ScheduleNo", String.valueOf(names.length));

        // A program that has not started is missing from the now tab and has progress -1 on the
        // schedule screen.
        assertNull(now.get("Before"));
        assertEquals(-1, schedule.items.get(0).progress);
        for (int progress : new int[] {now.get("Running"), schedule.items.get(1).progress})
            assertTrue(progress > 0 && progress < 100);
        // AtEnd and Ended both read 100 on both screens. OverMidnight, which starts now and ends a
        // day later, reads 0.
        for (int i = 2; i <= 4; i++) {
            int expected = i == 4 ? 0 : 100;
            assertEquals(names[i], expected, (int) now.get(names[i]));
            assertEquals(names[i], expected, schedule.items.get(i).progress);
        }
        // started yesterday, a minute after this time of day, and ends a minute from now
        assertEquals(99, schedule.items.get(5).progress);
    }

    @Test
    public void minutesNeedExactlyOneColon() {
        ScheduleActivity schedule = new ScheduleActivity();
        ScheduleFragment now = new ScheduleFragment();
        // 21 * 60 + 45 = 1305. With no colon, two colons or an empty string, both parsers give 0
        // instead of throwing.
        assertEquals(1305, schedule.toMinutes("21:45"));
        assertEquals(1305, now.parseMinutes("21:45"));
        for (String text : new String[] {"2145", "21:45:00", ""}) {
            assertEquals(0, schedule.toMinutes(text));
            assertEquals(0, now.parseMinutes(text));
        }
    }
}
