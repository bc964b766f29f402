/*
 * Immutable set of ad control values for one placement: a display switch, cooldowns and
 * frequencies split by new and old users, caps, and network, open-ad, stay-time, preload and risk
 * flags. Companion.fromJson reads these values from a JSON object by fixed key names, with a
 * fallback for each key, and passes them to the constructor. The getters only return the final
 * fields, so a config never changes after it is built.
 */
package ads.placement;

import org.json.JSONObject;

/**
 * 广告控制参数
 */
public final class AdControlConfig {

    /**
     * Shared factory holder; build from JSON with AdControlConfig.Companion.fromJson(obj) rather
     * than calling the constructor directly.
     */
    public static final Companion Companion = new Companion();

    /**
     * 是否展示广告
     */
    public final boolean show;

    /**
     * 新用户的广告冷却时间
     */
    public final int cdNew;

    /**
     * 老用户的广告冷却时间
     */
    public final int cdOld;

    /**
     * 新用户的广告频次
     */
    public final int freNew;

    /**
     * 老用户的广告频次
     */
    public final int freOld;

    /**
     * Read from "max_new"; 0 when the key is absent.
     */
    public final int maxNew;

    public final int maxOld;

    /**
     * Read from "sec_is_show"; unlike most flags here it becomes true when the key is absent.
     */
    public final boolean secIsShow;

    /**
     * Read from "ad_break_switch"; also true when the key is absent.
     */
    public final boolean adBreakSwitch;

    /**
     * 无网络情况下的开关
     */
    public final boolean noNetSwitch;

    /**
     * 是否使用 openAd. 默认 false
     */
    public final boolean useOpenAd;

    /**
     * 页面驻留时间 单位秒, 默认 -1
     */
    public final int stayTimeSec;

    /**
     * 是否开启广告预加载
     */
    public final boolean autoPreload;

    /**
     * 是否高危 placement
     */
    public final boolean dangerous;


    public final boolean isAdBreakSwitch() {
        return this.adBreakSwitch;
    }

    public final boolean isAutoPreload() {
        return this.autoPreload;
    }

    public final int getCdNew() {
        return this.cdNew;
    }

    public final int getCdOld() {
        return this.cdOld;
    }

    public final boolean isDangerous() {
        return this.dangerous;
    }

    public final int getFreNew() {
        return this.freNew;
    }

    public final int getFreOld() {
        return this.freOld;
    }

    public final int getMaxNew() {
        return this.maxNew;
    }

    public final int getMaxOld() {
        return this.maxOld;
    }

    public final boolean isNoNetSwitch() {
        return this.noNetSwitch;
    }

    public final boolean isSecIsShow() {
        return this.secIsShow;
    }

    public final int getStayTimeSec() {
        return this.stayTimeSec;
    }

    public final boolean isUseOpenAd() {
        return this.useOpenAd;
    }

    public final boolean isShow() {
        return this.show;
    }

    /**
     * Parameters follow the field order and are all positional, so swapping two ints such as cdNew
     * and freNew still compiles but mixes the settings.
     */
    public AdControlConfig(boolean show, int cdNew, int cdOld, int freNew, int freOld, int maxNew, int maxOld, boolean secIsShow, boolean adBreakSwitch, boolean noNetSwitch, boolean useOpenAd, int stayTimeSec, int maxWaitScope, boolean autoPreload, boolean dangerous) {
        this.show = show;
        this.cdNew = cdNew;
        this.cdOld = cdOld;
        this.freNew = freNew;
        this.freOld = freOld;
        this.maxNew = maxNew;
        this.maxOld = maxOld;
        this.secIsShow = secIsShow;
        this.adBreakSwitch = adBreakSwitch;
        this.noNetSwitch = noNetSwitch;
        this.useOpenAd = useOpenAd;
        this.stayTimeSec = stayTimeSec;
        this.autoPreload = autoPreload;
        this.dangerous = dangerous;
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * The opt accessors return a fallback instead of throwing when a key is missing or cannot
         * be converted. The fallback is false or 0 by default, true for sec_is_show and
         * ad_break_switch, and -1 for stay_time_sec. For example, {"is_show":true,"cd_new":30}
         * gives show true, cdNew 30, cdOld 0, secIsShow true and stayTimeSec -1.
         */
        public final AdControlConfig fromJson(JSONObject obj) {
            boolean show = obj.optBoolean("is_show");
            int cdNew = obj.optInt("cd_new");
            int cdOld = obj.optInt("cd_old");
            int freNew = obj.optInt("fre_new");
            int freOld = obj.optInt("fre_old");
            int maxNew = obj.optInt("max_new");
            int maxOld = obj.optInt("max_old");
            boolean secIsShow = obj.optBoolean("sec_is_show", true);
            boolean adBreakSwitch = obj.optBoolean("ad_break_switch", true);
            boolean noNetSwitch = obj.optBoolean("no_net_switch", false);
            boolean useOpenAd = obj.optBoolean("use_open_ad");
            int stayTimeSec = obj.optInt("stay_time_sec", -1);
            int maxWaitScope = obj.optInt("ad_style");
            boolean autoPreload = obj.optBoolean("auto_preload");
            boolean dangerous = obj.optBoolean("dangerous");
            return new AdControlConfig(show, cdNew, cdOld, freNew, freOld, maxNew, maxOld, secIsShow, adBreakSwitch, noNetSwitch, useOpenAd, stayTimeSec, maxWaitScope, autoPreload, dangerous);
        }

    }

}
