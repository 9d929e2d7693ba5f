/*
 * Holds one audio track's catalogue details, such as title, artist, album, art, file path,
 * duration, id and track number. The values are set once in the constructor and only read
 * afterwards, and Serializable lets a whole track be put into an Intent or Bundle.
 */
package app.core.model;

import java.io.Serializable;

public class Track implements Serializable {
    private String album;
    private String albumArt;
    private String artist;
    private int duration;
    private int id;
    private String path;
    private String title;
    private int trackNumber;

    /**
     * The arguments come in the order id, trackNumber, title, artist, albumArt, album, path,
     * duration. albumArt comes before album and both are Strings, so swapping them at a call site
     * still compiles.
     */
    public Track(int id, int trackNumber, String title, String artist, String albumArt, String album, String path, int duration) {
        this.id = id;
        this.trackNumber = trackNumber;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.albumArt = albumArt;
        this.duration = duration;
    }

    public String getPath() {
        return this.path;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getAlbum() {
        return this.album;
    }

    public int getId() {
        return this.id;
    }

    public String getAlbumArt() {
        return this.albumArt;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTrackNumber() {
        return this.trackNumber;
    }
}
