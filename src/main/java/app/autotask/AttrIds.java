package app.autotask;

public final class AttrIds {
    /**
     * Compile-time constant, so referencing classes copy the value in at build time.
     */
    // 0x7f01002a is an attr under aapt 1 (attr always takes type 1), so the anim is named.
    public static final int animResId = com.selbelix.R.anim.guide_tap;
}
