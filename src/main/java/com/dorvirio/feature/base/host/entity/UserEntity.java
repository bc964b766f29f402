package com.dorvirio.feature.base.host.entity;

/** A signed-in user. */
public class UserEntity {
    private final String uid;

    public UserEntity(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
