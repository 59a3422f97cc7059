/*
 * Backs the channel and favorite lists in a RecyclerView. Each card shows a channel's name and
 * logo, and a tap opens ScheduleActivity with the channel's id and name as extras. Rows are read
 * from visibleItems, which starts as the same list as allItems and is swapped whenever
 * SearchFilter publishes a result. A drag reported by ReorderCallback goes through moveItem, which
 * rewrites channelOrder from allItems and hands it to reorderListener. The constructor does not
 * set channelOrder, reorderListener, filter or emptyView, so the owner assigns them.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartarix.canlitvmobilrehber.R;
import com.gartarix.canlitvmobilrehber.info.ScheduleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Channel cards for the channel and favorite tabs. allItems holds every channel, visibleItems the
 * ones the last filter kept; a tap opens the channel's schedule.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {
    /** Gets the ids of all channels in their new order after a drag. */
    public interface ReorderListener {
        void onReorder(List<Integer> channelOrder);
    }

    public Activity activity;
    public int itemLayoutId;
    public boolean darkTheme;
    public List<ChannelItem> allItems;
    public List<ChannelItem> visibleItems;
    public Filter filter;
    public TextView emptyView;
    public List<Integer> channelOrder;
    public ReorderListener reorderListener;
    /**
     * Keeps loaded logos in memory, so a card bound again can show its logo from memory.
     */
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView logo;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.channelName);
            logo = view.findViewById(R.id.channelLogo);
        }
    }

    public ChannelAdapter(Activity activity, int itemLayoutId, List<ChannelItem> items, boolean darkTheme) {
        this.activity = activity;
        this.itemLayoutId = itemLayoutId;
        this.darkTheme = darkTheme;
        allItems = items;
        // Both fields start as the same list object, so until a filter publishes, a change to one
        // is seen through the other; moveItem relies on this.
        visibleItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // position indexes visibleItems, so after a search it is the place among the found
        // channels, not the channel id.
        ChannelItem item = visibleItems.get(position);
        vh.name.setText(item.name);
        ImageLoader.getInstance().displayImage(item.logo, vh.logo, displayOptions);
        // The listener captures this item, so a recycled holder gets a fresh listener on every
        // bind; the id is sent as a string under ScheduleNo.
        vh.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, ScheduleActivity.class)
                .putExtra("ScheduleNo", String.valueOf(item.id))
                .putExtra("ScheduleName", item.name)));
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    /**
     * Moves a dragged channel, then hands the ids of all channels in their new order to the
     * listener. Drag runs only without a search, when visibleItems is allItems itself.
     */
    public void moveItem(int from, int to) {
        // Remove, then insert at to: moving from 0 to 2 in [A, B, C] removes A to give [B, C],
        // then inserts it at 2 to give [B, C, A]. With no search active, visibleItems is allItems,
        // so allItems is reordered too.
        visibleItems.add(to, visibleItems.remove(from));
        notifyItemMoved(from, to);
        // channelOrder is cleared and refilled in place, so every holder of the same list sees the
        // new order; it has to be assigned before the first drag.
        channelOrder.clear();
        for (ChannelItem item : allItems) channelOrder.add(item.id);
        // The listener is called on every step of a drag, because the touch helper calls onMove
        // each time the dragged card passes another.
        reorderListener.onReorder(channelOrder);
    }

    /** Keeps the channels whose name holds the text; an empty text keeps allItems itself. */
    public class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            // Locale.ROOT keeps the lower-casing the same whatever the device language is, so a
            // match doesn't depend on the phone's locale.
            String query = text.toString().toLowerCase(Locale.ROOT);
            // An empty query returns allItems itself rather than a copy, so after a search is
            // cleared visibleItems is allItems again and drags change the stored order.
            List<ChannelItem> found = allItems;
            if (!query.isEmpty()) {
                found = new ArrayList<>();
                for (ChannelItem item : allItems) {
                    // Substring match: the query "tv" keeps both "Show TV" and "TV8".
                    if (item.name.toLowerCase(Locale.ROOT).contains(query)) found.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence text, FilterResults results) {
            // publishResults runs on the UI thread, so the list is swapped and the RecyclerView is
            // notified there.
            visibleItems = (List<ChannelItem>) results.values;
            notifyDataSetChanged();
            // emptyView is optional; when it is set, an empty result shows it and any match hides
            // it.
            if (emptyView != null) emptyView.setVisibility(visibleItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** The favorite tab's search, by channel name. */
    public class FavoriteFilter extends SearchFilter {
    }

    /** Shows every channel again, whatever the text. */
    public class ResetFilter extends SearchFilter {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            // Passing "" takes the empty-query path, which returns allItems unchanged.
            return super.performFiltering("");
        }
    }
}
