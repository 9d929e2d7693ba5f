/*
 * Event object with one string, text, which is empty unless set.
 */
package cc.milaren.voicechanger2.event;

public class RecordFinishedEvent {
    /**
     * Public and mutable: any caller may replace text, including with null.
     */
    public String text = "";
}
