package app.network.http;

import j0.c0_2;

public interface ResponseParser<T> {
    /**
     * Turns a response and its body text into T; it may throw any Exception.
     */
    T parse(c0_2 response, String content) throws Exception;
}
