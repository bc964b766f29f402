package app.network.http;

import java.util.Map;

/** Gives the params added to each request of the HTTP layer (by CacheControlInterceptor). */
public interface ParamsProvider {
    Map<String, String> getParams();
}
