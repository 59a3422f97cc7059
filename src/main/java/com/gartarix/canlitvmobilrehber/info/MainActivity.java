/*
 * Runs the main screen. On create it applies the saved theme, starts the splash on a first start,
 * and calls loadGuide, which shows a loading fragment and fetches the guide on a worker thread.
 * The result comes back as a Message through a main-looper Handler and MessageForwarder to
 * receive. receive parses the channels into the static items, reloads channelOrder from the
 * preferences, and then builds or refreshes the four tab fragments. The static lists are shared
 * with the tabs, and the toolbar's search reaches every tab through tabs().
 */
package com.gartarix.canlitvmobilrehber.info;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gartarix.canlitvmobilrehber.R;
import com.gartarix.canlitvmobilrehber.messaging.MessageReceiver;

import app.adapter.ChannelItem;
import app.adapter.Genre;
import app.adapter.ScheduleEntry;
import app.fragment.BaseFragment;
import app.fragment.FavoritesFragment;
import app.fragment.GenreFragment;
import app.fragment.LayoutFragment;
import app.fragment.MediaFragment;
import app.fragment.MessageForwarder;
import app.fragment.ScheduleFragment;
import app.tv.guide.util.DeviceInfo;
import app.tv.guide.util.PageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: downloads the guide behind a loading screen, then shows the tabs Channels,
 * Favorites, Genres and Now, with search, settings and refresh in the toolbar.
 */
public class MainActivity extends AppCompatActivity implements MessageReceiver {
    /** The guide file's text; "" before the first download, "error" when it failed. */
    public static String jsonData = "";
    /** The guide's channels; changed in place, since the channel tab shows this list itself. */
    public static List<ChannelItem> items = new ArrayList<>();
    /** Channel ids in the saved favorite order. */
    public static List<Integer> channelOrder = new ArrayList<>();

    public SharedPreferences sharedPreferences;
    public Handler handler;
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All settings and the saved order live in the private "DB" preferences file.
        sharedPreferences = getSharedPreferences("DB", Context.MODE_PRIVATE);
        // setTheme has to come before setContentView, or the views are built with the default
        // theme.
        if (sharedPreferences.getBoolean("UseDarkTheme", false))
            setTheme(R.style.BlackTheme);

        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        pager = findViewById(R.id.pager);
        // Every tab keeps its view, so a search reaches all four.
        pager.setOffscreenPageLimit(3);
        // The main looper makes receive run on the UI thread, even though the download finishes on
        // a worker thread.
        handler = new Handler(Looper.getMainLooper(), new MessageForwarder(this));

