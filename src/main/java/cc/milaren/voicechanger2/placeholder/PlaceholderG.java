package cc.milaren.voicechanger2.placeholder;

public class PlaceholderG {
    /**
     * Public and mutable: any caller may replace text, including with null.
     */
    public String text = "";
}
