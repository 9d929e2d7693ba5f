/*
 * Serializable value holding a name, a track count and an album-art string. All three are set once
 * in the constructor and read through getters, and no method changes them.
 */
package cc.milaren.voicechanger2.model;

import java.io.Serializable;

public class TrackInfo implements Serializable {
    private String name;
    private int trackCount;
    private String albumArt;


    public TrackInfo(String name, int trackCount, String albumArt) {
        this.name = name;
        this.trackCount = trackCount;
        this.albumArt = albumArt;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public String getName() {
        return name;
    }

    public int getTrackCount() {
        return trackCount;
    }


}
