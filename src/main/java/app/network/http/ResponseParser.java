/*
 * Declares how a reply and its decoded body text become a typed result, with failures thrown as
 * exceptions.
 */
package app.network.http;

import okhttp3.Response;

public interface ResponseParser<T> {
    T parse(Response response, String content) throws Exception;
}
