package cc.milaren.voicechanger2.music.model;

/**
 * count starts at 0 and only grows. key and name stay null until set.
 */
public class TagEntry {
    private String key;
    private String name;
    private int count = 0;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public void incrementCount() {
        count++;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
