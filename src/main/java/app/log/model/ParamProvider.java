package app.log.model;

import java.util.Map;

/** Extra params added to every statistics event. */
public interface ParamProvider {
    Map<String, String> getParams();
}
