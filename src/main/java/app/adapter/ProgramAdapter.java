/*
 * Binds a list of ProgramInfo items into rows of the item_program layout for a list view. The
 * constructor builds one shared set of image options, with memory cache on and disk cache off, and
 * takes the inflater from the activity. getView either inflates a row and stores its child views
 * in a ViewHolder tag, or reuses a recycled row's holder, and then fills the row from the item at
 * that position. The selectedId field is set from outside and decides which row gets its time
 * label highlighted.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartarix.canlitvmobilrehber.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter over ProgramInfo rows; each inflated row keeps a ViewHolder in its tag, so the view
 * lookups run once per inflated view, not once per bind.
 */
public class ProgramAdapter extends BaseAdapter
{
    public Activity activity;
    public LayoutInflater inflater;
    public List<ProgramInfo> items;
    public DisplayImageOptions displayOptions;
    /**
     * Id of the highlighted program; it starts at -1, so no row is highlighted unless an item's id
     * equals it.
     */
    public int selectedId = -1;

    public static class ViewHolder
    {
        public TextView programName;
        public ImageView programLogo;
        public TextView programType;
        public TextView description;
        public TextView contentTime;
        public TextView duration;
        public ProgressBar progressBar;
        public RelativeLayout progressLayout;
    }

    public ProgramAdapter(Activity activity, List<ProgramInfo> items)
    {
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(false);
        displayOptionsBuilder.considerExifParams(false);
        displayOptions = displayOptionsBuilder.build();

        this.activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id follows the position, not the program,
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_program, parent, false);

            vh = new ViewHolder();
            vh.programName = convertView.findViewById(R.id.ScheduleProgramName);
            vh.programLogo = convertView.findViewById(R.id.ScheduleProgramLogo);
            vh.programType = convertView.findViewById(R.id.ScheduleProgramType);
            vh.description = convertView.findViewById(R.id.Description);
            vh.contentTime = convertView.findViewById(R.id.ContentTime);
            vh.duration = convertView.findViewById(R.id.Duration);
            vh.progressBar = convertView.findViewById(R.id.ContentProgressBar);
            vh.progressLayout = convertView.findViewById(R.id.ContentProgressLayout);
            convertView.setTag(vh);
        } else {
            // Recycled rows already carry the holder set when they were inflated, so this cast
            // relies on every row coming from the branch above.
            vh = (ViewHolder)convertView.getTag();
        }

        ProgramInfo item = items.get(position);
        if (item != null) {
            // Both branches set background and padding because a recycled row may still carry the
            // highlight from a previous item; a row that showed the selected program must lose the
            // green and its 10-pixel side padding when rebound to another one.
            if (selectedId == item.id) {
                vh.contentTime.setBackgroundResource(R.color.colorGreen);
                vh.contentTime.setPadding(10, 0, 10, 0);
            } else {
                vh.contentTime.setBackground(null);
                vh.contentTime.setPadding(0, 0, 0, 0);
            }
            String timeInformation = item.start + " - " + item.end;
            vh.programName.setText(item.name);
            // The launcher icon is set first so a recycled row does not keep the previous item's
            // logo while the loader fetches the new one; with an empty logo URL the view is made
            // invisible but still takes its space.
            vh.programLogo.setImageResource(R.drawable.ic_launcher);
            vh.programLogo.setTag(R.drawable.ic_launcher);
            if (item.logo.equals("") == false) {
                ImageLoader.getInstance().displayImage(item.logo, vh.programLogo, displayOptions);
                vh.programLogo.setVisibility(View.VISIBLE);
            } else {
                vh.programLogo.setVisibility(View.INVISIBLE);
            }
            vh.programType.setText(item.type);
            vh.description.setText(item.description);
            vh.contentTime.setText(timeInformation);
            vh.duration.setText(activity.getString(R.string.text_Minute, item.duration));
            vh.progressBar.setProgress(item.progress);
            // Values -1 and 100 remove the progress row from the layout (GONE takes no space); any
            // other value, such as 25, shows the bar at that percent.
            if (item.progress == -1 || item.progress == 100) {
                vh.progressLayout.setVisibility(View.GONE);
            } else {
                vh.progressLayout.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
