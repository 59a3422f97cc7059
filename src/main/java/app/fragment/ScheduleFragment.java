/*
 * Builds a now-playing list from the activity's cached JSON, choosing for each channel the program
 * currently airing and how far the clock is into it. onCreateView binds a ScheduleAdapter to this
 * fragment's programs list. Unless the cached data is empty or "error", it reads the current
 * Istanbul time as HH:mm, scans each channel's programs and computes a progress value with
 * parseMinutes. It adds one ScheduleEntry for each channel that has a started program. The current
 * query is then applied through the adapter's filter, and a tap hands the entry to the activity.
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

import app.adapter.ScheduleAdapter;
import app.adapter.ScheduleEntry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleFragment extends BaseFragment {
    public ScheduleAdapter adapter;
    public String query = "";
    public List<ScheduleEntry> programs = new ArrayList<>();

    public ScheduleFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View layout = inflater.inflate(R.layout.fragment_schedule, container, false);

        if (activity != null) {
            TextView listEmpty = layout.findViewById(R.id.scheduleListEmpty);

            adapter = new ScheduleAdapter(activity, programs);
            ListView listSchedule = layout.findViewById(R.id.scheduleList);
            listSchedule.setAdapter(adapter);
            listSchedule.setEmptyView(listEmpty);
            listSchedule.setOnItemClickListener((parent, view, position, id) -> openProgram(activity, parent, view, position, id));

            try
            {
                if (MainActivity.jsonData.equals("") == false && MainActivity.jsonData.equals("error") == false) {
                    JSONArray arrayChannels = new JSONObject(MainActivity.jsonData).getJSONArray("channels");

                    // Cleared first so that rebuilding the view does not duplicate entries.
                    programs.clear();
                    // find current exact time
                    Date currentDate = new Date();
                    DateFormat currentDateParser = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    // The clock is read in the Europe/Istanbul zone regardless of the device's
                    // zone, and only hours and minutes are kept, for example "20:15".
                    currentDateParser.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
                    String exactTime = currentDateParser.format(currentDate);

                    // channel
                    for (int n = 0; n < arrayChannels.length(); n++) {
                        JSONObject object = arrayChannels.getJSONObject(n);
                        JSONArray arrayPrograms = object.getJSONArray("programs");

                        String logo = "";
                        String name = "";
                        String start = "";
                        String end = "";
                        String duration = "";

                        // program: keeps the last one that has already started
                        for (int m = 0; m < arrayPrograms.length(); m++) {
                            boolean started = false;
                            JSONObject programObject = arrayPrograms.getJSONObject(m);
                            String programStart = programObject.getString("start");
                            // Both strings are parsed by the same formatter, so they are compared
                            // as clock times on one day; a start equal to the current minute
                            // counts as started.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                            try {
                                Date d1 = sdf.parse(programStart);
                                Date d2 = sdf.parse(exactTime);
                                if (d1 != null && (programStart.equals(exactTime) || d1.before(d2))) {
                                    started = true;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Later started programs overwrite earlier ones, so the last one in
                            // array order whose start is not after now is kept: with starts 18:00,
                            // 20:00 and 22:00 at 20:15, the 20:00 program wins.
                            if (started) {
                                logo = programObject.getString("logo");
                                name = programObject.getString("name");
                                start = programObject.getString("start");
                                end = programObject.getString("end");
                                duration = programObject.getString("duration");
                            }
                        }
                        // calculate progress
                        int progress = -1;
                        // Channels where no program has started yet keep an empty name and are
                        // left out of the list.
                        if (name.equals("") == false) {
                            int startMinutes = parseMinutes(start);
                            int currentMinutes = parseMinutes(exactTime);
                            int endMinutes = parseMinutes(end);
                            // next day
                            if (startMinutes > endMinutes) {
                                endMinutes += 24 * 60;
                            }
                            // With start 20:00 (1200), end 21:00 (1260) and now 20:15 (1215),
                            // progress is 15 / 60 * 100 = 25; at or past the end it is 100, and
                            // before the start it stays -1.
                            if (startMinutes <= currentMinutes && currentMinutes < endMinutes) {
                                progress = (int)((currentMinutes - startMinutes) / (double)(endMinutes - startMinutes) * 100);
                            }
                            else if (currentMinutes >= endMinutes) {
                                progress = 100;
                            }
                            // The entry id is the channel's index in the JSON array and its name
                            // comes from the channel object; the other fields come from the chosen
                            // program.
                            programs.add(new ScheduleEntry(n, object.getString("name"),
                                    logo, name, start, end, duration, progress));
                        }
                    }

                    if (adapter.filter == null) adapter.filter = adapter.new ScheduleFilter();
                    adapter.filter.filter(query);
                }
            }
            catch (Exception ex) {
                // Any JSON or number error, including a NumberFormatException from parseMinutes,
                // stops the rest of the build; entries added so far stay, but the filter is not
                // run.
                ex.printStackTrace();
            }
        }
        return layout;
    }

    /**
     * Turns "HH:mm" into minutes since midnight, so "20:15" gives 20 * 60 + 15 = 1215; a string
     * without exactly one colon gives 0, and non-numeric parts throw NumberFormatException.
     */
    public final int parseMinutes(String time) {
        int minutes = 0;

        String splittedTime[] = time.split(":");
        if (splittedTime.length == 2) {
            minutes = Integer.parseInt(splittedTime[0])*60 + Integer.parseInt(splittedTime[1]);
        }
        return minutes;
    }

    /**
     * Looks up the tapped row in the adapter's entries list rather than this fragment's programs
     * list, and hands it to the activity.
     */
    public void openProgram(Activity activity, AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity)activity).showProgram(adapter.entries.get(position));
    }

    @Override
    public void onSearchTextChanged(String newText) {
        Log.i("exportSchedule", newText);
        query = newText;
        if (adapter != null) {
            if (adapter.filter == null) adapter.filter = adapter.new ScheduleFilter();
            adapter.filter.filter(newText);
        }
    }
}
