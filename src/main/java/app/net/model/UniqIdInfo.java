/*
 * Gson model for a unique id and its last-update value, both read as ints.
 */
package app.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class UniqIdInfo implements Serializable {

    @SerializedName("uniq_id")
    private int uniqId;

    /**
     * Primitive fields read 0 when the JSON omits the key.
     */
    @SerializedName("last_update_at")
    private int lastUpdateAt;

    public final int getLastUpdateAt() {
        return lastUpdateAt;
    }

    public final int getUniqId() {
        return uniqId;
    }
}
