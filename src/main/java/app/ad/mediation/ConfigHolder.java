package app.ad.mediation;

import java.io.Serializable;
import java.util.HashMap;

public class ConfigHolder implements Serializable {

    /**
     * Never returns: throw null raises a NullPointerException on every call.
     */
    public HashMap<String, String> getHeaders() {
        throw null;
    }

}
