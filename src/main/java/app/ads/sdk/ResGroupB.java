package app.ads.sdk;

// Resource id constant.
public final class ResGroupB {
    /**
     * Literal id. Editing it makes lookups resolve a different resource.
     */
    public static final int idValue = 2131100191;
}
