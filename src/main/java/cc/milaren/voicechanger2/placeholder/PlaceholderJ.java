package cc.milaren.voicechanger2.placeholder;

/**
 * Empty class with no fields or methods; it carries no state.
 */
public class PlaceholderJ {
}
