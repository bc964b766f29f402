package com.torrono.sdk.response;

/** The fields of a native ad handed to a native listener: title, description, button text and icon url. */
public class Ad {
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
