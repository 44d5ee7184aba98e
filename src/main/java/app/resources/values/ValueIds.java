/*
 * Holds three consecutive integer identifiers for value resources as constants.
 */
package app.resources.values;

public final class ValueIds {

    public static final int VALUE_FIRST_ID = 0x7f060061;
    public static final int VALUE_SECOND_ID = 0x7f060062;
    public static final int VALUE_THIRD_ID = 0x7f060063;
}
