/*
 * Enumerates content categories, each holding a lowercase string value.
 */
package app.alarm2;

public enum ContentCategory {

    DUA("dua"),
    VERSE("verse"),
    ATHKAR("athkar"),
    VIP("vip"),
    AD("ad"),
    KNOWLEDGE("knowledge"),
    NEWS("news");

    public final String value;

    ContentCategory(String _value) {
        value = _value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Builds a new array on each call, in declaration order, so callers may change it freely.
     */
    public static final ContentCategory[] allCategories() {
        return new ContentCategory[]{DUA, VERSE, ATHKAR, VIP, AD, KNOWLEDGE, NEWS};
    }
}
