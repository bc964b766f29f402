package app.core.api;

/** Integer lookups of one config item. */
public interface ConfigStore {
    int getInt(String key, int def);
}
