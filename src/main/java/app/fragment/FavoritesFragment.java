/*
 * Shows the channel list as a reorderable favorites grid or list. onCreateView reads the grid and
 * dark-theme flags from the "DB" preferences and copies the activity's shared channel list. It
 * ranks each channel by its position in the saved channel order, sorts by that rank, and hands the
 * result to a ChannelAdapter with a favorite filter. Drag reordering runs through an
 * ItemTouchHelper that is attached only while the search query is empty, and onSearchTextChanged
 * keeps that attachment in step with each query. refreshData rebuilds the ranked list the same
 * way.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartarix.canlitvmobilrehber.R;
import com.gartarix.canlitvmobilrehber.info.MainActivity;

import app.adapter.ChannelAdapter;
import app.adapter.ChannelItem;
import app.adapter.ReorderCallback;

import java.util.ArrayList;
import java.util.Collections;

public class FavoritesFragment extends BaseFragment {
    public ChannelAdapter adapter;
    public ItemTouchHelper touchHelper;
    /**
     * Kept across view recreation so that a new adapter reapplies the last search.
     */
    public String query = "";
    public boolean gridView = true;
    public RecyclerView recyclerView;

    public FavoritesFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View layout = inflater.inflate(R.layout.fragment_favorites, container, false);
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("DB", Context.MODE_PRIVATE);
            gridView = sharedPreferences.getBoolean("UseGridView", true);

            // Three columns in portrait and six in landscape; onConfigurationChanged repeats the
            // same rule.
            int columnCount = 3;
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                columnCount = 6;
            }

            TextView recyclerEmpty = layout.findViewById(R.id.favoriteRecyclerEmpty);

            // The ArrayList copy is shallow: the ChannelItem objects are shared with
            // MainActivity.items, so setting order here changes them there too.
            ArrayList<ChannelItem> items = new ArrayList<>(MainActivity.items);
            for (ChannelItem item : items) {
                int order = MainActivity.channelOrder.indexOf(item.id);
                // Channels missing from the saved order get 1000000 so they sort after every
                // ranked one; Collections.sort is stable, so those channels keep their relative
                // order from MainActivity.items.
                item.order = order >= 0 ? order : 1000000;
            }
            Collections.sort(items, FavoritesFragment::compareByOrder);

            int itemLayoutId = gridView ? R.layout.item_channel_grid : R.layout.item_channel_list;
            adapter = new ChannelAdapter(activity, itemLayoutId, items, sharedPreferences.getBoolean("UseDarkTheme", false));
            adapter.reorderListener = ((MainActivity)activity)::onReorder;
            adapter.emptyView = recyclerEmpty;
            adapter.channelOrder = MainActivity.channelOrder;
            if (adapter.filter == null) adapter.filter = adapter.new FavoriteFilter();
            adapter.filter.filter(query);

            ReorderCallback rc = new ReorderCallback(adapter);
            touchHelper = new ItemTouchHelper(rc);
            recyclerView = layout.findViewById(R.id.favoriteRecyclerView);
            recyclerView.setAdapter(adapter);

            if (gridView) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }

            // Dragging starts enabled only with no active query; onSearchTextChanged later
            // attaches or detaches it as the query changes.
            if (query.equals("")) {
                touchHelper.attachToRecyclerView(recyclerView);
            }
        }
        return layout;
    }

    public static int compareByOrder(ChannelItem a, ChannelItem b) {
        return Integer.compare(a.order, b.order);
    }

    public static int compareByRank(ChannelItem a, ChannelItem b) {
        return Integer.compare(a.order, b.order);
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
        // Only the grid is rebuilt, because only its column count depends on orientation; the
        // linear layout is left as it is.
        if (gridView) {
            int columnCount = 3;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                columnCount = 6;
            }
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        }
    }

    @Override
    public void clearSearch(String newText) {
        // The argument is ignored: clearing always runs the normal search path with an empty
        // query, which also reattaches drag support.
        onSearchTextChanged("");
    }

    @Override
    public void onSearchTextChanged(String newText) {
        Log.i("exportFavorite", newText);
        query = newText;
        if (adapter != null) {
            if (adapter.filter == null) adapter.filter = adapter.new FavoriteFilter();
            adapter.filter.filter(newText);
        }

        if (touchHelper != null) {
            if (newText.equals("")) {
                touchHelper.attachToRecyclerView(recyclerView);
            } else {
                touchHelper.attachToRecyclerView(null);
            }
        }
    }

    @Override
    public void refreshData() {
        if (adapter != null) {
            ArrayList<ChannelItem> items = new ArrayList<>(MainActivity.items);
            for (ChannelItem item : items) {
                int order = MainActivity.channelOrder.indexOf(item.id);
                item.order = order >= 0 ? order : 1000000;
            }
            Collections.sort(items, FavoritesFragment::compareByRank);
            // Same ranking and sort as in onCreateView; the result replaces the adapter's full
            // item list.
            adapter.allItems = items;
        }
    }
}
