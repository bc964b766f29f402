/*
 * Gson model for a response carrying only a status code and a message.
 */
package app.net.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public class MessageResponse implements Serializable {

    @SerializedName("status")
    private Integer status;

    @SerializedName("msg")
    private String message;

    /**
     * Keeps nulls as given; defaults come only through the mask constructor.
     */
    public MessageResponse(final Integer status, final String message) {
        this.status = status;
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }

    public final Integer getStatus() {
        return status;
    }

    /**
     * Passes mask 3, so a Gson-built instance with no status or msg key reads status 0 and an
     * empty message.
     */
    public MessageResponse() {
        this(null, null, 3, null);
    }

    /**
     * Bit 1 of mask swaps status for 0 and bit 2 swaps message for ""; mask 3 yields (0, "").
     */
    public MessageResponse(Integer status, String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Integer.valueOf(0) : status, (mask & 2) != 0 ? "" : message);
    }
}
