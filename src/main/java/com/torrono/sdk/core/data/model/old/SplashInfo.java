package com.torrono.sdk.core.data.model.old;

import java.io.Serializable;

/** Splash ad info: brand flag, unique id and the period (start_at..end_at) it may show. */
public class SplashInfo implements Serializable {
    public int is_brand;
    public String uniq_id = "";
    public int start_at;
    public int end_at;
}
