/*
 * Lists program genres parsed from the activity's cached JSON and opens one when it is tapped.
 * onCreateView binds a GenreAdapter to this fragment's genres list. Unless the cached data is
 * empty or the string "error", it then refills that list from the "genres" array and applies the
 * current query through the adapter's filter. Search text changes go through the same filter.
 */
package app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartarix.canlitvmobilrehber.R;
import com.gartarix.canlitvmobilrehber.info.MainActivity;

import app.adapter.Genre;
import app.adapter.GenreAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenreFragment extends BaseFragment {
    public GenreAdapter adapter;
    public String query = "";
    public List<Genre> genres = new ArrayList<>();

    public GenreFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View layout = inflater.inflate(R.layout.fragment_genre, container, false);

        if (activity != null) {
            TextView listEmpty = layout.findViewById(R.id.genreListEmpty);

            adapter = new GenreAdapter(activity, genres);
            ListView listGenre = layout.findViewById(R.id.genreList);
            listGenre.setAdapter(adapter);
            listGenre.setEmptyView(listEmpty);
            listGenre.setOnItemClickListener((parent, view, position, id) -> openGenre(activity, parent, view, position, id));

            try {
                if (MainActivity.jsonData.equals("") == false && MainActivity.jsonData.equals("error") == false) {
                    JSONArray arrayGenres = new JSONObject(MainActivity.jsonData).getJSONArray("genres");

                    // Cleared first so that recreating the view does not append a second copy of
                    // each genre.
                    genres.clear();
                    for (int i = 0; i < arrayGenres.length(); i++) {
                        JSONObject object = arrayGenres.getJSONObject(i);
                        genres.add(new Genre(i, object.getString("name"), "http://www." + getString(R.string.app_host) + "/" + object.getString("logo")));
                    }

                    if (adapter.filter == null) adapter.filter = adapter.new GenreFilter();
                    adapter.filter.filter(query);
                }
            } catch (Exception ex) {
                // Any parse failure, such as a missing "name" key, is only logged; genres added
                // before it stay in the list and the filter is not run.
                ex.printStackTrace();
            }
        }
        return layout;
    }

    /**
     * Looks up the tapped genre in the adapter's genres list rather than this fragment's, and
     * hands it to the activity to display.
     */
    public void openGenre(Activity activity, AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity)activity).showGenre(adapter.genres.get(position));
    }

    @Override
    public void onSearchTextChanged(String newText) {
        Log.i("exportGenre", newText);
        query = newText;
        if (adapter != null) {
            if (adapter.filter == null) adapter.filter = adapter.new GenreFilter();
            adapter.filter.filter(newText);
        }
    }
}
