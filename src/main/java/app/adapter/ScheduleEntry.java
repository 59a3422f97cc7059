/*
 * Plain holder for one channel's current program. It pairs the channel's name and id with the
 * program's name, logo, times and progress. ScheduleAdapter draws it, and MainActivity opens the
 * channel's schedule by its id.
 */
package app.adapter;

/**
 * The program on air on one channel; id is the channel's index in the guide's "channels" array.
 */
public class ScheduleEntry {
    public int id;
    public String channelName;
    public String logo;
    public String name;
    public String start;
    public String end;
    public String duration;
    public int progress;

    public ScheduleEntry(int id, String channelName, String logo, String name, String start,
                         String end, String duration, int progress) {
        this.id = id;
        this.channelName = channelName;
        this.logo = logo;
        this.name = name;
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.progress = progress;
    }
}
