package com.torrono.sdk.response;

/** A decoded answer with the server's status and message; status 1 is success. */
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
