package com.dorvirio.library.base.entity;

/** The envelope of the app's own servers' answers: status 1 means success, with data. */
public class BaseRequestEntity<T> {
    public int status;
    public String msg;
    public T data;

    public int getStatus() { return status; }

    public String getMsg() { return msg; }

    public T getData() { return data; }

    public boolean isSuccess() { return status == 1; }
}
