package app.ad.mediation;

import java.io.Serializable;
import java.util.HashMap;

public class ConfigHolder implements Serializable {

    /** The request's extra key/values, which an ad copies into its AdSettings extras. */
    public final HashMap<String, String> headers = new HashMap<>();

    public HashMap<String, String> getHeaders() {
        return headers;
    }

}
