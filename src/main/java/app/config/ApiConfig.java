package app.config;

/** Switch of the ad-info request encoding done by AdApiInterceptor. */
public final class ApiConfig {
    public static final boolean ENABLED = true;

    private ApiConfig() {
    }
}
