package cc.milaren.voicechanger2.music.model;

/**
 * path, name and directory are fixed at construction. Only selected changes, and it starts false.
 */
public class FileItem {
    private String path;
    private String name;
    private boolean directory;
    private boolean selected;

    public FileItem(String path, String name, boolean directory) {
        this.path = path;
        this.name = name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
