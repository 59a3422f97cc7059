/*
 * Checks the main screen's four tabs (channels grid, favorites, genres and the now tab), along
 * with its toolbar menu, search and refresh, against a guide served from the test folder. Each
 * test serves GuideData.json, starts MainActivity with launch() and then reaches into the tab
 * fragments with tab(). Starts are checked with assertStarted(), which reads Robolectric's queue
 * of started intents. Tests clear that queue first, because launching already starts the splash
 * screen.
 */
package com.gartarix.canlitvmobilrehber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartarix.canlitvmobilrehber.info.ContactActivity;
import com.gartarix.canlitvmobilrehber.info.DmcaActivity;
import com.gartarix.canlitvmobilrehber.info.GenreListActivity;
import com.gartarix.canlitvmobilrehber.info.InfoPageActivity;
import com.gartarix.canlitvmobilrehber.info.MainActivity;
import com.gartarix.canlitvmobilrehber.info.ScheduleActivity;

import app.adapter.ReorderCallback;
import app.adapter.ScheduleEntry;
import app.fragment.FavoritesFragment;
import app.fragment.GenreFragment;
import app.fragment.MediaFragment;
import app.fragment.ScheduleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends GuideTest {
    static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static void assertStarted(MainActivity activity, Class<?> screen, String... extras) {
        // getNextStartedActivity removes the intent it returns, so repeated calls check starts in
        // order. With nothing started it returns null, and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
    }

    @Test
    public void channelsGridFollowsOrientationAndTapOpensSchedule() throws Exception {
        serve("GuideData.json", twoChannels("TRT 1", "Kanal D"));
        ActivityController<MainActivity> controller = launch();
        MediaFragment media = tab(controller.get(), MediaFragment.class);
        // Three columns in portrait, and six after the landscape qualifier and a configuration
        // change.
        assertEquals(3, ((GridLayoutManager) media.recyclerView.getLayoutManager()).getSpanCount());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(6, ((GridLayoutManager) media.recyclerView.getLayoutManager()).getSpanCount());

        waitFor(() -> media.recyclerView.findViewHolderForAdapterPosition(1) != null);
        shadowOf(controller.get()).clearNextStartedActivities();
        media.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // ScheduleNo is the row's position, "1", not the channel's no, which is "2" for Kanal D.
        assertStarted(controller.get(), ScheduleActivity.class, "ScheduleNo", "1", "ScheduleName", "Kanal D");
    }

    @Test
    public void favoriteDragIsSavedAndOffWhileSearching() throws Exception {
        serve("GuideData.json", twoChannels("TRT 1", "Kanal D"));
        MainActivity activity = launch().get();
        FavoritesFragment favorites = tab(activity, FavoritesFragment.class);
        RecyclerView list = favorites.recyclerView;
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);

        // Swapping the first two rows saves the new order as original indexes joined by commas,
        // "1,0", in the "DB" preferences.
        new ReorderCallback(favorites.adapter).onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("1,0", activity.getSharedPreferences("DB", 0).getString("channelOrder", ""));
        favorites.onSearchTextChanged("trt");
        // ItemTouchHelper attaches itself as an item decoration. A count of 0 means dragging is
        // detached while a search is active, and 1 means it is back after the search is cleared.
        assertEquals(0, list.getItemDecorationCount());
        favorites.clearSearch("");
        assertEquals(1, list.getItemDecorationCount());

        // A second launch reads the saved order, which puts Kanal D first.
        FavoritesFragment restarted = tab(launch().get(), FavoritesFragment.class);
        assertEquals("Kanal D", restarted.adapter.visibleItems.get(0).name);
        assertEquals("TRT 1", restarted.adapter.visibleItems.get(1).name);
    }

    @Test
    public void genreShowsLogoUnderHostAndTapOpensItsPrograms() throws Exception {
        serve("GuideData.json", twoChannels("TRT 1", "Kanal D"));
        MainActivity activity = launch().get();
        GenreFragment genres = tab(activity, GenreFragment.class);
        // The guide gives only "sports.png", and the adapter holds it with HOST in front.
        assertEquals(HOST + "sports.png", genres.adapter.genres.get(0).logo);

        shadowOf(activity).clearNextStartedActivities();
        ((ListView) activity.findViewById(R.id.genreList)).performItemClick(null, 0, 0);
        assertStarted(activity, GenreListActivity.class, "GenreNo", "0", "GenreName", "Sports");
    }

    @Test
    public void nowTabShowsProgramsOnAirAndTapOpensSchedule() throws Exception {
        serve("GuideData.json", twoChannels("TRT 1", "Kanal D"));
        MainActivity activity = launch().get();
        ScheduleFragment now = tab(activity, ScheduleFragment.class);
        // Of the two channels only News is on air now, so the now tab holds one entry.
        assertEquals(1, now.adapter.entries.size());
        ScheduleEntry entry = now.adapter.entries.get(0);
        assertEquals("News", entry.name);
        assertTrue(entry.progress > 0 && entry.progress < 100);

        shadowOf(activity).clearNextStartedActivities();
        ((ListView) activity.findViewById(R.id.scheduleList)).performItemClick(null, 0, 0);
        assertStarted(activity, ScheduleActivity.class, "ScheduleNo", "0", "ScheduleName", "TRT 1");
    }

    @Test
    public void searchFiltersEveryTabUntilClosed() throws Exception {
        serve("GuideData.json", twoChannels("TRT 1", "Kanal D"));
        MainActivity activity = launch().get();
        SearchView search = (SearchView) menu(activity).findItem(R.id.menuSearch).getActionView();
        search.setIconified(false);
        search.setQuery("zzz", false);
        // A query that matches nothing must bring up the empty view of all four tabs.
        waitFor(() -> allEmpty(activity));

        search.setQuery("news", false);
        ScheduleFragment now = tab(activity, ScheduleFragment.class);
        waitFor(() -> now.adapter.entries.size() == 1);
        // With "news", the now tab keeps the News program, while the channels tab is empty because
        // no channel has that name.
        assertEquals(0, tab(activity, MediaFragment.class).adapter.visibleItems.size());

        // The first call clears the SearchView's query text and the second collapses it. After
        // that every tab must show its full list again.
        search.setIconified(true);
        search.setIconified(true);
        waitFor(() -> tab(activity, MediaFragment.class).adapter.visibleItems.size() == 2
                && tab(activity, FavoritesFragment.class).adapter.visibleItems.size() == 2
                && tab(activity, GenreFragment.class).adapter.genres.size() == 1);
    }

    @Test
    public void gridAndThemeSettingsApplyOnRecreate() throws Exception {
        serve("GuideData.json", twoChannels("TRT 1", "Kanal D"));
        ActivityController<MainActivity> controller = launch();
        menu(controller.get()).performIdentifierAction(R.id.menuGridView, 0);
        // The grid setting takes effect on a recreate, so the test waits for the screen to load
        // again before checking the layout manager.
        waitFor(() -> loaded(controller.get()));
        assertFalse(tab(controller.get(), MediaFragment.class).recyclerView.getLayoutManager() instanceof GridLayoutManager);

        menu(controller.get()).performIdentifierAction(R.id.menuDarkTheme, 0);
        waitFor(() -> loaded(controller.get()));
        TypedValue primary = new TypedValue();
        controller.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        // The dark theme's colorPrimary must resolve to this value.
        assertEquals(0xFF212121, primary.data);
    }

    @Test
    public void refreshLoadsTheChangedGuideIntoEveryTab() throws Exception {
        serve("GuideData.json", twoChannels("TRT 1", "Kanal D"));
        MainActivity activity = launch().get();
        // The served guide is replaced after the first load, so only the refresh can bring TV8 and
        // Show TV into the tabs.
        serve("GuideData.json", twoChannels("TV8", "Show TV"));
        menu(activity).performIdentifierAction(R.id.menuRefresh, 0);
        waitFor(() -> loaded(activity) && tab(activity, ScheduleFragment.class).adapter.entries.get(0).channelName.equals("TV8"));
        assertEquals("TV8", tab(activity, MediaFragment.class).adapter.visibleItems.get(0).name);
        assertEquals("Show TV", tab(activity, FavoritesFragment.class).adapter.visibleItems.get(1).name);
    }

    @Test
    public void menuOpensInfoContactAndDmca() throws Exception {
        serve("GuideData.json", twoChannels("TRT 1", "Kanal D"));
        MainActivity activity = launch().get();
        shadowOf(activity).clearNextStartedActivities();
        int[] items = {R.id.menuInfo, R.id.menuContact, R.id.menuDmca};
        Class<?>[] screens = {InfoPageActivity.class, ContactActivity.class, DmcaActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu(activity).performIdentifierAction(items[i], 0);
            assertStarted(activity, screens[i]);
        }
    }

    @Test
    public void withoutServerEveryTabIsEmpty() throws Exception {
        // Stopping the server before launch makes the load fail, which leaves "error" in
        // MainActivity.jsonData.
        server.stop(0);
        MainActivity activity = launch().get();
        assertEquals("error", MainActivity.jsonData);
        waitFor(() -> allEmpty(activity));
    }
}
