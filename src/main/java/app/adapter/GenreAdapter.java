/*
 * Backs a ListView of genres, drawing each one with the channel row layout and the genre's name
 * and logo. getCount, getItem and getView read genres. GenreFilter builds a new list from
 * allGenres and swaps it into genres; allGenres itself is never changed. The constructor does not
 * set filter, so the owner creates and stores it.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartarix.canlitvmobilrehber.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Genre rows with their logos. allGenres is the list it was given, genres the rows shown.
 */
public class GenreAdapter extends BaseAdapter {
    public Activity activity;
    public List<Genre> allGenres;
    public List<Genre> genres;
    public Filter filter;
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    public GenreAdapter(Activity activity, List<Genre> genres) {
        this.activity = activity;
        allGenres = genres;
        // Both fields start as the same list; the first filter result replaces genres with a new
        // list.
        this.genres = genres;
    }

    @Override
    public int getCount() {
        return genres.size();
    }

    @Override
    public Object getItem(int position) {
        return genres.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change when filtering changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text and image are reset below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_channel_list, parent, false);
        }
        Genre genre = genres.get(position);
        ((TextView) convertView.findViewById(R.id.channelName)).setText(genre.name);
        // The loader fetches the logo in the background and sets it on the view when it is ready.
        ImageLoader.getInstance().displayImage(genre.logo, (ImageView) convertView.findViewById(R.id.channelLogo), displayOptions);
        return convertView;
    }

    /** Keeps the genres whose name holds the text. */
    public class GenreFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            String query = text.toString().toLowerCase(Locale.ROOT);
            // Unlike the channel search, even an empty query builds a new list, and that list
            // holds every genre because every name contains "".
            List<Genre> found = new ArrayList<>();
            for (Genre genre : allGenres) {
                if (genre.name.toLowerCase(Locale.ROOT).contains(query)) found.add(genre);
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence text, FilterResults results) {
            genres = (List<Genre>) results.values;
            // notifyDataSetChanged makes the ListView call getCount and getView again against the
            // new list.
            notifyDataSetChanged();
        }
    }
}
