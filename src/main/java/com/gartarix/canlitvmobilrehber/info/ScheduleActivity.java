/*
 * onCreate uses the numeric ScheduleNo extra as an index into the channels array of
 * MainActivity.jsonData and builds one ProgramInfo per program. Empty descriptions and types are
 * given placeholders, and each row gets a progress value from 0 to 100, or -1 before it starts.
 * The adapter is then told which row to select. Tapping a row loads its URL on a worker thread.
 * showDescription runs on the UI thread; it prefers text extracted by the settings regex and falls
 * back to the description stored in the row.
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

import app.adapter.ProgramInfo;
import app.adapter.ProgramAdapter;
import app.tv.guide.util.DeviceInfo;
import app.tv.guide.util.MessageDialog;
import app.tv.guide.util.PageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one channel's programs from MainActivity.jsonData, with the current one marked and a progress
 * value per program.
 */
public class ScheduleActivity extends AppCompatActivity {

    /**
     * Filled in onCreate after the adapter is set; list positions index into it directly, and
     * showDescription reads the stored description from it.
     */
    public List<ProgramInfo> items = new ArrayList<>();
    public String descriptionRegex = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getSharedPreferences("DB", Context.MODE_PRIVATE);
        if(sharedPreferences.getBoolean("UseDarkTheme",false) )
            setTheme(R.style.BlackTheme);

        setContentView(R.layout.activity_schedule);

        Intent intent = getIntent();

        String scheduleNo = intent.getStringExtra("ScheduleNo");
        String scheduleName = intent.getStringExtra("ScheduleName");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        setTitle(scheduleName);
        toolbar.setNavigationOnClickListener(v -> finish());

        final ProgressDialog progressDialog = new ProgressDialog(ScheduleActivity.this);
        progressDialog.setCancelable(false);

        // Without the extra the index stays -1, which getJSONObject rejects; the exception is
        // caught below and the list shows its empty view.
        int channelIndex = -1;
        if(scheduleNo != null)
            channelIndex = Integer.parseInt(scheduleNo);

        TextView listEmpty = findViewById(R.id.scheduleListEmpty);

        ProgramAdapter listAdapter = new ProgramAdapter(ScheduleActivity.this,items);
        ListView list = findViewById(R.id.scheduleList);
        list.setAdapter(listAdapter);
        list.setEmptyView(listEmpty);

        list.setOnItemClickListener((parent, view, position, id) -> {
            progressDialog.show();
            new Thread(() -> {
                String description = new PageLoader().load(items.get(position).getUrl(), null, null,
                        DeviceInfo.getId(ScheduleActivity.this, sharedPreferences));
                // Results come back to the UI thread because showDescription touches views and
                // dialogs.
                runOnUiThread(() -> showDescription(description, position, progressDialog));
            }).start();
        });

