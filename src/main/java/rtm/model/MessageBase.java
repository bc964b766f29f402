package rtm.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the live room's real-time message payloads: the message type key that the room's
 * dispatcher reads, and the send time.
 */
public abstract class MessageBase implements Serializable {
    @SerializedName("msg_type")
    private String msgType;

    @SerializedName("timestamp")
    private long timestamp;

    public String getMsgType() {
        return msgType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
