// Stand-in of com.facebook.HttpMethod (Facebook SDK).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
