/*
 * Plain holder for one channel as parsed from the guide; the constructor does not set order, so it
 * stays 0 until assigned.
 */
package app.adapter;

/**
 * A channel; id is its index in the guide's "channels" array, order its place among the favorites.
 */
public class ChannelItem {
    public int id;
    public String name;
    public String logo;
    public int order;

    public ChannelItem(int id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }
}