        // The splash shows on the first start only, not when a setting recreates the screen.
        if (savedInstanceState == null)
            startActivity(new Intent(this, SplashActivity.class));
        // Runs on every create, so a recreate caused by a menu setting downloads the guide again.
        loadGuide();
    }

    /** Shows the loading screen and downloads the guide off the UI thread; receive() gets it. */
    public void loadGuide() {
        // replace keeps at most one loading fragment in its container, even when Refresh is
        // pressed during a download.
        getSupportFragmentManager().beginTransaction().replace(R.id.loading, new LayoutFragment()).commit();
        String url = "http://www." + getString(R.string.app_host) + "/GuideData.json";
        String deviceId = DeviceInfo.getId(this, sharedPreferences);
        // url and deviceId are read on the UI thread before the thread starts; the body, or
        // "error", travels as the message's obj with what set to 0.
        new Thread(() -> handler.sendMessage(handler.obtainMessage(0, new PageLoader().load(url, null, null, deviceId)))).start();
    }

    @Override
    public void receive(Message message) {
        // A screen recreated during the download has started its own.
        if (isDestroyed()) return;
        // The text is stored even when it is "error".
        jsonData = (String) message.obj;
        items.clear();
        try {
            JSONArray channels = new JSONObject(jsonData).getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                // Each channel's id is its index in the array, so the first channel in the file
                // gets 0, the second 1.
                items.add(new ChannelItem(i, channel.getString("name"), channel.getString("logo")));
            }
        } catch (JSONException e) {
            // "error" or a broken file leaves no channels, so the tabs show their empty views.
            e.printStackTrace();
        }
        // An empty saved value splits into no ids, so a first start has an empty order; a saved
        // "3,0,1" becomes [3, 0, 1].
        channelOrder.clear();
        for (String id : TextUtils.split(sharedPreferences.getString("channelOrder", ""), ","))
            channelOrder.add(Integer.parseInt(id));

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The loading fragment may already be gone, so null is checked before removing it.
        Fragment loading = fragmentManager.findFragmentById(R.id.loading);
        if (loading != null)
            fragmentManager.beginTransaction().remove(loading).commitAllowingStateLoss();
        // The first result sets the adapter; a later refresh reuses it.
        if (pager.getAdapter() == null) {
            pager.setAdapter(new TabAdapter(fragmentManager));
        } else {
            // Each existing tab reloads from the static lists before the pager is told to rebuild.
            for (BaseFragment tab : tabs()) tab.refreshData();
            // Rebuilds the tabs' views from the new data.
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /** The tab fragments the fragment manager holds, also after a recreate. */
    public List<BaseFragment> tabs() {
        List<BaseFragment> tabs = new ArrayList<>();
        // Reads the fragment manager rather than the pager adapter, so tabs restored after a
        // recreate are found too.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof BaseFragment) tabs.add((BaseFragment) fragment);
        return tabs;
    }

    /** Saves the favorite order that a drag made. */
    public void onReorder(List<Integer> order) {
        // Stored as comma-joined ids, e.g. [3, 0, 1] becomes "3,0,1", which receive splits back
        // into ids.
        sharedPreferences.edit().putString("channelOrder", TextUtils.join(",", order)).apply();
    }

    public void showGenre(Genre genre) {
        // The genre's index is sent as a string under GenreNo.
        startActivity(new Intent(this, GenreListActivity.class)
                .putExtra("GenreNo", String.valueOf(genre.id))
                .putExtra("GenreName", genre.name));
    }

    public void showProgram(ScheduleEntry entry) {
        // Opens the same schedule screen as a tap on a channel card, keyed by the channel index in
        // entry.id.
        startActivity(new Intent(this, ScheduleActivity.class)
                .putExtra("ScheduleNo", String.valueOf(entry.id))
                .putExtra("ScheduleName", entry.channelName));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The defaults are grid on and dark theme off, the same dark-theme default that onCreate
        // reads.
        menu.findItem(R.id.menuGridView).setChecked(sharedPreferences.getBoolean("UseGridView", true));
        menu.findItem(R.id.menuDarkTheme).setChecked(sharedPreferences.getBoolean("UseDarkTheme", false));

        SearchView searchView = (SearchView) menu.findItem(R.id.menuSearch).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to the SearchView's default handling, since
                // filtering already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke is sent to all tabs, not just the one shown.
                for (BaseFragment tab : tabs()) tab.onSearchTextChanged(newText);
                return true;
            }
        });
        searchView.setOnCloseListener(() -> {
            // Closing the search passes "" to every tab so its full list returns; returning false
            // lets the SearchView also close as usual.
            for (BaseFragment tab : tabs()) tab.clearSearch("");
            return false;
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuGridView || id == R.id.menuDarkTheme) {
            // Both settings take effect when the screen is built again.
            sharedPreferences.edit().putBoolean(id == R.id.menuGridView ? "UseGridView" : "UseDarkTheme", !item.isChecked()).apply();
            // recreate calls onCreate again with a saved state, so the splash is skipped but the
            // guide is downloaded again.
            recreate();
        } else if (id == R.id.menuRefresh) {
            loadGuide();
        } else if (id == R.id.menuInfo) {
            startActivity(new Intent(this, InfoPageActivity.class));
        } else if (id == R.id.menuContact) {
            startActivity(new Intent(this, ContactActivity.class));
        } else if (id == R.id.menuDmca) {
            startActivity(new Intent(this, DmcaActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** The four tabs; every position is rebuilt when the data changes. */
    public class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fragmentManager) {
            // With this behavior only the tab on screen is resumed; the others stay merely
            // started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new MediaFragment();
                case 1: return new FavoritesFragment();
                case 2: return new GenreFragment();
                default: return new ScheduleFragment();
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same positions as getItem: 0 Channels, 1 Favorites, 2 Genres,
            // 3 Now.
            int[] titles = {R.string.tab_Channels, R.string.tab_Favorites, R.string.tab_Genres, R.string.tab_Now};
            return getString(titles[position]);
        }

        @Override
        public int getItemPosition(Object object) {
            // Because every page counts as moved, notifyDataSetChanged destroys and
            // re-instantiates each page, and the manager attaches each fragment again by its tag.
            return POSITION_NONE;
        }
    }
}
