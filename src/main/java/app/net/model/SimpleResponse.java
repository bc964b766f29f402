package app.net.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

/**
 * Reply with only the "status" and "msg" keys.
 */
public class SimpleResponse implements Serializable {

    @SerializedName("status")
    private Integer status;

    @SerializedName("msg")
    private String message;

    public SimpleResponse(final Integer status, final String message) {
        this.status = status;
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }

    public final Integer getStatus() {
        return status;
    }

    public SimpleResponse() {
        this(null, null, 3, null);
    }

    /**
     * Bit 1 of mask swaps status for 0 and bit 2 swaps message for ""; mask 3 yields (0, "").
     */
    public SimpleResponse(Integer status, String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Integer.valueOf(0) : status, (mask & 2) != 0 ? "" : message);
    }
}