        try {

            // Parsing is skipped while jsonData is empty or equals "error", leaving only the empty
            // view.
            if(!MainActivity.jsonData.equals("") && !MainActivity.jsonData.equals("error")){
                JSONObject jObject = new JSONObject(MainActivity.jsonData);
                descriptionRegex = jObject.getJSONObject("settings").getString("programDescriptionRegex");
                JSONArray channels = jObject.getJSONArray("channels");
                JSONObject channel = channels.getJSONObject(channelIndex);
                JSONArray programs = channel.getJSONArray("programs");
                int currentProgramIndex = -1;
                int c = 0;
                boolean isCurrentProgramFinded = false;
                Date nowTime = new Date();
                DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                timeFormat.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
                // Formatted once in Istanbul time so all rows compare against the same minute.
                String currentTimeString = timeFormat.format(nowTime);

                while(c < programs.length()) {

                    JSONObject program = programs.getJSONObject(c);

                    String description = program.getString("description");
                    // Empty descriptions become the {NoInfo} placeholder, which is replaced by the
                    // localized text when the row is built.
                    if(description.equals(""))
                        description = "{NoInfo}";

                    String type = program.getString("type");
                    // An empty type is shown as a dash.
                    if(type.equals(""))
                        type = " - ";

                    String programStart = program.getString("start");
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

                    try {
                        Date programStartDate = sdf.parse(programStart);
                        Date currentTimeStampDate = sdf.parse(currentTimeString);
                        // The same parser handles both sides, so only clock times are compared;
                        // equality catches the starting minute that before() leaves out.
                        isCurrentProgramFinded = programStartDate != null
                                && (programStart.equals(currentTimeString) || programStartDate.before(currentTimeStampDate));
                    } catch (ParseException error) {
                        error.printStackTrace();
                        isCurrentProgramFinded = false;
                    }

                    // Later started programs overwrite earlier ones, so the index ends at the last
                    // started program in array order, or -1 if none has started.
                    if(isCurrentProgramFinded) currentProgramIndex = c;

                    int startMinutes = toMinutes(program.getString("start"));
                    int endMinutes = toMinutes(program.getString("end"));
                    // Recomputed for each program, because the midnight branch below may shift it
                    // by a day for this program only.
                    int currentMinutes = toMinutes(currentTimeString);
                    int progress = -1;
                    // a program running past midnight ends on the next day; before that end,
                    // the current time is on the next day too
                    if(startMinutes > endMinutes) {
                        if(currentMinutes < endMinutes) currentMinutes += 1440;
                        endMinutes += 1440;
                    }
                    // Equal start and end make this range empty, so length is never zero inside
                    // the branch.
                    if (startMinutes <= currentMinutes && currentMinutes < endMinutes){
                        double elapsed = (currentMinutes - startMinutes);
                        double length = (endMinutes - startMinutes);
                        // For 20:00–21:30 at 20:45 this gives 45 of 90 minutes, so 50. For
                        // 23:30–01:00 at 00:30 the values become 1410–1500 at 1470, so 60 of 90,
                        // cast down to 66. After the end the value is 100; before the start it
                        // stays -1.
                        progress = (int)((elapsed/length)*100f);
                    } else if (currentMinutes >= endMinutes) progress = 100;

                    items.add(
                            new ProgramInfo(
                                    c,
                                    program.getString("name"),
                                    program.getString("logo"),
                                    type,
                                    program.getString("url"),
                                    description.replace("{NoInfo}", getString(R.string.text_NoInfo)),
                                    program.getString("start"),
                                    program.getString("end"),
                                    program.getString("duration"),
                                    progress
                            )
                    );
                    c++;
                }
                // Rows were appended after setAdapter, so the adapter has to be notified to draw
                // them and the selected row.
                listAdapter.selectedId = currentProgramIndex;
                listAdapter.notifyDataSetChanged();
            }

        }catch (Exception error){
            error.printStackTrace();
        }

    }

    public void showDescription(String html, int itemPosition, ProgressDialog progressDialog){

        // Nothing is shown once the activity is finishing, since the page load can outlive the
        // screen.
        if(!isFinishing()) {
            String description = "";

            // Group 1 of the first regex match is the description, so the regex must define that
            // group.
            Matcher matcher = Pattern.compile(descriptionRegex).matcher(html);
            if (matcher.find()) {
                description = Html.fromHtml(matcher.group(1)).toString();
            }
            if (description.equals(""))
                description = items.get(itemPosition).description;

            progressDialog.dismiss();
            MessageDialog.show(ScheduleActivity.this, items.get(itemPosition).name,
                    description,
                    getString(android.R.string.ok), null, null, null);

        }
    }

    /**
     * Turns HH:mm into minutes after midnight, so 21:45 gives 1305. A string without exactly one
     * colon gives 0, and non-numeric parts throw NumberFormatException.
     */
    public final int toMinutes(String time){
        String[] parts = time.split(":");
        int minutes = 0;
        if(parts.length == 2)
            minutes = (Integer.parseInt(parts[0])*60) +
                    Integer.parseInt(parts[1]);

        return minutes;
    }

}
