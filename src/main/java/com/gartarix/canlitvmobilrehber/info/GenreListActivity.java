/*
 * onCreate turns the numeric GenreNo extra into an index into the genres array of
 * MainActivity.jsonData and maps channel numbers to names. It then builds one GenreProgram per
 * entry into the shared items list and passes the selected row to the adapter. Tapping a row
 * fetches that row's URL on a worker thread and hands the HTML to showDescription on the UI
 * thread. showDescription cuts the text out with the regex from the JSON settings and shows it in
 * a dialog.
 */
package com.gartarix.canlitvmobilrehber.info;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gartarix.canlitvmobilrehber.R;

import androidx.appcompat.app.AppCompatActivity;

import app.tv.guide.adapter.GenreProgram;
import app.tv.guide.adapter.GenreProgramAdapter;
import app.tv.guide.util.DeviceInfo;
import app.tv.guide.util.MessageDialog;
import app.tv.guide.util.PageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the programs of one genre from MainActivity.jsonData and marks the latest one that has already
 * started, using Istanbul time.
 */
public class GenreListActivity extends AppCompatActivity {

    /**
     * Shared by the adapter, the click handler and showDescription; list view positions index
     * straight into it.
     */
    public List<GenreProgram> items = new ArrayList<>();
    /**
     * Read from settings.programDescriptionRegex in onCreate; group 1 of its first match is taken
     * as the description.
     */
    public String descriptionRegex = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getSharedPreferences("DB", Context.MODE_PRIVATE);
        if(sharedPreferences.getBoolean("UseDarkTheme",false) )
            setTheme(R.style.BlackTheme);

        setContentView(R.layout.activity_genre_list);

        Intent intent = getIntent();

        String genreNo = intent.getStringExtra("GenreNo");
        String genreName = intent.getStringExtra("GenreName");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        setTitle(genreName);
        toolbar.setNavigationOnClickListener(v -> finish());

        final ProgressDialog progressDialog = new ProgressDialog(GenreListActivity.this);
        // Not cancelable, so it stays up until showDescription dismisses it.
        progressDialog.setCancelable(false);

        // A missing extra leaves -1, which getJSONObject rejects with a JSONException; the catch
        // below then leaves the list empty and the empty view shows.
        int genreIndex = -1;
        if(genreNo != null)
            genreIndex = Integer.parseInt(genreNo);

        TextView listEmpty = findViewById(R.id.genreListEmpty);

        GenreProgramAdapter listAdapter = new GenreProgramAdapter(GenreListActivity.this,items);
        ListView list = findViewById(R.id.genreList);
        list.setAdapter(listAdapter);
        list.setEmptyView(listEmpty);

        list.setOnItemClickListener((parent, view, position, id) -> {
            progressDialog.show();
            new Thread(() -> {
                // The page load runs off the main thread; only the UI work goes back through
                // runOnUiThread.
                String description = new PageLoader().load(items.get(position).getUrl(), null, null,
                        DeviceInfo.getId(GenreListActivity.this, sharedPreferences));
                runOnUiThread(() -> showDescription(description, progressDialog, position));
            }).start();
        });

        try {

            // Nothing is parsed while jsonData is empty or holds the string "error"; the list then
            // stays empty.
            if(!MainActivity.jsonData.equals("") && !MainActivity.jsonData.equals("error")){
                JSONObject jObject = new JSONObject(MainActivity.jsonData);
                descriptionRegex = jObject.getJSONObject("settings").getString("programDescriptionRegex");
                JSONArray channels = jObject.getJSONArray("channels");
                HashMap<String, String> channelNames = new HashMap<>();
                for (int i = 0; i < channels.length(); ++i) {
                    JSONObject row = channels.getJSONObject(i);
                    channelNames.put(row.getString("no"), row.getString("name"));
                }

                JSONArray genres = jObject.getJSONArray("genres");
                JSONObject genre = genres.getJSONObject(genreIndex);
                JSONArray programs = genre.getJSONArray("programs");
                int currentProgramIndex = -1;
                int c = 0;
                boolean isCurrentProgramFinded = false;
                // The current time is taken once and formatted as HH:mm in Istanbul time, so every
                // program is compared against the same minute.
                Date nowTime = new Date();
                DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                timeFormat.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
                String currentTimeString = timeFormat.format(nowTime);

                while(c < programs.length()) {

                    JSONObject program = programs.getJSONObject(c);

                    String programStart = program.getString("start");
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

                    try {
                        Date programStartDate = sdf.parse(programStart);
                        // Both strings go through the same parser without a time zone, so only
                        // clock times are compared; the equality test covers the starting minute,
                        // which before() excludes.
                        Date currentTimeStampDate = sdf.parse(currentTimeString);
                            isCurrentProgramFinded = programStartDate != null
                                    && (programStart.equals(currentTimeString) || programStartDate.before(currentTimeStampDate));
                    } catch (ParseException error) {
                        error.printStackTrace();
                        isCurrentProgramFinded = false;
                    }

                    // Each started program overwrites the index, so it ends at the last started
                    // one in array order. With starts 18:00, 20:00 and 22:30 at 21:15, rows 0 and
                    // 1 match and 1 stays. A start that fails to parse never matches.
                    if(isCurrentProgramFinded) currentProgramIndex = c;

                    items.add(
                            new GenreProgram(
                                    channelNames.get(program.getString("channelNo")),
                                    c,
                                    program.getString("name"),
                                    program.getString("logo"),
                                    program.getString("url"),
                                    program.getString("start"))
                    );
                    c++;
                }
            // Stays -1 when no program has started yet; the notify is needed because the rows were
            // added after setAdapter.
            listAdapter.selectedId = currentProgramIndex;
            listAdapter.notifyDataSetChanged();
            }

        }catch (Exception error){
            error.printStackTrace();
        }

    }

    public void showDescription(String html, ProgressDialog progressDialog, int itemPosition){

        // Skips the dialog when the screen is already closing, since the load may finish after the
        // user has left.
        if(!isFinishing()) {

            String description = "";

            // descriptionRegex needs at least one capturing group for group(1); Html.fromHtml
            // turns that HTML fragment into plain text.
            Matcher matcher = Pattern.compile(descriptionRegex).matcher(html);
            if (matcher.find()) {
                description = Html.fromHtml(matcher.group(1)).toString();
            }

            // No match or an empty fragment falls back to the localized no-info text through the
            // {NoInfo} placeholder.
            if (description.equals(""))
                description = "{NoInfo}";

            progressDialog.dismiss();
            MessageDialog.show(GenreListActivity.this, items.get(itemPosition).name,
                    description
                            .replace("{NoInfo}", getString(R.string.text_NoInfo)),
                    getString(android.R.string.ok), null, null, null);

        }
    }

}
