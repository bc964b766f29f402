package com.torrono.sdk.core.data.model.old;

import java.io.Serializable;

/** An ad image: url and size in px. */
public class Image implements Serializable {
    public int h;
    public String url = "";
    public int w;
}
