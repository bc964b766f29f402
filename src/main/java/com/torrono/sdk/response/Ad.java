package com.torrono.sdk.response;

import java.io.Serializable;

/** The texts and icon of a native ad handed to a listener. */
public class Ad implements Serializable {
    private String title;
    private String desc;
    private String adBtn;
    private String iconUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getAdBtn() { return adBtn; }
    public void setAdBtn(String adBtn) { this.adBtn = adBtn; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
}
