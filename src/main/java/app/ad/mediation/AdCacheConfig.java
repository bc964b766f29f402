package app.ad.mediation;

import java.util.List;

/** Cache lifetimes of cached ads, one entry per ad format ("def" for the rest). */
public final class AdCacheConfig {
    public final List<AdFormatConfig> formats;

    public AdCacheConfig(List<AdFormatConfig> formats) {
        this.formats = formats;
    }

    public List<AdFormatConfig> getFormats() { return formats; }
}
