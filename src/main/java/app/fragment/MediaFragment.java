/*
 * Shows every channel as a searchable grid or list. onCreateView reads the layout and theme flags
 * from the "DB" preferences and binds a ChannelAdapter to the activity's channel list. The stored
 * query is then applied through a search filter. Each search or clear discards the old filter,
 * resets the visible items to the full list and runs a new filter, so every query starts from the
 * whole list rather than from the previous result.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartarix.canlitvmobilrehber.R;
import com.gartarix.canlitvmobilrehber.info.MainActivity;

import app.adapter.ChannelAdapter;

public class MediaFragment extends BaseFragment {
    public ChannelAdapter adapter;
    public String query = "";
    public boolean gridView = true;
    public RecyclerView recyclerView;
    public TextView emptyView;

    public MediaFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View layout = inflater.inflate(R.layout.fragment_media, container, false);
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("DB", Context.MODE_PRIVATE);
            gridView = sharedPreferences.getBoolean("UseGridView", true);

            int columnCount = 3;
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                columnCount = 6;
            }

            emptyView = layout.findViewById(R.id.mediaRecyclerEmpty);

            int itemLayoutId = gridView ? R.layout.item_channel_grid : R.layout.item_channel_list;
            // The activity's list is passed in its own order; unlike the favorites screen, no
            // ranking from the saved channel order is applied here.
            adapter = new ChannelAdapter(activity, itemLayoutId, MainActivity.items, sharedPreferences.getBoolean("UseDarkTheme",false));
            adapter.reorderListener = ((MainActivity)activity)::onReorder;
            adapter.emptyView = emptyView;
            adapter.channelOrder = MainActivity.channelOrder;
            if (adapter.filter == null) adapter.filter = adapter.new SearchFilter();
            adapter.filter.filter(query);

            recyclerView = layout.findViewById(R.id.mediaRecyclerView);
            recyclerView.setAdapter(adapter);

            if (gridView) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }
        return layout;
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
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
        query = "";
        if (adapter != null) {
            // Clearing empties the stored query but still passes the caller's text on, and uses
            // ResetFilter instead of SearchFilter.
            adapter.filter = null;
            adapter.visibleItems = adapter.allItems;
            adapter.filter = adapter.new ResetFilter();
            adapter.filter.filter(newText);
        }
    }

    @Override
    public void onSearchTextChanged(String newText) {
        Log.i("exportMedia", newText);
        query = newText;
        if (adapter != null) {
            adapter.filter = null;
            // Restoring the full list before filtering means that narrowing "ab" to "a" searches
            // all channels, not only the earlier "ab" matches.
            adapter.visibleItems = adapter.allItems;
            adapter.filter = adapter.new SearchFilter();
            adapter.filter.filter(newText);
        }
    }

    @Override
    public void refreshData() {
        // Here refresh does not touch the list: it hides the empty-state label and restores its
        // standard message text.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            emptyView.setText(R.string.main_MediaRecyclerEmpty);
        }
    }
}
