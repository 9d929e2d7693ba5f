/*
 * Holds one album's id, title, art string, artist and track count, plus a selection flag that
 * starts false and is the only field other than the count that changes.
 */
package cc.milaren.voicechanger2.music.model;

public class Album {
    private long id;
    private String title;
    private String albumArt;
    private int trackCount;
    private boolean selected;
    private String artist;

    public Album(long id, String title, String albumArt, String artist, int trackCount) {
        this.id = id;
        this.title = title;
        this.albumArt = albumArt;
        this.trackCount = trackCount;
        this.artist = artist;
        selected = false;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public String getArtist() {
        return artist;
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
     * Synchronized so that two threads counting tracks into the same album do not lose an
     * increment. For example, two concurrent calls starting from 3 leave 5.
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
