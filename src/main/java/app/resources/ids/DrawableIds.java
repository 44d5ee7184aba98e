/*
 * Holds two fixed integer identifiers for drawable resources as constants.
 */
package app.resources.ids;

public final class DrawableIds {

    public static final int DRAWABLE_ICON_ID = 0x7f08007b;
    public static final int DRAWABLE_BACKGROUND_ID = 0x7f080118;
}
