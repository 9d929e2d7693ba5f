/*
 * Declares an empty body, so its instances carry only their type.
 */
package cc.milaren.voicechanger2.event;

public class TrackStateChangedEvent {
}
