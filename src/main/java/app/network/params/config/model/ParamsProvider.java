package app.network.params.config.model;

import java.util.Map;

/** The app's own values for the common params; any may be null. */
public interface ParamsProvider {
    /** When non-empty, these are the params, whole. */
    Map<String, String> getFixedParams();

    String getLanguage();

    String getStyle();

    String getRegion();

    Map<String, String> getExtraParams();
}
