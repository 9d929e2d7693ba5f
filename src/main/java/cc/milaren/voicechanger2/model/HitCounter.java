/*
 * Holds a year and a count of tracks for it. The count only goes up, one step per call, through a
 * synchronized method.
 */
package cc.milaren.voicechanger2.model;

public class HitCounter {
    private int year;
    private int trackCount;

    /**
     * trackCount always starts at 0; only incrementTrackCount raises it.
     */
    public HitCounter(int year) {
        this.year = year;
        trackCount = 0;
    }

    public int getYear() {
        return year;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public synchronized void incrementTrackCount() {
        trackCount += 1;
    }
}
