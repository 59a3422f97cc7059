/*
 * Holds one program of a channel's schedule as plain public fields. Times and duration are strings
 * ready for display, and progress is a number from -1 to 100. getUrl is its only accessor.
 */
package app.adapter;

/**
 * One program of a channel's schedule; progress is -1 before its start, 100 after its end.
 */
public class ProgramInfo {
    public int id;
    public String name;
    public String logo;
    public String type;
    public String url;
    public String description;
    public String start;
    public String end;
    public String duration;
    public int progress;

    public ProgramInfo(int id, String name, String logo, String type, String url, String description,
                       String start, String end, String duration, int progress) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.type = type;
        this.url = url;
        this.description = description;
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }
}
