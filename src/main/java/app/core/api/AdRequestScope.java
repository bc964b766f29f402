package app.core.api;

/** Gives the ad request code its config of one section's item (ConfigAdapter over remote config). */
public interface AdRequestScope {
    ConfigStore createConfig(String section, String function);
}
