/*
 * Gson model for a response carrying a status code, a data string and a message.
 */
package app.net.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public class DataResponse implements Serializable {

    @SerializedName("status")
    private Integer status;

    @SerializedName("data")
    private String data;

    @SerializedName("msg")
    private String message;

    /**
     * Stores the values as given, nulls included; only the mask constructor substitutes defaults.
     */
    public DataResponse(final Integer status, final String data, final String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public final String getData() {
        return data;
    }

    public final String getMessage() {
        return message;
    }

    public final Integer getStatus() {
        return status;
    }

    /**
     * Bits 1, 2 and 4 of mask reset status to 0 and data and message to ""; mask 7 resets all three.
     */
    public DataResponse(Integer status, String data, String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Integer.valueOf(0) : status, (mask & 2) != 0 ? "" : data, (mask & 4) != 0 ? "" : message);
    }

    /**
     * Gson uses this no-argument constructor when present, so keys missing from the JSON keep 0
     * and the empty string rather than null.
     */
    public DataResponse() {
        this(null, null, null, 7, null);
    }
}
