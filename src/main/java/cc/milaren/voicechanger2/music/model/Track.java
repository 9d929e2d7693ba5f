package cc.milaren.voicechanger2.music.model;

import java.io.Serializable;

/**
 * Serializable, so every field, all primitives or Strings, is written along with the object.
 */
public class Track implements Serializable {
    protected String path;
    protected String title;
    protected int id;
    protected String album;
    /**
     * genre and description start empty rather than null, unlike path, title and album.
     */
    private String genre = "";
    private String description = "";
    private long size;
    private long dateAdded;
    protected int duration;
    private boolean selected = false;
    private boolean playing;
    private int trackNumber;
    private String albumArtist;
    private boolean favorite;
    private int playCount;
    private long lastPlayed;

    public Track() {
    }

    /**
     * Only id and title are set. Numbers stay zero, flags false, path and album null, and genre
     * and description empty.
     */
    public Track(int id, String title) {
        this.id = id;
        this.title = title;
        selected = false;
    }

    public String getGenre() {
        return genre;
    }

    public String getAlbum() {
        return album;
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

    public long getDateAdded() {
        return dateAdded;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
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

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setAlbum(String album) {
        this.album = album;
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

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }
}
