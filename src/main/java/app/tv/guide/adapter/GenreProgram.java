/*
 * Plain holder for one program listed under a genre: the name of the channel showing it, plus the
 * program's id, name, logo, link and start time.
 */
package app.tv.guide.adapter;

/**
 * One program of a genre, with the name of the channel that shows it.
 */
public class GenreProgram {
    public String channelName;
    public int id;
    public String name;
    public String logo;
    public String url;
    public String start;

    public GenreProgram(String channelName, int id, String name, String logo, String url, String start) {
        this.channelName = channelName;
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.url = url;
        this.start = start;
    }

    public String getUrl() {
        return url;
    }
}
