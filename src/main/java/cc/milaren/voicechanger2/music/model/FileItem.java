package cc.milaren.voicechanger2.music.model;

/**
 * name, path and directory are fixed at construction. Only selected changes, and it starts false.
 */
public class FileItem {
    private String name;
    private String path;
    private boolean directory;
    private boolean selected;

    public FileItem(String name, String path, boolean directory) {
        this.name = name;
        this.path = path;
        this.directory = directory;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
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
