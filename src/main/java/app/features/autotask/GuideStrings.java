package app.features.autotask;

import com.selbelix.R;

/** The permission guide animation's texts (GuideView). */
public final class GuideStrings {
    public static final int titleXiaomi1 = R.string.guide_title_xiaomi1;
    public static final int titleXiaomi2 = R.string.guide_title_xiaomi2;
    public static final int summaryXiaomi1 = R.string.guide_summary_xiaomi1;
    public static final int titleStep1 = R.string.guide_title_step1;
    public static final int titleStep2 = R.string.guide_title_step2;
    public static final int titleStep3 = R.string.guide_title_step3;
    public static final int summaryStep1 = R.string.guide_summary_step1;
    public static final int summaryStep2 = R.string.guide_summary_step2;
    public static final int titleHuawei1 = R.string.guide_title_huawei1;
    public static final int titleHuawei2 = R.string.guide_title_huawei2;
}
