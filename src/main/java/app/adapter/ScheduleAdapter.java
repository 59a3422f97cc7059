/*
 * Backs a ListView of the programs now on air, one row per ScheduleEntry, showing the program
 * name, channel name, time span, duration, logo and a progress bar. getView draws from entries.
 * ScheduleFilter searches allEntries by channel or program name and replaces entries with the
 * matches. The constructor does not set filter, so the owner creates and stores it.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartarix.canlitvmobilrehber.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The program on air per channel, in program rows with the channel name above the time and the
 * progress bar shown while it runs. allEntries is the list it was given, entries the rows shown.
 */
public class ScheduleAdapter extends BaseAdapter {
    public Activity activity;
    public List<ScheduleEntry> allEntries;
    public List<ScheduleEntry> entries;
    public Filter filter;
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    public ScheduleAdapter(Activity activity, List<ScheduleEntry> entries) {
        this.activity = activity;
        allEntries = entries;
        // Both fields start as the same list object; filtering replaces only entries.
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and then recycled, so every field is written on each bind,
            // including the progress bar's visibility.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_program, parent, false);
        }
        ScheduleEntry entry = entries.get(position);
        ((TextView) convertView.findViewById(R.id.ScheduleProgramName)).setText(entry.name);
        ((TextView) convertView.findViewById(R.id.ScheduleProgramType)).setText(entry.channelName);
        ((TextView) convertView.findViewById(R.id.ContentTime)).setText(entry.start + " - " + entry.end);
        ((TextView) convertView.findViewById(R.id.Duration)).setText(activity.getString(R.string.text_Minute, entry.duration));
        ImageLoader.getInstance().displayImage(entry.logo, (ImageView) convertView.findViewById(R.id.ScheduleProgramLogo), displayOptions);
        ((ProgressBar) convertView.findViewById(R.id.ContentProgressBar)).setProgress(entry.progress);
        // The values -1 and 100 hide the bar; any other value shows it, so a progress of 45 shows
        // a bar a little under half full.
        convertView.findViewById(R.id.ContentProgressLayout).setVisibility(
                entry.progress == -1 || entry.progress == 100 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /** Keeps the entries whose channel or program name holds the text. */
    public class ScheduleFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            String query = text.toString().toLowerCase(Locale.ROOT);
            List<ScheduleEntry> found = new ArrayList<>();
            for (ScheduleEntry entry : allEntries) {
                // A match on either name keeps the entry: "news" keeps an entry whose channel is
                // "News 24" or whose program is "Evening News".
                if (entry.channelName.toLowerCase(Locale.ROOT).contains(query)
                        || entry.name.toLowerCase(Locale.ROOT).contains(query)) found.add(entry);
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence text, FilterResults results) {
            entries = (List<ScheduleEntry>) results.values;
            // publishResults runs on the UI thread, where the ListView can be told to redraw.
            notifyDataSetChanged();
        }
    }
}
