/*
 * Holds one audio item's metadata (id, path, title, album, artist, art, size, duration, track
 * number, year and genre id) together with playing, selected and music flags. Access goes through
 * plain getters and setters that do no checks. The class implements Serializable, and every field
 * is a primitive or a String, so a whole Track can be serialized.
 */
package cc.milaren.voicechanger2.music.model;

import java.io.Serializable;

public class Track implements Serializable {
    /**
     * title, path, id, albumArt and duration are protected, so subclasses and classes in this
     * package can set them without the setters.
     */
    protected String title;
    protected String path;
    /**
     * id is an int while albumId and genreId are long. PlayQueue matches tracks by this id.
     */
    protected int id;
    protected String albumArt;
    /**
     * album and description start empty rather than null, unlike path, title and albumArt.
     */
    private String album = "";
    private String description = "";
    private long size;
    private long albumId;
    protected int duration;
    /**
     * selected starts false here and again in the constructor, and playing and music default to
     * false.
     */
    private boolean selected = false;
    private boolean playing;
    private int trackNumber;
    private String artist;
    private boolean music;
    /**
     * Zero until setYear is called, like trackNumber, size and duration.
     */
    private int year;
    private long genreId;

    /**
     * Leaves every field at its default. Numbers are zero, flags false, and references null except
     * album and description, which are empty.
     */
    public Track() {
    }

    /**
     * Only id and path are set. Numbers stay zero, flags false, title and albumArt null, and album
     * and description empty.
     */
    public Track(int id, String path) {
        this.id = id;
        this.path = path;
        selected = false;
    }

    public String getAlbum() {
        return album;
    }

    public String getAlbumArt() {
        return albumArt;
    }


    public long getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Null is accepted, after which getAlbum returns null despite the empty default.
     * setDescription behaves the same.
     */
    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // The value is not kept.
    public void setTimestamp(long timestamp) {
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public boolean isMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getGenreId() {
        return genreId;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }
}
