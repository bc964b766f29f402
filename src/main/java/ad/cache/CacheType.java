package ad.cache;

/**
 * Declaration order currently matches the codes 0 to 3.
 */
public enum CacheType {
    CACHE_ON_LINE(0),
    CACHE_OFF_LINE(1),
    CACHE_DEFAULT(2),
    CACHE_DEFAULT_IN_SDK(3);

    // Codes as mapped back by CacheKeyKt.cacheTypeOf.
    CacheType(int value) {}
}
