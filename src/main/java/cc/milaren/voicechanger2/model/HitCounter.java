package cc.milaren.voicechanger2.model;

public class HitCounter {
    private int index;
    private int hits;

    /**
     * hits always starts at 0; only incrementHits raises it.
     */
    public HitCounter(int index) {
        this.index = index;
        hits = 0;
    }

    public int getIndex() {
        return index;
    }

    public int getHits() {
        return hits;
    }

    public synchronized void incrementHits() {
        hits += 1;
    }
}
