/*
 * Serializable record made of a numeric id, a name and a track count. id and name are fixed after
 * construction, and increment raises the count by one while holding the object's lock.
 */
package cc.milaren.voicechanger2.model;

import java.io.Serializable;

public class UsageRecord implements Serializable {
    private long id;
    private String name;
    private int trackCount;

    /**
     * trackCount always starts at 0; increment is the only way to raise it.
     */
    public UsageRecord(long id, String name) {
        this.id = id;
        this.name = name;
        this.trackCount = 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public synchronized void increment() {
        trackCount++;
    }
}
