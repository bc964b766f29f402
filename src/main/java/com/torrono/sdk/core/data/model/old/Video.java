package com.torrono.sdk.core.data.model.old;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An ad video with its play-progress trackers (start, 2 s, 5 s, 7 s, finish). */
public class Video implements Serializable {
    public int h;
    public int w;
    public String url = "";
    public String duration = "";
    public List<String> imp_trackers = new ArrayList<>();
    public List<String> imp2_trackers = new ArrayList<>();
    public List<String> imp5_trackers = new ArrayList<>();
    public List<String> imp7_trackers = new ArrayList<>();
    public List<String> impf_trackers = new ArrayList<>();
    public int adBtnJumpType;
}
