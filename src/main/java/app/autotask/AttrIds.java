package app.autotask;

public final class AttrIds {
    /**
     * Compile-time constant, so referencing classes copy the value in at build time.
     */
    public static final int animResId = 2130772010;
}
