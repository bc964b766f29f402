/*
 * Generic Gson model holding a status, a message and a typed data payload.
 */
package app.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultResponse<T> implements Serializable{

    @SerializedName("status")
    private Integer status;


    @SerializedName("msg")
    private String message;

    /**
     * Gson needs the full parameterized type to build T; with no constructor defaults, absent keys
     * leave null.
     */
    @SerializedName("data")
    private T data;

    public final T getData() {
        return data;
    }

    public final String getMessage() {
        return message;
    }

    public final Integer getStatus() {
        return status;
    }
}
