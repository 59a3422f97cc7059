/*
 * Plain holder for one genre's name and logo address, with its index in the guide as id.
 */
package app.adapter;

/**
 * A genre; id is its index in the guide's "genres" array.
 */
public class Genre {
    public int id;
    public String name;
    public String logo;

    public Genre(int id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }
}
