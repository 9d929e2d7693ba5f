package cc.milaren.voicechanger2.model;

import java.io.Serializable;

public class UsageRecord implements Serializable {
    private long timeStamp;
    private String name;
    private int useCount;

    /**
     * useCount always starts at 0 whatever the timestamp; increment is the only way to raise it.
     */
    public UsageRecord(long timeStamp, String name) {
        this.timeStamp = timeStamp;
        this.name = name;
        this.useCount = 0;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getName() {
        return name;
    }

    public int getUseCount() {
        return useCount;
    }

    public synchronized void increment() {
        useCount++;
    }
}
