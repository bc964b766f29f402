package app.network.http;

import java.util.Map;

/** Signs the sent content; the result's entries are added to the request params. */
public interface RequestSigner {
    Map<String, String> sign(String content);
}
