package cc.milaren.voicechanger2.music.model;

/**
 * trackCount starts from the constructor value and selected starts false.
 */
public class Album {
    private long id;
    private String title;
    private String artist;
    private int trackCount;
    private boolean selected;
    private String albumArt;

    public Album(long id, String title, String artist, String albumArt, int trackCount) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.trackCount = trackCount;
        this.albumArt = albumArt;
        selected = false;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTrackCount() {
        return trackCount;
    }

    /**
     * synchronized so concurrent calls each add exactly one.
     */
    public synchronized void incrementTrackCount() {
        trackCount++;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
