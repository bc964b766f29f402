/*
 * Minimal message holding one string with no Gson key annotation, set at construction and read
 * through a getter.
 */
package com.selbelix.live.rtm.pojo;

import rtm.model.MessageBase;

public final class TestMessage extends MessageBase {
    private final String msg;

    public TestMessage(String msg) {
        this.msg = msg;
    }

    public final String getMsg() {
        return msg;
    }
}
