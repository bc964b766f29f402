package com.torrono.sdk.response;

/** A decoded reply: its data with the server's status and message. */
public class Result<T> {
    public final T data;
    public final int status;
    public final String msg;

    public Result(T data, int status, String msg) {
        this.data = data;
        this.status = status;
        this.msg = msg;
    }
}
