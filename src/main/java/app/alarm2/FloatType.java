/*
 * Lists four floating-window kinds; allTypes returns a new array of them in declaration order.
 */
package app.alarm2;

public enum FloatType {

    FLOAT_PRE_AZAN, FLOAT_AZAN, FLOAT_PRAYER, FLOAT_PRAYER_COMPLETE;

    public static final FloatType[] allTypes() {
        return new FloatType[]{FLOAT_PRE_AZAN, FLOAT_AZAN, FLOAT_PRAYER, FLOAT_PRAYER_COMPLETE};
    }

}
