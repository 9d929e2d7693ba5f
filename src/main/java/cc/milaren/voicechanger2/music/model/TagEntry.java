package cc.milaren.voicechanger2.music.model;

/**
 * count starts at 0 and only grows. name and path stay null until set.
 */
public class TagEntry {
    private String name;
    private String path;
    private int count = 0;

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void incrementCount() {
        count++;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
