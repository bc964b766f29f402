/*
 * Lists the content kinds, each carrying a lowercase string such as prayer01 or dua04. toString
 * returns that string rather than the constant name, so the kinds can be concatenated straight
 * into keys and URIs.
 */
package app.content.kind;

public enum ContentKind {
    PRAYER01("prayer01"),
    PRAYER02("prayer02"),
    PRAYER03("prayer03"),
    PRAYER04("prayer04"),
    PRAYER05("prayer05"),
    ATHKAR01("athkar01"),
    ATHKAR02("athkar02"),
    ATHKAR03("athkar03"),
    ATHKAR04("athkar04"),
    DUA01("dua01"),
    DUA02("dua02"),
    DUA03("dua03"),
    DUA04("dua04"),
    PRAYER("prayer");

    public String value;

    ContentKind(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Builds a fresh array in declaration order on each call, so a caller may modify it freely.
     */
    public static final ContentKind[] getAll() {
        return new ContentKind[]{
            PRAYER01, PRAYER02,
            PRAYER03, PRAYER04,
            PRAYER05, ATHKAR01,
            ATHKAR02, ATHKAR03,
            ATHKAR04, DUA01,
            DUA02, DUA03,
            DUA04, PRAYER
        };
    }
}
