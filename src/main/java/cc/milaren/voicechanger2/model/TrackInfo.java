package cc.milaren.voicechanger2.model;

import java.io.Serializable;

/**
 * No setters, so fields are fixed after construction. With no serialVersionUID, changing fields
 * changes the default serialized identity.
 */
public class TrackInfo implements Serializable {
    private String title;
    private int bitRate;
    private String path;


    public TrackInfo(String title, int bitRate, String path) {
        this.title = title;
        this.bitRate = bitRate;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getBitRate() {
        return bitRate;
    }


}
