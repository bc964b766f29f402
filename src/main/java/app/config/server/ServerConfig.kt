package app.config.server

/**
 * The live server's base URL: the setting app.server.live (a system property), else the
 * production host.
 */
object ServerConfig {
    const val SETTING = "app.server.live"
    private const val DEFAULT_BASE_URL = "https://live.api.backend.example/"

    @JvmStatic
    fun baseUrl(): String {
        val url = System.getProperty(SETTING) ?: DEFAULT_BASE_URL
        return if (url.endsWith("/")) url else "$url/"
    }
}
