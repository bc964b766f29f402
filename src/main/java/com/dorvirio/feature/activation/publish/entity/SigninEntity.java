package com.dorvirio.feature.activation.publish.entity;

/** The signin answer: the did again, the country of the caller's IP and whether to reinstall (1). */
public class SigninEntity extends DidEntity {
    public String ipcountry;
    public int reinstall;

    public String getIpcountry() { return ipcountry; }

    public int getReinstall() { return reinstall; }
}
