/*
 * Launches MainActivity against a two-channel guide and checks that it starts SplashActivity and
 * fills the channels grid in guide order.
 */
package com.gartarix.canlitvmobilrehber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.gartarix.canlitvmobilrehber.info.MainActivity;
import com.gartarix.canlitvmobilrehber.info.SplashActivity;

import app.fragment.MediaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GuideTest {
    @Test
    public void launcherShowsSplashThenEveryChannel() throws Exception {
        serve("GuideData.json", twoChannels("TRT 1", "Kanal D"));
        MainActivity activity = launch().get();

        // The splash is the first activity that MainActivity starts, so it is the next intent in
        // the queue.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MediaFragment media = tab(activity, MediaFragment.class);
        // Rows exist only once the RecyclerView has laid them out, so the test waits for the
        // second one.
        waitFor(() -> media.recyclerView.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            TextView name = media.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.channelName);
            assertEquals(i == 0 ? "TRT 1" : "Kanal D", name.getText().toString());
        }
    }
}
