package com.dorvirio.feature.activation.request;

/** The activation server refused a request: its status and message. */
public class ActivationException extends Exception {
    public final int status;

    public ActivationException(int status, String msg) {
        super(msg);
        this.status = status;
    }

    public int getStatus() { return status; }
}
