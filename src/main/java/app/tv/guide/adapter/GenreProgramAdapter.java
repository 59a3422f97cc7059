/*
 * Backs a ListView of a genre's programs using the program row layout with its progress area
 * hidden. Each row shows the start time, program name, channel name and logo. selectedId is set
 * from outside and picks which row's time gets a green background; its default of -1 matches no
 * program whose id is not -1.
 */
package app.tv.guide.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartarix.canlitvmobilrehber.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A genre's programs in program rows, with the channel name above the start time; the start of
 * the program whose id is selectedId is marked green.
 */
public class GenreProgramAdapter extends BaseAdapter {
    public Activity activity;
    public List<GenreProgram> items;
    public int selectedId = -1;
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    public GenreProgramAdapter(Activity activity, List<GenreProgram> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_program, parent, false);
            // This is done only when a row is first inflated, because recycled rows come from this
            // adapter and already have the area hidden.
            convertView.findViewById(R.id.ContentProgressLayout).setVisibility(View.GONE);
        }
        GenreProgram item = items.get(position);
        TextView contentTime = convertView.findViewById(R.id.ContentTime);
        // Both branches set the background, because a recycled row may still be green from the
        // program it showed before.
        if (selectedId == item.id) {
            contentTime.setBackgroundResource(R.color.colorGreen);
        } else {
            contentTime.setBackground(null);
        }
        contentTime.setText(item.start);
        ((TextView) convertView.findViewById(R.id.ScheduleProgramName)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.ScheduleProgramType)).setText(item.channelName);
        ImageLoader.getInstance().displayImage(item.logo, (ImageView) convertView.findViewById(R.id.ScheduleProgramLogo), displayOptions);
        return convertView;
    }
}
